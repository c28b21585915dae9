package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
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

    public static synchronized File generateConfigArchive(Context ct) {
        AppPrefs.getInstance(ct).sharedPreferences.edit()
                .putBoolean("KEY_IS_NEED_UPLOAD_CONFIG", true).commit();
        String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BKAV/Config/";
        try {
            ZipArchive zipfile = new ZipArchive(str + "bconf.bmm");

            File bl = new File(str + "bl.bmm");
            File wl = new File(str + "wl.bmm");
            File wol = new File(str + "wol.bmm");
            File tl = new File(str + "tl.bmm");
            File options = new File(str + "options.bmm");

            ZipOptions parameters = new ZipOptions();
            parameters.compressionMethod = 8;
            parameters.compressionLevel = 5;

            parameters.encrypted = false;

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

            ConfigUploader.uploadConfig(ct, new File(zipfile.outputPath));
            return new File(zipfile.outputPath);
        } catch (AppException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int uploadConfig(Context ct, File f) {
        AppPrefs pF = AppPrefs.getInstance(ct);
        String mobile = pF.sharedPreferences.getString("HavePhoneNumber", "");
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                CookiePolicy.RFC_2109);
        String urlString = UrlBuilder.build("");
        HttpPost httpPost = new HttpPost(urlString);
        MultipartEntity mpEntity = new MultipartEntity();
        httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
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
            if (responseCode != 200) {
                return -1;
            }
            HttpEntity respEntity = response.getEntity();
            InputStream is = respEntity.getContent();
            String reponseString = AppUtils.readStream(is);
            AppUtils.writeAntiSpamLog("UPLOAD - tv" + reponseString);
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
