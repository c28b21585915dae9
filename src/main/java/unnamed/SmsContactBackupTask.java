/*
 * Backs up SMS, contacts and the call log of the device into a per-run temp folder on external
 * storage, writing only the categories that BackupSettings enables. Each written file can then be
 * uploaded to the server, optionally merged first with the server copy fetched by
 * downloadBackupFile. It can also be copied, compressed, to the BACKUP folder on the card,
 * optionally merged with the file already there. runBackup drives the whole flow: it calls the
 * three writer methods first, then the server and card steps, then deletes the temp folder and
 * broadcasts the result. The writer methods store their counts in instance fields that the final
 * broadcast reads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlSerializer;

public class SmsContactBackupTask implements Runnable {
    public Context context;

    /**
     * Prefix for the diagnostic strings built throughout this class.
     */
    public String logTag = "BackupFromBMS";
    // tong so danh ba
    public int contactCount = 0;
    // tong so tin nhan
    public int smsCount = 0;
    // tong so calllog
    public int callLogCount = 0;
    // Duong dan thu muc luu backup
    public String bkavFolder = File.separator + "BKAV" + File.separator;
    /**
     * Set at the start of runBackup to the storage root plus /BKAV/BACKUP/. It ends with a slash,
     * so file names are appended directly, as in backupDir + "Cts.bkm".
     */
    public String backupDir = "";
    /**
     * Root of external storage, read again on each runBackup call.
     */
    public String storageRoot = "";

    /**
     * All work happens in runBackup, which catches every Exception and reports failure by
     * broadcast instead of throwing.
     */
    @Override
    public void run() {
        runBackup();

    }

    /**
     * Counts start at zero here. After that, only the writer methods overwrite them, and only when
     * they reach their counting step.
     */
    public SmsContactBackupTask(Context context) {
        this.context = context;
        this.smsCount = 0;
        // tong so danh ba
        this.contactCount = 0;
        // tong so calllog
        this.callLogCount = 0;
    }

    /**
     * Returns without any broadcast when external storage is not mounted. Every other path,
     * including a thrown Exception, ends in exactly one sendBackupResult call.
     */
    public void runBackup() {
        String debugString = logTag + " start backup from BMS";
        File tempBackupFolder = null;
        try {
            storageRoot = Environment.getExternalStorageDirectory().toString()
                    + "";
            backupDir = storageRoot + bkavFolder
                    + "BACKUP/";
            // Publishes the backup directory in the shared static SmsBackupUtils.lastError before
            // the storage check.
            SmsBackupUtils.lastError = backupDir;
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {

                // sdcard khong co
                return;
            }
            File backupFolder = new File(backupDir);
            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }
            final File tempFolder = new File(backupDir + "Temp");
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
            // The folder is named by System.currentTimeMillis, so runs at different milliseconds
            // get separate folders under Temp.
            tempBackupFolder = new File(backupDir
                    + "Temp" + File.separator
                    + String.valueOf(System.currentTimeMillis()));
            String logDir = "";
            // If mkdirs fails, logDir stays empty and every category path becomes just a separator
            // plus the file name, such as /Mse.bkm.
            if (tempBackupFolder.mkdirs()) {
                logDir = tempBackupFolder.getAbsolutePath();
            }
            debugString = logTag + "::generalBackup:duong dan thu muc backup: "
                    + backupDir;
            // a backup that wrote nothing (-1) leaves the earlier server and card files as they are
            boolean smsWritten = false;
            boolean contactWritten = false;
            boolean callLogWritten = false;
            // Each writer returns 1 or -1. Only a result other than -1 marks the category as
            // written, and only written categories go to the server or the card.
            if (BackupSettings.getInstance(context).isBackupSms()) {
                String path = logDir + File.separator + "Mse.bkm";
                debugString = logTag + "::generalBackup:Tien hanh backup SMS:";
                smsWritten = backupSms(context, path) != -1;
            }
            if (BackupSettings.getInstance(context).isBackupContact()) {
                String path = logDir + File.separator + "Cts.bkm";
                debugString = logTag
                        + "::generalBackup:Tien hanh backup Contact:";
                contactWritten = backupContacts(context, path, 1) != -1;
            }
            if (BackupSettings.getInstance(context).isBackupCallLog()) {
                final String hsPath = logDir + File.separator + "Clg.bkm";
                debugString = logTag
                        + "::generalBackup:Tien hanh backup Call Log:";
                callLogWritten = backupCallLog(hsPath) != -1;
            }
            // Read once and used by both the server step and the card step.
            boolean isMerge = BackupSettings.getInstance(context)
                    .isBackupMergeDataEnabled();
            (new File(logDir + File.separator + "upload")).mkdirs();
            // These start at -1. If server saving is on but there is no network, all three stay -1
            // and the run is reported as failed, even when the card copies succeed.
            int smsResult = -1;
            int contactResult = -1;
            int callLogResult = -1;
            // backup len server
            if (BackupSettings.getInstance(context).isSaveFileInServer(false)) {
                if (AppUtils.isNetworkConnected(context)) {
                    debugString = logTag
                            + "::generalBackup:Backup len server co mang:";
                    if (smsWritten) {
                        debugString = logTag
                                + "::generalBackup:Sao luu tin nhan len serrver";
                        String smsFileName = "Mse.bkm";
                        String smsPath = logDir + File.separator + smsFileName;
                        String uploadSmsPath = logDir + File.separator
                                + "upload" + File.separator + smsFileName;
                        // There is no trailing separator here, so the download lands at logDir +
                        // "/svMse.bkm", a file beside the new one rather than inside a folder.
                        String smsDownloadPath = logDir + File.separator
                                + "sv";
                        // With merging on, the server copy must be decompressed before it is
                        // merged with the new file into the upload path, and the merged result
                        // compressed before upload.
                        if (isMerge) {
                            // tai ve
                            downloadBackupFile(smsFileName, SmsBackupUtils.smsTypeName, smsDownloadPath);
                            // xu ly downfile
                            String pathFileBackup = smsDownloadPath + smsFileName;
                            File backupFile = new File(pathFileBackup);
                            // A failed or empty download falls through to compressing and
                            // uploading the new file alone.
                            if (backupFile.exists() && backupFile.length() > 0) {
                                SmsBackupUtils.decompressFile(context, pathFileBackup, null, null);// file giai nen
                                UrlBuilder.mergeSmsFiles(smsPath, pathFileBackup, uploadSmsPath);
                                // nen file roi upload len server
                                SmsBackupUtils.compressFile(context, uploadSmsPath, null, null);// file nen
                            } else {
                                SmsBackupUtils.compressFile(context, smsPath, uploadSmsPath, null);
                            }
                        } else {
                            SmsBackupUtils.compressFile(context, smsPath, uploadSmsPath, null);
                        }
                        // A -1 here makes the final broadcast report failure, and any other value
                        // lets this category pass.
                        smsResult = SmsBackupUtils.uploadBackupFile(context, uploadSmsPath, SmsBackupUtils.smsTypeName);
                        debugString = logTag + "::generalBackup:Upload tin nhan:" + smsResult;
                    } else {
                        // A category that wrote nothing counts as success, so an empty or disabled
                        // category does not fail the run.
                        smsResult = 1;
                    }
                    if (contactWritten) {
                        debugString = logTag
                                + "BackupRunnable::generalBackup:Backup danh ba:";
                        String contactFileName = "Cts.bkm";
                        String contactPath = logDir + File.separator
                                + contactFileName;
                        String uploadContactPath = logDir + File.separator
                                + "upload" + File.separator + contactFileName;
                        String contactDownloadPath = logDir + File.separator
                                + "sv";
                        // Same sequence as SMS: download, decompress and merge into the upload
                        // path when the server copy is non-empty, compress, then upload.
                        if (isMerge) {
                            downloadBackupFile(contactFileName, SmsBackupUtils.ctsTypeName,
                                    contactDownloadPath);
                            String pathFileBackup = contactDownloadPath
                                    + contactFileName;
                            File backupFile = new File(pathFileBackup);
                            if (backupFile.exists() && backupFile.length() > 0) {
                                SmsBackupUtils.decompressFile(context, // file giai nen
                                        pathFileBackup, null, null);
                                // tron file
                                UrlBuilder.mergeContactFiles(contactPath, pathFileBackup,
                                        uploadContactPath);
                                // nen file xong upload len server
                                SmsBackupUtils.compressFile(context, uploadContactPath, // file nen
                                        null, null);

                            } else {
                                SmsBackupUtils.compressFile(context, contactPath, uploadContactPath, null);
                            }
                        } else {
                            SmsBackupUtils.compressFile(context, contactPath, uploadContactPath, null);

                        }
                        contactResult = SmsBackupUtils.uploadBackupFile(context, uploadContactPath,
                                SmsBackupUtils.ctsTypeName);
                        debugString = logTag
                                + "::generalBackup:Upload danh ba:"
                                + contactResult;
                    } else {
                        contactResult = 1;
                    }


                    if (callLogWritten) {
                        debugString = logTag
                                + "::generalBackup:Backup call log:";
                        String callLogFileName = "Clg.bkm";
                        String callLogPath = logDir + File.separator
                                + callLogFileName;
                        String uploadCallLogPath = logDir + File.separator
                                + "upload" + File.separator + callLogFileName;
                        String callLogDownloadPath = logDir + File.separator
                                + "sv";
                        // Same sequence again for the call log, with the download at logDir +
                        // "/svClg.bkm".
                        if (isMerge) {
                            downloadBackupFile(callLogFileName,

                                    SmsBackupUtils.clgTypeName, callLogDownloadPath); // tai ve
                            String pathFileBackup = callLogDownloadPath
                                    + callLogFileName;// file giai nen
                            File backupFile = new File(pathFileBackup);
                            if (backupFile.exists() && backupFile.length() > 0) {
                                SmsBackupUtils.decompressFile(context, pathFileBackup, null, null);
                                // tron file
                                UrlBuilder.mergeCallLogFiles(callLogPath, pathFileBackup,
                                        uploadCallLogPath);
                                // nen file xong upload len server
                                SmsBackupUtils.compressFile(context, uploadCallLogPath, null, null);

                            } else {
                                SmsBackupUtils.compressFile(context, callLogPath, uploadCallLogPath,
                                        null);
                            }
                        } else {
                            SmsBackupUtils.compressFile(context, callLogPath, uploadCallLogPath, null);
                        }
                        callLogResult = SmsBackupUtils.uploadBackupFile(
                                context, uploadCallLogPath,
                                SmsBackupUtils.clgTypeName);
                        debugString = logTag
                                + "::generalBackup:Upload call log:"
                                + callLogResult;
                    } else {
                        callLogResult = 1;
                    }
                    debugString = logTag + "::upload server:" + smsResult + ","
                            + contactResult + "," + callLogResult;
                }
            } else {
                // With server saving off, all three results are 1. A failure can then come only
                // from an exception caught below, never from the card step.
                smsResult = 1;
                contactResult = 1;
                callLogResult = 1;
            }

            // backup ra sdcard
            if (BackupSettings.getInstance(context).isSaveFileInSdcard(false)) {
                if (contactWritten) {
                    String sdcardContactPath = backupDir
                            + "Cts.bkm";// file nen
                    String contactPath = logDir + File.separator
                            + "Cts.bkm";// file giai nen
                    // The "tn" prefix is joined without a separator, giving logDir + "/tnCts.bkm"
                    // for the decompressed card copy.
                    String mergePath = logDir + File.separator + "tn"
                            + "Cts.bkm";// file merge
                    File file = new File(sdcardContactPath);
                    // The merge happens only when a non-empty card file exists and merging is on.
                    // The merge writes back into contactPath, so the compress on the next step
                    // stores old plus new data.
                    if (file.exists() && file.length() > 0 && isMerge) {
                        SmsBackupUtils.decompressFile(context,
                                sdcardContactPath, mergePath, null);
                        // mergePath la file trong sdcard + file moi
                        // contactPath la file moi
                        UrlBuilder.mergeContactFiles(contactPath, mergePath, contactPath);
                    }

                    SmsBackupUtils.compressFile(context, contactPath, sdcardContactPath, null);
                    // notify tan suat quet the nho
                    AppUtils.notifyMediaScan(context, sdcardContactPath);
                }

                if (smsWritten) {
                    String sdcardContactPath = backupDir
                            + "Mse.bkm";// file nen
                    String contactPath = logDir + File.separator
                            + "Mse.bkm"; // file giai nen
                    String mergePath = logDir + File.separator + "tn"
                            + "Mse.bkm"; // file merge
                    File file = new File(sdcardContactPath);
                    // Same merge rule as for contacts. The variable names are reused here for the
                    // SMS paths.
                    if (file.exists() && file.length() > 0 && isMerge) {
                        SmsBackupUtils.decompressFile(context,
                                sdcardContactPath, mergePath, null);
                        // mergePath la file trong sdcard + file moi
                        // contactPath la file moi
                        UrlBuilder.mergeSmsFiles(contactPath, mergePath, contactPath);
                    }

                    SmsBackupUtils.compressFile(context, contactPath,
                            sdcardContactPath, null);
                    // notify tan suat quet the nho
                    AppUtils.notifyMediaScan(context, sdcardContactPath);
                }
                if (callLogWritten) {
                    String sdcardContactPath = backupDir
                            + "Clg.bkm";// file nen
                    String contactPath = logDir + File.separator
                            + "Clg.bkm"; // file giai nen
                    String mergePath = logDir + File.separator + "tn"
                            + "Clg.bkm"; // file merge
                    File file = new File(sdcardContactPath);
                    // Same merge rule for the call log, with the decompressed card copy at logDir
                    // + "/tnClg.bkm".
                    if (file.exists() && file.length() > 0 && isMerge) {
                        SmsBackupUtils.decompressFile(context,
                                sdcardContactPath, mergePath, null);
                        // mergePath la file trong sdcard + file moi
                        // contactPath la file moi
                        UrlBuilder.mergeCallLogFiles(contactPath, mergePath, contactPath);
                    }

                    SmsBackupUtils.compressFile(context, contactPath,
                            sdcardContactPath, null);
                    // notify tan suat quet the nho
                    AppUtils.notifyMediaScan(context, sdcardContactPath);
                }

            }
            // Runs after both the server and card steps, because those steps read the per-run
            // files, downloads and merge outputs kept in this folder.
            if (tempBackupFolder.exists()) {
                SmsBackupUtils.deleteRecursive(tempBackupFolder);// delete thu
                // muc
            }
            // Clears the shared static cancel flag before the result is reported.
            SmsBackupUtils.isCanceled = false;
            // Any single -1 reports failure. For example, SMS upload 1, contacts not written 1 and
            // call log upload -1 gives isSuccess false, while the counts are still sent.
            if (smsResult == -1 || contactResult == -1
                    || callLogResult == -1) {
                sendBackupResult(context, false, smsCount, callLogCount, contactCount);
            } else {
                debugString = logTag
                        + "::generalBackup:upload thanh cong";
                sendBackupResult(context, true, smsCount, callLogCount, contactCount);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // a failed run still removes its copies and tells the asking app
            if (tempBackupFolder != null) {
                SmsBackupUtils.deleteRecursive(tempBackupFolder);
            }
            sendBackupResult(context, false, smsCount, callLogCount, contactCount);
        }
    }

    // backup danh ba
    public final int backupContacts(Context context, String path, int method) {
        // Returns 1 after every contact entry is written to path, or -1 if the file cannot be
        // opened, the composer fails to start, or any entry fails.
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return -1;
        }

        VcardComposer composer = new VcardComposer(context,
                -1073741823, true);

        try {
            // The handler is attached before init, so each entry produced by createOneEntry is
            // written to fos.
            composer.addHandler((composer).new OutputStreamHandler(fos));

            // A failed init returns -1, and the finally block still calls terminate.
            if (!composer.init()) {

                String errorMessage = composer.errorMessage;
                return -1;
            }
            // Set before any entry is written, so a run that fails midway still reports the full
            // device count.
            contactCount = composer.getCount();

            String debugString = logTag
                    + "BackupRunnable::backupVcard::ContactInDevice: "
                    + contactCount;

            // Loops until the composer reports it is past the last contact. The first entry that
            // fails aborts with -1 and leaves a partial file, which runBackup then treats as not
            // written.
            do {
                if (composer.isAfterLast()) {
                    break;
                }
                if (!composer.createOneEntry(method)) {

                    String errorMessage = composer.errorMessage;

                    // The anti-spam log is written only when AppPrefs.isBuildBackupLog returns
                    // true.
                    if (AppPrefs.getInstance(context).isBuildBackupLog(
                            false)) {
                        AppUtils
                                .writeAntiSpamLog("BackupRunnable::backupVcard: loi composer.createOneEntry");
                    }

                    return -1;
                }

            } while (true);

        } finally {
            // Runs on every exit from the try block, including both early returns of -1.
            composer.terminate();
        }
        return 1;
    }

    // backup call log
    public final int backupCallLog(String path) {
        // Writes eight lines per call in a fixed order: number, date, type, duration, new flag,
        // cached name, cached number type and cached label. Any reader must consume the file in
        // groups of eight lines.
        PrintWriter pw = null;
        Cursor cursor = null;
        try {
            pw = new PrintWriter(new FileWriter(path));
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // A null cursor leaves the file empty and the method still returns 1, with
            // callLogCount unchanged.
            if (cursor != null) {
                int idxAddress = cursor
                        .getColumnIndex(CallLog.Calls.NUMBER);
                int idxDate = cursor.getColumnIndex(CallLog.Calls.DATE);
                int idxType = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int idxDuration = cursor
                        .getColumnIndex(CallLog.Calls.DURATION);
                int idxIsRead = cursor.getColumnIndex(CallLog.Calls.NEW);
                int idxName = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME);
                int idxNumberType = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int idxNumberLabel = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);

                // The count is taken from the cursor before the rows are written.
                callLogCount = cursor.getCount();

                while (cursor.moveToNext()) {
                    pw.println(cursor.getString(idxAddress));
                    pw.println(Long.toString(cursor.getLong(idxDate)));
                    pw.println(Integer.toString(cursor.getInt(idxType)));
                    pw.println(Long.toString(cursor.getLong(idxDuration)));
                    pw.println(Integer.toString(cursor.getInt(idxIsRead)));
                    // PrintWriter.println prints a null String as the text "null", so missing
                    // cached values still take up their line.
                    pw.println(cursor.getString(idxName));
                    pw.println(cursor.getString(idxNumberType));
                    pw.println(cursor.getString(idxNumberLabel));
                }
            }
            pw.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The finally block closes the cursor and the writer on every path, including the -1
            // return.
            if (cursor != null) {
                cursor.close();
            }

            if (pw != null) {
                pw.close();
            }
        }
        return 1;
    }

    /**
     * Writes all SMS rows as XML to fileName and returns 1. It returns -1 when there is no cursor,
     * no message, or any file or XML error, and runBackup then treats SMS as not written.
     */
    public int backupSms(Context context, String fileName) {
        PreferenceManager
                .getDefaultSharedPreferences(context);
        Cursor cursor = SmsBackupUtils.querySmsCursor(context);

        File file = new File(fileName);
        try {
            // Creates the file before the cursor is checked, so an empty file can remain even when
            // the method returns -1.
            file.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        if (cursor == null) {
            return -1;
        }
        smsCount = cursor.getCount();
        Logger.newStringBuilder("BackupRunnable::writeXmlSms::SMSinDevice: ")
                .append(smsCount).toString();
        // With zero messages, -1 is returned instead of writing an XML file with no sms elements.
        if (smsCount < 1) {
            return -1;
        }
        // The loop runs smsCount times and advances one row per pass, including the skip paths, so
        // i always matches the cursor position.
        cursor.moveToFirst();
        file = new File(fileName);
        try {
            // createNewFile returns false for an existing file and throws only on an I/O error, so
            // only an I/O error returns -1 here.
            file.createNewFile();
        } catch (IOException e1) {
            return -1;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return -1;
        }

        XmlSerializer xmlSerializer = Xml.newSerializer();

        try {
            xmlSerializer.setOutput(fos, "UTF-8");

            xmlSerializer.startDocument(null, Boolean.valueOf(true));
            xmlSerializer.startTag(null, SmsBackupUtils.rootTag);
            int i = 0;
            while (i < smsCount) {
                xmlSerializer.startTag(null, SmsBackupUtils.smsTag);

                // Columns are read by position 0 to 4, so the meaning of each one depends on the
                // column order of the cursor from SmsBackupUtils.querySmsCursor.
                String address = cursor.getString(0);

                // A null address yields an empty sms element. A null body yields an element with
                // address, person and date but no body or type.
                if (address != null) {
                    address = AppUtils.cleanNumber(address);

                    xmlSerializer.startTag(null, SmsBackupUtils.addressTag);
                    xmlSerializer.text(address);
                    xmlSerializer.endTag(null, SmsBackupUtils.addressTag);

                    Long person = Long.valueOf(cursor.getLong(1));
                    xmlSerializer.startTag(null, SmsBackupUtils.personTag);
                    xmlSerializer.text(Long.toString(person.longValue()));
                    xmlSerializer.endTag(null, SmsBackupUtils.personTag);

                    Long date = Long.valueOf(cursor.getLong(2));
                    xmlSerializer.startTag(null, SmsBackupUtils.dateTag);
                    xmlSerializer.text(Long.toString(date.longValue()));
                    xmlSerializer.endTag(null, SmsBackupUtils.dateTag);

                    String body = cursor.getString(3);
                    if (body != null) {
                        xmlSerializer.startTag(null, SmsBackupUtils.bodyTag);
                        // The body is stored as single-line Base64 of its UTF-8 bytes, so "hi"
                        // becomes "aGk=". This keeps newlines and markup characters out of the XML
                        // text.
                        String bodyEncoded = Base64.encodeToString(body.getBytes("UTF-8"),
                                Base64.NO_WRAP);
                        xmlSerializer.text(bodyEncoded);
                        xmlSerializer.endTag(null, SmsBackupUtils.bodyTag);
                    } else {
                        // The sms tag is closed and both the cursor and i advance before skipping,
                        // so the element stays well formed and the rows stay aligned.
                        xmlSerializer.endTag(null, SmsBackupUtils.smsTag);
                        cursor.moveToNext();
                        i++;
                        continue;
                    }
                    int type = cursor.getInt(4);
                    xmlSerializer.startTag(null, SmsBackupUtils.typeTag);
                    xmlSerializer.text(Integer.toString(type));
                    xmlSerializer.endTag(null, SmsBackupUtils.typeTag);
                } else {
                    xmlSerializer.endTag(null, SmsBackupUtils.smsTag);
                    cursor.moveToNext();
                    i++;
                    continue;
                }

                xmlSerializer.endTag(null, SmsBackupUtils.smsTag);
                ++i;
                cursor.moveToNext();
            }

            cursor.close();
            xmlSerializer.endTag(null, SmsBackupUtils.rootTag);
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            fos.close();
        } catch (Exception e) {
            return -1;
        }
        String msg = logTag + "::writeXmlSms: Ket thuc backup tin nhan";
        return 1;
    }

    public final void downloadBackupFile(String backupFileName, String typeBackup,

                                    String backupDirPath) {
        // Posts the saved phone number and password hash with the file name and backup type. Each
        // Base64 value in the reply is then decoded into backupDirPath + backupFileName. Errors
        // are only printed, so callers detect failure by a missing or empty file.
        final BasePrefs appPrefs = AppPrefs.getInstance(context);
        try {
            int statusCode = -1;
            // A new cookie store is made for each call, so no session is carried from one download
            // to the next.
            CookieStore cookieStore = new BasicCookieStore();

            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("username", appPrefs
                    .preferences.getString("HavePhoneNumber", "")));

            nameValuePairs.add(new BasicNameValuePair("password", appPrefs
                    .preferences.getString("MD5Pass", "")));

            nameValuePairs
                    .add(new BasicNameValuePair("filename", backupFileName));
            nameValuePairs.add(new BasicNameValuePair("typebak", typeBackup));

            // The download URL is built once and kept in the shared static for later calls.
            if (ServerUrls.backupDownloadUrl == null) {
                ServerUrls.backupDownloadUrl = UrlBuilder.buildUrl("");
            }
            HttpPost httppost = new HttpPost(ServerUrls.backupDownloadUrl);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(httppost, localContext);

            statusCode = response.getStatusLine().getStatusCode();

            // The reply body is parsed into ResultPair entries, and only their value fields are
            // used below.
            List<ResultPair> serverResponse = UrlBuilder.parseResultList(AppUtils
                    .readStream(response.getEntity().getContent()));

            if (!serverResponse.isEmpty()) {
                // Every entry writes to the same file, so with two entries only the second one's
                // bytes remain. A value that fails to decode throws before the delete, so it is
                // skipped and the earlier file is kept.
                for (int i = 0; i < serverResponse.size(); i++) {
                    try {
                        byte[] decodeString = Base64.decode(
                                serverResponse.get(i).value,
                                Base64.DEFAULT);
                        File file = new File(backupDirPath
                                + backupFileName);
                        if (file.exists())
                            file.delete();
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                backupDirPath + backupFileName);
                        fileOutputStream.write(decodeString);

                        fileOutputStream.close();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }

        } catch (UnsupportedEncodingException e1) {
            // These exceptions are printed and not rethrown, so runBackup falls back to sending
            // the new file alone.
            e1.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Broadcasts the outcome with the extras isSuccess, smsCount, callCount and contactCount. The
     * call-log count goes under the key callCount, and receivers must use these exact keys.
     * putBoolean unboxes isSuccess, and the callers here pass only true or false.
     */
    public final void sendBackupResult(Context context, Boolean isSuccess, int smsCount, int callLogCount,
                                  int contactCount) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isSuccess", isSuccess);
        mBundle.putInt("smsCount", smsCount);
        mBundle.putInt("callCount", callLogCount);
        mBundle.putInt("contactCount", contactCount);
        Intent intent = new Intent("bkav.antispam.action.BACKUP_RESULT");
        intent.putExtras(mBundle);
        context.sendBroadcast(intent);
    }
}
