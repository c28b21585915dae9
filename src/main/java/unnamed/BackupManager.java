/*
 * Runs a backup of SMS, contacts and call log on a background thread and can post a notification
 * with the counts. runBackup records the backup time, checks that external storage is mounted,
 * then writes each enabled type into a fresh timestamped folder under backupDir + "Temp", using
 * writeContacts and writeCallLog for contacts and calls. Each file can then be merged with the
 * copy already on the server and uploaded, and merged with the previous archive in backupDir +
 * "BACKUP/" and written back there. The constructor must run first, because it sets both backupDir
 * and the static appContext that every step reads.
 */
package unnamed;

import com.braverex.antispam.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * All instances share one static appContext, so building another BackupManager replaces the
 * context for every instance, including a backup thread that is still running.
 */
public class BackupManager {

    /**
     * Thuc hien viec backup:
     * - Backup tat ca
     * - Backup chon (tin nhan, danh ba, mat ghi cuoc goi)
     *
     * @param isShowNotification Co hien notification khi backup xong hay khong
     */
    public void runBackup(boolean isShowNotification) {
        if (AppPrefs.getInstance(appContext).isBuildBackupLog(false)) {
            AppUtils.writeAntiSpamLog("Thuc hien Backup hang tuan");
        }
        // The last backup time is saved before the storage check, so it moves forward even when
        // the run ends at once because the card is not mounted.
        AppPrefs.getInstance(appContext).setLastTimeBackup(System.currentTimeMillis());

        if (AppPrefs.getInstance(appContext).isBuildBackupLog(false)) {
            AppUtils.writeAntiSpamLog(new StringBuilder().append("Folder Backup: ")
                    .append(backupDir).toString());
        }
        // Without mounted external storage nothing is written: the weekly result is set to failed
        // and the method returns before any thread starts.
        if (!Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            if (AppPrefs.getInstance(appContext).isBuildBackupLog(false)) {
                AppUtils.writeAntiSpamLog("Khong mount duoc the nho");
            }
            BackupSettings.getInstance(appContext).setWeeklyBackupSuccess(false);
            return;
        }
        // backupDir already ends with a separator, so plain string appends such as "BACKUP/" and
        // "Temp" give paths directly inside the BKAV folder.
        File dirGoc = new File(backupDir);
        if (!dirGoc.exists()) {
            dirGoc.mkdirs();
        }

        File dirBackup = new File(new StringBuilder().append(backupDir)
                .append("BACKUP/").toString());
        if (!dirBackup.exists()) {
            dirBackup.mkdirs();
        }
        // Any exception inside is logged, marks the run failed and ends it; it also skips deleting the temp folder
        // and the notification.
        new Thread() {
            // This runs after runBackup has returned, so the caller cannot learn the outcome from
            // the call; results show only in the backup settings, the log and the notification.
            public void run() {
                try {
                    File dirTempRoot = new File(backupDir + "Temp");
                    if (!dirTempRoot.exists()) {
                        dirTempRoot.mkdirs();
                    }

                    // Each run gets its own folder named by System.currentTimeMillis(), so the
                    // files of two runs in different milliseconds do not mix.
                    File backupFolder = new File(backupDir + "Temp"
                            + File.separator
                            + String.valueOf(System.currentTimeMillis()));
                    // If the folder cannot be created, the whole body is skipped: no files, no
                    // upload, no notification, and the weekly result is left as it was.
                    if (backupFolder.mkdirs()) {
                        final String TEMP_FOLDER = backupFolder
                                .getAbsolutePath();
                        // The four settings are read once here, so changes made while the backup
                        // is in progress do not affect this run.
                        final boolean enableContact = BackupSettings
                                .getInstance(appContext).isBackupContact();
                        final boolean enableSms = BackupSettings
                                .getInstance(appContext).isBackupSms();
                        final boolean enableCallLog = BackupSettings
                                .getInstance(appContext).isBackupCallLog();
                        final boolean enableMergeData = BackupSettings
                                .getInstance(appContext).isBackupMergeDataEnabled();

                        if (AppPrefs.getInstance(appContext).isBuildBackupLog(false)) {
                            AppUtils.writeAntiSpamLog("Backup: " + "Contact: "
                                    + enableContact + " SMS: " + enableSms
                                    + " CallLog: " + enableCallLog
                                    + " Gộp file: " + enableMergeData);
                        }

                        // Counts stay 0 for disabled types and feed the notification text. With no
                        // contact written (0), the earlier server and card contacts stay as they are.
                        int numberSms = 0;
                        int numberContact = 0;
                        int numberCalllog = 0;

                        // Backup tin nhang

                        if (enableSms) {

                            // The file names are fixed: Mse.bkm for SMS, Cts.bkm for contacts and
                            // Clg.bkm for the call log. The server and SD card steps rebuild the
                            // same paths from TEMP_FOLDER, so the names must stay in step.
                            String backupSmsFile = TEMP_FOLDER + File.separator
                                    + "Mse.bkm";

                            SmsBackupUtils.writeSmsXml(appContext, backupSmsFile);
                            // The SMS count comes from a static field of SmsBackupUtils that
                            // writeSmsXml leaves behind, not from a return value.
                            numberSms = SmsBackupUtils.numberOfSmsBackupTotal;
                        }
                        // Backup danh ba
                        if (enableContact) {
                            String backupContactFile = TEMP_FOLDER
                                    + File.separator + "Cts.bkm";
                            // The vCard type 2 is passed unchanged to VcardComposer.createOneEntry
                            // for every contact; the return value is the composer's count, or 0 on
                            // any failure.
                            numberContact = writeContacts(appContext,
                                    backupContactFile,
                                    2);
                        }
                        // Backup calllog
                        if (enableCallLog) {
                            String backupCallLogFile = TEMP_FOLDER
                                    + File.separator + "Clg.bkm";
                            // writeCallLog returns the number of call log rows, or 0 when the file
                            // cannot be opened or the query gives no cursor.
                            numberCalllog = writeCallLog(backupCallLogFile);
                        }

                        // upload/ receives the compressed files sent to the server. Because they
                        // are kept apart from the raw files, the SD card step below still starts
                        // from this run's local data only.
                        File f = new File(TEMP_FOLDER + File.separator + "upload");
                        f.mkdirs();
                        // downloadBackupFile writes the server copies into sv/
                        new File(TEMP_FOLDER + File.separator + "sv").mkdirs();
                        // Starts true and is cleared by any failed upload. It is also sent to the
                        // notification, so it stays true when server saving is off or there is no
                        // network.
                        boolean isUploadOk = true;
                        if (BackupSettings.getInstance(appContext).isSaveFileInServer(
                                false)) {
                            if (AppUtils.isNetworkConnected(appContext)) {
                                if (enableSms) {
                                    String BMT_Sms_File = TEMP_FOLDER
                                            + File.separator + "Mse.bkm";
                                    String BMT_Sms_File_zip = TEMP_FOLDER
                                            + File.separator + "upload"
                                            + File.separator + "Mse.bkm";

                                    String svFileSms = TEMP_FOLDER
                                            + File.separator + "sv";
                                    // download file ve
                                    SmsBackupUtils.downloadBackupFile(appContext,
                                            svFileSms, "Mse.bkm",
                                            SmsBackupUtils.smsTypeName);
                                    // The server copy is TEMP_FOLDER/sv/Mse.bkm.
                                    svFileSms = svFileSms + File.separator + "Mse.bkm";
                                    File fSveSms = new File(svFileSms);
                                    // A merge needs a non-empty server copy and the merge setting;
                                    // otherwise only the local file is compressed into
                                    // upload/Mse.bkm.
                                    if (fSveSms.exists()
                                            && (fSveSms.length() > 0)
                                            && enableMergeData) {
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("Co file sms server");
                                        }
                                        // The downloaded copy is decompressed in place, merged
                                        // with the local file into upload/Mse.bkm, and that output
                                        // is then compressed, so the merge works on decompressed
                                        // data and the compressed result is what gets uploaded.
                                        SmsBackupUtils.decompressFile(appContext,
                                                svFileSms, null, null);

                                        ParcelUtil
                                                .mergeSmsFiles(BMT_Sms_File,
                                                        svFileSms, BMT_Sms_File_zip);
                                        SmsBackupUtils
                                                .compressFile(appContext, BMT_Sms_File_zip,
                                                        null, null);
                                    } else {
                                        SmsBackupUtils.compressFile(appContext,
                                                BMT_Sms_File, BMT_Sms_File_zip,
                                                null);
                                    }

                                    // Only a return of 1 counts as success; any other value marks
                                    // the upload failed, but the contact and call log blocks are
                                    // still tried.
                                    if (SmsBackupUtils.uploadBackupFile(appContext,
                                            BMT_Sms_File_zip,
                                            SmsBackupUtils.smsTypeName) != 1) {
                                        isUploadOk = false;
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("upload sms len server khong thanh cong");
                                        }
                                    }
                                }
                                // Unlike the SMS block, this one runs only when at least one
                                // contact was written.
                                if (enableContact && numberContact > 0) {
                                    String BMT_Contact_File = TEMP_FOLDER
                                            + File.separator + "Cts.bkm";
                                    String BMT_Contact_File_zip = TEMP_FOLDER
                                            + File.separator + "upload"
                                            + File.separator + "Cts.bkm";
                                    String svFileSms = TEMP_FOLDER
                                            + File.separator + "sv";
                                    // download file ve
                                    SmsBackupUtils.downloadBackupFile(appContext,
                                            svFileSms, "Cts.bkm",
                                            SmsBackupUtils.ctsTypeName);
                                    // Gives TEMP_FOLDER/sv/Cts.bkm; the variable name is reused
                                    // from the SMS block.
                                    svFileSms = svFileSms + File.separator + "Cts.bkm";

                                    File fSveSms = new File(svFileSms);
                                    // get kich thuoc
                                    long lengthFileSave = -1;

                                    if (fSveSms.exists()) {

                                        lengthFileSave = fSveSms.length();
                                    }
                                    if (fSveSms.exists()
                                            && (fSveSms.length() > 0)
                                            && enableMergeData) {
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("Co file contact");
                                        }
                                        SmsBackupUtils.decompressFile(appContext,
                                                svFileSms, null, null);
                                        // merge 2 file
                                        ParcelUtil
                                                .mergeContactFiles(BMT_Contact_File,
                                                        svFileSms, BMT_Contact_File_zip);
                                        // nen file
                                        SmsBackupUtils
                                                .compressFile(appContext,
                                                        BMT_Contact_File_zip,
                                                        null, null);
                                    } else {
                                        SmsBackupUtils.compressFile(appContext,
                                                BMT_Contact_File, BMT_Contact_File_zip,
                                                null);
                                    }

                                    // Same rule as for SMS: only 1 is success, and a failure here
                                    // does not stop the call log upload.
                                    if (SmsBackupUtils.uploadBackupFile(
                                            appContext, BMT_Contact_File_zip,
                                            SmsBackupUtils.ctsTypeName) != 1) {
                                        isUploadOk = false;
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("updload contact len server khong thanh cong");
                                        }
                                    }
                                }
                                // The call log follows the same download, merge or compress, then
                                // upload sequence, using mergeCallLogFiles and the Clg.bkm names.
                                if (enableCallLog) {
                                    String BMT_Clg_File = TEMP_FOLDER
                                            + File.separator + "Clg.bkm";
                                    String BMT_Clg_File_zip = TEMP_FOLDER
                                            + File.separator + "upload"
                                            + File.separator + "Clg.bkm";
                                    String svFileSms = TEMP_FOLDER
                                            + File.separator + "sv";
                                    // download file ve
                                    SmsBackupUtils.downloadBackupFile(appContext,
                                            svFileSms, "Clg.bkm",
                                            SmsBackupUtils.clgTypeName);
                                    // Gives TEMP_FOLDER/sv/Clg.bkm.
                                    svFileSms = svFileSms + File.separator + "Clg.bkm";
                                    File fSveSms = new File(svFileSms);
                                    if (fSveSms.exists()
                                            && (fSveSms.length() > 0)
                                            && enableMergeData) {
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("Co file calllog trên server");
                                        }
                                        SmsBackupUtils.decompressFile(appContext,
                                                svFileSms, null, null);
                                        // merge 2 file
                                        ParcelUtil
                                                .mergeCallLogFiles(BMT_Clg_File,
                                                        svFileSms, BMT_Clg_File_zip);
                                        // nen file
                                        SmsBackupUtils
                                                .compressFile(appContext,
                                                        BMT_Clg_File_zip,
                                                        null, null);
                                    } else {
                                        SmsBackupUtils.compressFile(appContext,
                                                BMT_Clg_File, BMT_Clg_File_zip,
                                                null);
                                    }

                                    if (SmsBackupUtils.uploadBackupFile(appContext,
                                            BMT_Clg_File_zip,
                                            SmsBackupUtils.clgTypeName) != 1) {
                                        isUploadOk = false;
                                        if (AppPrefs.getInstance(appContext)
                                                .isBuildBackupLog(false)) {
                                            AppUtils
                                                    .writeAntiSpamLog("ulpad con log khôg thanh cong");
                                        }

                                    }
                                }

                                // One flag covers all three uploads, so a single failed type marks
                                // the whole weekly backup failed.
                                if (isUploadOk == false) {
                                    if (AppPrefs.getInstance(appContext)
                                            .isBuildBackupLog(false)) {
                                        AppUtils
                                                .writeAntiSpamLog("upload len server khong thanh cong");
                                    }

                                    BackupSettings.getInstance(appContext)
                                            .setWeeklyBackupSuccess(false);
                                }
                            } else {
                                // With no network the run is marked failed, but the SD card step
                                // below still runs and isUploadOk stays true.
                                if (AppPrefs.getInstance(appContext).isBuildBackupLog(
                                        false)) {
                                    AppUtils.writeAntiSpamLog("Khong co mang");
                                }

                                BackupSettings.getInstance(appContext)
                                        .setWeeklyBackupSuccess(false);
                            }
                        }// Kiem tra nguoi dung co chon upload len server
                        // khong
                        if (BackupSettings.getInstance(appContext).isSaveFileInSdcard(
                                false)) {
                            // The SD card step runs after the server step whatever its result.
                            // Archives in BACKUP/ keep the same three names and are overwritten on
                            // each run.
                            String BACKUP_FOLDER = backupDir + "BACKUP/";
                            if (enableContact && numberContact > 0) {
                                String BMT_Contact_File = BACKUP_FOLDER
                                        + "Cts.bkm";
                                String BMT_Contact_File_New = TEMP_FOLDER
                                        + File.separator + "Cts.bkm";
                                String BMT_Contact_File_Old = TEMP_FOLDER
                                        + File.separator + "tnCts.bkm";
                                // The previous archive is decompressed into tnCts.bkm in the temp
                                // folder, merged into this run's Cts.bkm in place, and the result
                                // is compressed back over BACKUP/Cts.bkm. Without the merge
                                // setting or a non-empty previous archive, the archive is replaced
                                // by this run's contacts alone.
                                if (new File(BMT_Contact_File).exists()
                                        && (new File(BMT_Contact_File).length() > 0)
                                        && enableMergeData) {
                                    SmsBackupUtils.decompressFile(appContext,
                                            BMT_Contact_File,
                                            BMT_Contact_File_Old, null);
                                    ParcelUtil.mergeContactFiles(
                                            BMT_Contact_File_New,
                                            BMT_Contact_File_Old,
                                            BMT_Contact_File_New);
                                }
                                SmsBackupUtils.compressFile(appContext,
                                        BMT_Contact_File_New,
                                        BMT_Contact_File,
                                        null);
                            }
                            if (enableSms) {
                                String BMT_Msg_File = BACKUP_FOLDER
                                        + "Mse.bkm";
                                String BMT_Msg_File_New = TEMP_FOLDER
                                        + File.separator + "Mse.bkm";
                                String BMT_Msg_File_Old = TEMP_FOLDER
                                        + File.separator + "tnMse.bkm";

                                // Same sequence for messages: the old archive goes to tnMse.bkm,
                                // is merged into the new Mse.bkm, and the result overwrites
                                // BACKUP/Mse.bkm.
                                if (new File(BMT_Msg_File).exists()
                                        && (new File(BMT_Msg_File).length() > 0)
                                        && enableMergeData) {
                                    SmsBackupUtils.decompressFile(appContext,
                                            BMT_Msg_File,
                                            BMT_Msg_File_Old, null);
                                    ParcelUtil.mergeSmsFiles(BMT_Msg_File_New,
                                            BMT_Msg_File_Old,
                                            BMT_Msg_File_New);
                                }
                                SmsBackupUtils.compressFile(appContext,
                                        BMT_Msg_File_New, BMT_Msg_File,
                                        null);
                            }
                            if (enableCallLog) {
                                String BMT_Clg_File = BACKUP_FOLDER
                                        + "Clg.bkm";
                                String BMT_Clg_File_New = TEMP_FOLDER
                                        + File.separator + "Clg.bkm";
                                String BMT_Clg_File_Old = TEMP_FOLDER
                                        + File.separator + "tnClg.bkm";
                                // Same sequence for the call log, through tnClg.bkm, ending in
                                // BACKUP/Clg.bkm.
                                if (new File(BMT_Clg_File).exists()
                                        && (new File(BMT_Clg_File).length() > 0)
                                        && enableMergeData) {
                                    SmsBackupUtils.decompressFile(appContext,
                                            BMT_Clg_File,
                                            BMT_Clg_File_Old, null);
                                    ParcelUtil.mergeCallLogFiles(BMT_Clg_File_New,
                                            BMT_Clg_File_Old,
                                            BMT_Clg_File_New);
                                }

                                SmsBackupUtils.compressFile(appContext,
                                        BMT_Clg_File_New, BMT_Clg_File,
                                        null);
                            }
                        }
                        // The timestamped folder is deleted before the notification, so only the
                        // BACKUP/ archives and the uploaded copies remain; the parent Temp folder
                        // stays.
                        if (backupFolder.exists()) {
                            SmsBackupUtils.deleteRecursive(backupFolder);
                        }
                        // The weekly fail counter is reset only when a notification is requested.
                        if (isShowNotification) {
                            BackupSettings.getInstance(appContext)
                                    .setWeeklyBackupCountFail(0);
                            // With 12 messages, 0 contacts and 5 calls the text reads
                            // "<monthly_backup>: 12 <tin_nhan>, 0 <danh_ba>, 5 <nhat_ky>", each
                            // bracketed part being the string resource of that name.
                            String comma = " ";
                            String sNumberCT = "";
                            sNumberCT = sNumberCT
                                    + appContext.getString(R.string.monthly_backup)
                                    + ": " + numberSms + comma
                                    + appContext.getString(R.string.tin_nhan)
                                    + ", " + numberContact
                                    + comma
                                    + appContext.getString(R.string.danh_ba)
                                    + ", " + numberCalllog
                                    + comma
                                    + appContext.getString(R.string.nhat_ky);
                            // The target activity is named by a string, so a rename of that class
                            // does not show up at build time. The counts are sent as strings and
                            // backup_or_restore as the int 1.
                            Intent intentNotify = new Intent();
                            intentNotify
                                    .setClassName(
                                            appContext,
                                            "com.braverex.backup.BackupRestoreCompleteNotifyActivity");
                            intentNotify.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intentNotify.putExtra(
                                    "backup_or_restore",
                                    1);
                            intentNotify.putExtra("number_sms",
                                    String.valueOf(numberSms));
                            intentNotify.putExtra("number_call",
                                    String.valueOf(numberCalllog));
                            intentNotify.putExtra("number_contact",
                                    String.valueOf(numberContact));
                            intentNotify.putExtra("upload_ok", isUploadOk);
                            // Request code 0 with FLAG_UPDATE_CURRENT means a later backup
                            // notification reuses this PendingIntent and replaces its extras with
                            // the new counts.
                            PendingIntent pendingIntent = PendingIntent
                                    .getActivity(appContext, 0, intentNotify,
                                            PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                                    .setContentTitle(appContext.getString(R.string.title))
                                    .setContentText(sNumberCT)
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.drawable.ic_notify_small)
                                    .setContentIntent(pendingIntent)
                                    .setChannelId("bms_notification_channel_01");
                            Notification notification = builder.build();
                            // The custom layout replaces the builder's content view, so what is
                            // shown comes from R.layout.notify with the title resource and the
                            // same count text.
                            RemoteViews contentView = new RemoteViews(appContext.getPackageName(),
                                    R.layout.notify);
                            contentView.setImageViewResource(R.id.imagenotify,
                                    R.drawable.icon_bms_notify);
                            contentView.setTextViewText(R.id.texttitnotify,
                                    appContext.getString(R.string.title));
                            contentView.setTextViewText(R.id.textnotify, sNumberCT);
                            notification.contentView = contentView;
                            // The fixed id 1419 makes each new backup notification replace the
                            // previous one instead of stacking.
                            notification.contentIntent = pendingIntent;
                            ((NotificationManager) appContext.getSystemService(
                                    Context.NOTIFICATION_SERVICE)).notify(1419,
                                    notification);

                        }
                    }
                } catch (Exception e) {
                    // Catching Exception here covers failures from any helper call, including
                    // upload, merge and file errors, not only IO.
                    e.printStackTrace();
                    BackupSettings.getInstance(appContext)
                            .setWeeklyBackupSuccess(false);

                    AppUtils
                            .writeAntiSpamLog("BackupViaRemoteOrSchedule::BackupSchedule:: Error while backup: \n" +
                                    e.toString());
                }
            }
        }.start();

    }

    /**
     * Ends with a separator; every path in runBackup is built by appending to it. It is fixed when
     * the object is built.
     */
    public String backupDir = "";

    /**
     * Sets the shared static context before anything else, since runBackup and writeCallLog read
     * appContext rather than a field of this instance.
     */
    public BackupManager(Context context) {
        BackupManager.appContext = context;
        backupDir = Environment.getExternalStorageDirectory().toString()
                + File.separator + "BKAV" + File.separator;
    }

    /**
     * Static and shared by all instances; writeCallLog and the backup thread read it, while
     * writeContacts takes its own context argument.
     */
    public static Context appContext;


    /**
     * Writes every contact as a vCard to outputFilePath. Returns 0 if the file cannot be opened,
     * init fails, or any entry fails, in which case a partial file may remain. Each written entry
     * also increments SmsBackupUtils.contactsBackedUp.
     */
    public final int writeContacts(Context context, String outputFilePath,
                                   int vCardType) {
        VcardComposer composer = null;
        try {
            FileOutputStream fLOs;
            try {
                // An unopenable path returns 0 before any composer exists, so the finally block
                // has nothing to terminate.
                fLOs = new FileOutputStream(outputFilePath);
            } catch (FileNotFoundException e) {
                return 0;
            }
            composer = new VcardComposer(context,
                    -1073741823, true);

            // The handler is an inner class of the composer, created from this composer, and
            // writes each entry to fLOs.
            VcardComposer.OutputStreamHandler handler = composer.new OutputStreamHandler(fLOs);
            composer.addHandler(handler);
            if (!composer.init()) {
                String errorReason = composer.errorReason;
                return 0;
            }
            // The count is taken before any entry is written, so a full run returns what the
            // composer reported, e.g. 250, while contactsBackedUp is raised once per written
            // entry.
            int counterNumber = composer.getCount();
            // The loop relies on createOneEntry moving the composer forward; it ends when
            // isAfterLast becomes true, or early with 0 on the first failed entry.
            while (!composer.isAfterLast()) {
                if (!composer.createOneEntry(vCardType)) {
                    String errorReason = composer.errorReason;
                    return 0;
                } else {
                    SmsBackupUtils.contactsBackedUp++;
                }
            }
            return counterNumber;
        } finally {
            // terminate runs on every exit once the composer exists, including the early returns
            // with 0.
            if (composer != null) {
                composer.terminate();
            }
        }
    }

    /**
     * Writes each call log row as eight lines in a fixed order: number, date, type, duration, new
     * flag, cached name, cached number type and cached label. Returns the cursor's row count, or 0
     * when the file cannot be opened or the query gives no cursor.
     */
    public final int writeCallLog(String outputFilePath) {
        int counterNumber = 0;
        Cursor cur = null;
        PrintWriter printer = null;
        try {

            // The file is opened before the query, so an unwritable path skips the query and the
            // method returns 0.
            printer = new PrintWriter(new FileWriter(outputFilePath));
            cur = appContext.getContentResolver().query(
                    android.provider.CallLog.Calls.CONTENT_URI, null, null,
                    null, android.provider.CallLog.Calls.DATE + " DESC");

            if (cur != null) {
                int numberIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                int dateIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.DATE);
                int typeIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.TYPE);
                int durationIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.DURATION);
                int isNewIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.NEW);
                int callerNameIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                int calledtypeIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelIndex = cur
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL);

                // The count is taken from the cursor before the loop, so it is the number of
                // records written when every row is printed.
                counterNumber = cur.getCount();
                while (cur.moveToNext()) {
                    // A null column prints as the text "null", so each record still takes its own
                    // line for every field and the positions 0 to 7 stay aligned.
                    printer.println(cur.getString(numberIndex));// 0

                    printer.println(Long.toString(cur.getLong(dateIndex)));// 1

                    printer.println(Integer.toString(cur.getInt(typeIndex)));// 2

                    long duration = cur.getLong(durationIndex);
                    printer.println(Long.toString(duration));// 3

                    printer.println(Integer.toString(cur.getInt(isNewIndex)));// 4
                    printer.println(cur.getString(callerNameIndex));// 5
                    // The cached number type is read as a string rather than an int.
                    printer.println(cur.getString(calledtypeIndex));// 6
                    printer.println(cur.getString(numberLabelIndex));// 7
                }
            }

            // Only IOException is caught; when opening the file fails, counterNumber is still 0,
            // which is what the method returns.
            printer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (printer != null) {
                printer.close();
            }
        }
        return counterNumber;
    }


}
