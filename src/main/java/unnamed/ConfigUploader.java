/*
 * Builds an archive of the anti-spam settings on external storage and posts it to a server.
 * generateConfigArchive first marks an upload as pending in preferences. It then has
 * writeRuleFiles dump the four rule tables (through cursorLines) and the option switches (through
 * writeFile) into the Config folder, and zips whichever of those five files exist. Finally it
 * calls uploadConfig, which sends the archive as a multipart form with the stored phone number and
 * password. Only a 200 reply whose body contains "result:1" clears the pending flag, so any failed
 * upload leaves it set.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class ConfigUploader {
    public ConfigUploader() {
    }

    public static String configPath = "";

    /**
     * Synchronized on the class, so two callers cannot rewrite the same files and archive at the
     * same time. Returns the archive file whether or not the upload succeeded, and returns null
     * only when an AppException is raised inside the try block.
     */
    public static synchronized File generateConfigArchive(Context ct) {
        // The pending flag is set before any work, so it stays true if anything below fails; only
        // a successful uploadConfig sets it back to false.
        AppPrefs.getInstance(ct).sharedPreferences.edit()
                .putBoolean("KEY_IS_NEED_UPLOAD_CONFIG", true).commit();
        String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BKAV/Config/";
        try {
            writeRuleFiles(ct, str);
            ZipArchive zipfile = new ZipArchive(str + "bconf.bmm");

            File bl = new File(str + "bl.bmm");
            File wl = new File(str + "wl.bmm");
            File wol = new File(str + "wol.bmm");
            File tl = new File(str + "tl.bmm");
            File options = new File(str + "options.bmm");

            // Method 8 is deflate in the ZIP format. The same settings object is reused for every
            // entry, so all five files get the same compression.
            ZipOptions parameters = new ZipOptions();
            parameters.compressionMethod = 8;
            parameters.compressionLevel = 5;

            parameters.encrypted = false;

            // Each file is added only when it is present, so a missing file is left out of the
            // archive instead of causing an error.
            if (bl.exists()) {
                zipfile.addFile(bl, parameters);
            }
            if (wl.exists()) {
                zipfile.addFile(wl, parameters);
            }
            if (wol.exists()) {
                zipfile.addFile(wol, parameters);
            }
            if (tl.exists()) {
                zipfile.addFile(tl, parameters);
            }
            if (options.exists()) {
                zipfile.addFile(options, parameters);
            }

            // The upload's result code is ignored here; the same archive path is returned either
            // way.
            ConfigUploader.uploadConfig(ct, new File(zipfile.outputPath));
            return new File(zipfile.outputPath);
        } catch (AppException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the files the archive carries: bl, wl, wol and tl hold the black list, white list,
     * blocked words and time rules, one row per line with tab-separated columns; options holds
     * the switches of the anti-spam panel as key=value lines.
     */
    public static void writeRuleFiles(Context ct, String dir) throws AppException {
        // mkdirs creates the Config folder and any missing parents. Its result is not checked, so
        // a folder that cannot be made surfaces as an AppException from the first writeFile.
        new File(dir).mkdirs();
        AntiSpamDatabase db = AntiSpamDatabase.getInstance(ct);
        AppPrefs pF = AppPrefs.getInstance(ct);
        // Each file is rewritten from scratch on every call, so rows removed from the database
        // also disappear from the file.
        writeFile(new File(dir + "bl.bmm"), cursorLines(db.queryBlackList()));
        writeFile(new File(dir + "wl.bmm"), cursorLines(db.queryWhiteList()));
        writeFile(new File(dir + "wol.bmm"), cursorLines(db.queryBlockContent()));
        writeFile(new File(dir + "tl.bmm"), cursorLines(db.queryTimeBlock()));
        // timeblukc is read straight from preferences with a default of 0, while the other values
        // come from AppPrefs accessors. Every line, including the last, ends with a newline, e.g.
        // "wap_push=true\n".
        writeFile(new File(dir + "options.bmm"), "blukc=" + pF.getBlukc()
                + "\ntimeblukc=" + pF.preferences.getInt("timeblukc", 0)
                + "\nexcept_block_contact=" + pF.isExceptBlockContact()
                + "\nwap_push=" + pF.isWapPush()
                + "\nblack_list_show_notification=" + pF.isBlackListShowNotification()
                + "\ncontent_block_show_notification=" + pF.isContentBlockShowNotification() + "\n");
    }

    /**
     * A null cursor yields an empty string. A non-null cursor is read from its current position to
     * the end and then closed, so callers must not use it afterwards. Example: a row with the
     * columns "0901" and "spam" becomes "0901\tspam\n".
     */
    public static String cursorLines(Cursor cursor) {
        StringBuilder lines = new StringBuilder();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // The tab goes before every column except the first, so a line never ends with
                    // a tab.
                    lines.append(i > 0 ? "\t" : "").append(cursor.getString(i));
                }
                lines.append("\n");
            }
            cursor.close();
        }
        return lines.toString();
    }

    /**
     * Writes the text as UTF-8, replacing any existing content. The stream is closed in finally
     * even when the write fails, and any IOException, including failure to open the file, is
     * rethrown as an AppException naming the file.
     */
    public static void writeFile(File file, String text) throws AppException {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new AppException("cannot write " + file, e);
        }
    }

    /**
     * Returns 1 on success and -1 in every other case: a status other than 200, a reply without
     * "result:1", or a protocol or I/O error. The form has four parts: the file, a fixed TYPE of
     * "text/xml", the stored phone number as username, and the stored MD5Pass as password. Both
     * stored values fall back to an empty string.
     */
    public static int uploadConfig(Context ct, File f) {
        AppPrefs pF = AppPrefs.getInstance(ct);
        String mobile = pF.sharedPreferences.getString("HavePhoneNumber", "");
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                CookiePolicy.RFC_2109);
        String urlString = UrlBuilder.build("");
        HttpPost httpPost = new HttpPost(urlString);
        MultipartEntity mpEntity = new MultipartEntity();
        // With Expect: 100-continue off, the body is sent in the same request instead of waiting
        // for an interim reply first.
        httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        // Errors while building the parts are only logged. The request still goes out with
        // whatever parts were added before the error.
        try {
            ContentBody f1 = new FileBody(f);
            ContentBody h = new StringBody("text/xml");
            ContentBody u = new StringBody(mobile);
            ContentBody p = new StringBody(pF.sharedPreferences.getString("MD5Pass", ""));

            mpEntity.addPart("file", f1);
            mpEntity.addPart("TYPE", h);
            mpEntity.addPart("username", u);
            mpEntity.addPart("password", p);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        httpPost.setEntity(mpEntity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            int responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 is treated as failure without reading the body.
            if (responseCode != 200) {
                return -1;
            }
            HttpEntity respEntity = response.getEntity();
            InputStream is = respEntity.getContent();
            String reponseString = AppUtils.readStream(is);
            AppUtils.writeAntiSpamLog("UPLOAD - tv" + reponseString);
            // Success is a plain substring test on the body. The flag is cleared with commit, so
            // it is stored before the method returns 1.
            if (reponseString.contains("result:1")) {
                pF.sharedPreferences.edit().putBoolean("KEY_IS_NEED_UPLOAD_CONFIG", false).commit();
                return 1;
            } else {
                return -1;
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
