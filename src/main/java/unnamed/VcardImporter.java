package unnamed;

import android.accounts.Account;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a ChangeEvent from each entry the parser reports (see VcardParser for the calls) and
 * hands it to the handlers; RestoreTask's handler writes it to the contacts provider. A contact
 * with an e-mail address that is already on the device (SmsBackupUtils.loadContactEmails), or
 * whose name and number are already there, is skipped. Each restored contact is counted in
 * RestoreTask.contactCount and reported.
 *
 * The parser reads the file in one charset (sourceCharset); values are turned back into bytes
 * with it and read in targetCharset, or in their CHARSET parameter when quoted-printable.
 */
public class VcardImporter implements BackupCallback {
    public final String sourceCharset;
    public final String targetCharset;
    public final Account account;
    public final List<ChangeCallback> handlers = new ArrayList<>();
    public ChangeEvent pending;
    public final ArrayList<ChangeEvent> enclosing = new ArrayList<>();
    public VcardFieldTypes.DefaultFieldTypes fieldTypes = new VcardFieldTypes.DefaultFieldTypes();
    public final Context context;

    /**
     * strictLineBreaking and entryType (the vCard type flags of the version read) change nothing
     * here: both versions give the same fields.
     */
    public VcardImporter(Context context, String sourceCharset, String targetCharset, boolean strictLineBreaking,
            int entryType, Account account) {
        this.sourceCharset = sourceCharset == null ? "ISO-8859-1" : sourceCharset;
        this.targetCharset = targetCharset == null ? "UTF-8" : targetCharset;
        this.account = account;
        this.context = context;
    }

    @Override
    public void start() {
        enclosing.clear();
        for (ChangeCallback handler : handlers) {
            handler.clearPending();
        }
    }

    @Override
    public void onComplete() {
        for (ChangeCallback handler : handlers) {
            handler.release();
        }
    }

    @Override
    public void onBegin() {
        if (pending != null) {
            enclosing.add(pending);
        }
        pending = new ChangeEvent(account);
    }

    @Override
    public void onSuccess() {
        ChangeEvent entry = pending;
        pending = enclosing.isEmpty() ? null : enclosing.remove(enclosing.size() - 1);
        if (entry == null || entry.hasEmailIn(SmsBackupUtils.emailAddresses) || entry.isOnDevice(context)) {
            return;
        }
        for (ChangeCallback handler : handlers) {
            handler.record(entry);
        }
        RestoreTask.contactCount++;
        RestoreTask.sendProgress(RestoreTask.contactCount, 1, false, 0, 0, 0);
    }

    @Override
    public void onIdle() {
        fieldTypes.clear();
    }

    @Override
    public void onProgress(String text) {
        fieldTypes.group = text;
    }

    @Override
    public void onMessage(String message) {
        fieldTypes.name = message;
    }

    @Override
    public void onFailure(String message) {
        fieldTypes.paramType = message;
    }

    @Override
    public void onWarning(String waringMsg) {
        fieldTypes.addParam(waringMsg);
    }

    @Override
    public void onItems(List<String> files) {
        List<String> charsets = fieldTypes.param("CHARSET");
        boolean quotedPrintable = false;
        for (String encoding : fieldTypes.param("ENCODING")) {
            quotedPrintable |= encoding.equalsIgnoreCase("QUOTED-PRINTABLE");
        }
        List<String> values = new ArrayList<>();
        try {
            for (String value : files) {
                if (quotedPrintable) {
                    values.add(new String(decodeQuotedPrintable(value),
                            charsets.isEmpty() ? targetCharset : charsets.get(0)));
                } else {
                    values.add(new String(value.getBytes(sourceCharset), targetCharset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            values = files;
        }
        fieldTypes.values = values;
    }

    @Override
    public void onCancel() {
        if (pending != null) {
            pending.addProperty(fieldTypes);
        }
    }

    public static byte[] decodeQuotedPrintable(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    public static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
