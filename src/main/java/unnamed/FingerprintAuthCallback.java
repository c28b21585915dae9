/*
 * Runs a fingerprint check on Android M and later and handles its result on a password screen.
 * startListening creates a fresh AES/CBC key in the Android keystore that requires user
 * authentication. It wraps an encrypting Cipher for that key in a CryptoObject and passes this
 * object to FingerprintManager.authenticate as the callback. A failed match clears the password
 * field, shows a hint and shakes the field. A match returns a result through
 * EnterPasswordActivity. Both outcome callbacks cast activityHolder to PasswordActivityHolder, so
 * that is the holder type they need.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Html;

import com.braverex.antispam.R;
import com.braverex.setup.EnterPasswordActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public final FingerprintActivityHolder activityHolder;
    public final FingerprintManager fingerprintManager;
    public Context context;

    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;
    /**
     * Replaced with a new signal on every authenticate call; it is the handle that can cancel the
     * current scan.
     */
    public CancellationSignal cancellationSignal;
    public boolean authenticating;

    /**
     * Stores only the manager, context and activity holder. No key or cipher exists until
     * startListening runs.
     */
    public FingerprintAuthCallback(
            Context context,
            FingerprintManager fingerprintManager,
            FingerprintActivityHolder activityHolder,
            FingerprintCallbackHolder callbackHolder) {
        this.fingerprintManager = fingerprintManager;
        this.context = context;
        this.activityHolder = activityHolder;
    }

    /** Generates a key that will be used to initialize the Cipher. */
    public void generateKey() {
        try {
            // Generate an AES key inside the Android keystore.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // Alias my_key, usable for encrypt and decrypt, CBC with PKCS7 padding. Because user
            // authentication is required, the key works only in an operation that a successful
            // authentication unlocks, here the fingerprint CryptoObject.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    "my_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            // Generating again under the same alias replaces the key that was there before.
            keyGenerator.generateKey();
        } catch (NoSuchProviderException
                | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException e) {
            // Provider or spec failures are rethrown as RuntimeException, which startListening
            // catches, and then no scan starts.
            throw new RuntimeException(e);
        }
    }

    /** @return true if device can use fingerprint authentication */
    public boolean isFingerprintAvailable() {
        // All three checks must pass: a sensor is present, at least one finger is enrolled, and
        // the device is secured by a lock screen.
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints()
                && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                .isDeviceSecure();
    }

    /** Starts listening for fingerprint events. */
    public void startListening() {
        boolean needsToSetUpNewFingerprint = false;
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            }
            // A new key is made on every call, before the keystore is read back below.
            generateKey();
            // An AndroidKeyStore instance has to be loaded before getKey can return anything.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("my_key", null);
            // Initialize a cipher for encryption with the keystore key.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Because the key requires user authentication, this cipher can be used only after the
            // fingerprint succeeds, which is why it goes into the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (NoSuchPaddingException
                | KeyStoreException
                | CertificateException
                | UnrecoverableKeyException
                | IOException
                | NoSuchAlgorithmException
                | InvalidKeyException
                | RuntimeException e) {
            // Any keystore or cipher failure, including the RuntimeException thrown by
            // generateKey, skips authentication entirely and reports nothing.
            needsToSetUpNewFingerprint = true;
        }
        if (!needsToSetUpNewFingerprint) {
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            // The key and cipher are built even when fingerprint cannot be used; in that case the
            // method returns here without scanning.
            if (!isFingerprintAvailable()) {
                return;
            }
            cancellationSignal = new CancellationSignal();
            authenticating = false;
            // Flags 0 and a null Handler: the callbacks below arrive on the main looper.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {}

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {}

    @Override
    public void onAuthenticationFailed() {
        // This throws ClassCastException if the holder passed to the constructor is any other
        // type.
        PasswordActivityHolder actHolder = (PasswordActivityHolder) activityHolder;
        actHolder.activity.passwordField.setText("");
        // The hint is HTML small text, so the failure message fits inside the emptied field.
        actHolder.activity.passwordField.setHint(Html.fromHtml(Logger.newBuilder("<small>")
                .append(actHolder.activity.getString(R.string.pl_fingerprint_fail))
                .append("</small>")
                .toString()));
        actHolder.activity.passwordField.startAnimation(AppUtils.createShakeAnimation());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // On success the password activity is handed straight to
        // EnterPasswordActivity.returnPasswordResult; nothing from the authentication result is
        // read.
        EnterPasswordActivity.returnPasswordResult(((PasswordActivityHolder) activityHolder).activity, false);
    }

    /**
     * Empty marker type; it adds no methods of its own.
     */
    public interface FingerprintActivityHolder {}
}
