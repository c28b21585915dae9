/*
 * Backs up the device's text messages, contacts and call log on a worker thread, writing each into
 * a timestamped temporary folder on external storage. It can then send each file to a server, copy
 * it to the storage card, or both, optionally merging it with the copy already held there. run
 * hands control to generalBackup, which calls writeXmlSms, backupVcard and backupCallLog in turn
 * and, when merging for the server, downloadFiles. Progress reaches the UI only as handler
 * messages built by sendProgress. The counters and currentIndex are static and shared by all
 * instances: the constructor resets the counts, and each writer resets currentIndex when it
 * starts.
 */
package unnamed;

import com.braverex.antispam.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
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

public class BackupRunnable implements Runnable
{
    /**
     * Receives every progress message; it must be set before run, because sendProgress
     * dereferences it without a null check.
     */
    public BackupProgressHandler handler;
    /**
     * Static, so each new instance replaces the context used by every instance; backupCallLog and
     * generalBackup read this field, not a parameter.
     */
    public static Context appContext = null;
    /**
     * Set by backupVcard from composer.countContacts; smsCount and callLogCount below are set from
     * the row counts of their cursors, so all three are readable without holding the instance.
     */
    public static int contactCount = 0;
    public static int smsCount = 0;
    public static int callLogCount = 0;
    /**
     * Directory segment placed between the storage root and "BACKUP/"; with "/" as separator and a
     * root of "/sdcard", backupDir becomes "/sdcard" + this segment + "BACKUP/".
     */
    public String bkavDirName = File.separator + "BKAV" + File.separator;
    /**
     * Both paths stay empty until generalBackup fills them at the start of a run.
     */
    public String backupDir = "";
    public String storageRoot = "";
    /**
     * Position of the item being written, sent as the number in progress messages; each writer
     * resets it to 0, and because it is static a second running instance would overwrite it.
     */
    public static int currentIndex = 0;
    
    /**
     * Resets the per-type counts and SmsBackupUtils.contactsBackedUp so a new run reports from
     * zero; currentIndex is left alone here and reset by each writer instead.
     */
    public BackupRunnable(Context appContext, BackupProgressHandler handler)
    {
        BackupRunnable.appContext = appContext;
        this.handler = handler;
        smsCount = 0;
        contactCount = 0;
        callLogCount = 0;
        SmsBackupUtils.contactsBackedUp = 0;
    }
    
    /**
     * Type codes as used in this class: 1 contacts, 2 SMS, 3 call log, 4 just before an upload, 5
     * merge enabled; the final message sets backupComplete and carries the upload result. Each
     * message is posted 500 ms after the call, so messages keep the order in which they were sent.
     */
    public final void sendProgress(int number, int type, boolean backupComplete, boolean uploadSuccess)
    {
        // obtainMessage returns a pooled Message already targeted at this handler, so
        // sendMessageDelayed below delivers it there.
        Message message = BackupRunnable.this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("number_backuped", number);
        bundle.putInt("type_backup", type);
        bundle.putBoolean("backup_complete", backupComplete);
        bundle.putBoolean("upload_success", uploadSuccess);
        message.setData(bundle);
        BackupRunnable.this.handler.sendMessageDelayed(message, 500L);
    }
    
    /**
     * Writes every SMS row from SmsBackupUtils.querySmsCursor as XML: one smsTag element per row
     * inside rootTag. It returns 1 on success, or -1 when the cursor is null, has no rows, the
     * file cannot be opened, or any serializer or cursor call throws. With type 1 it sends one
     * progress message per row, with type code 2.
     */
    @TargetApi(8)
    public int writeXmlSms(Context appContext, String fileName, int type)
    {
        Boolean b = false;
        this.currentIndex = 0;
        PreferenceManager.getDefaultSharedPreferences(appContext);
        Cursor smsCursor = SmsBackupUtils.querySmsCursor(appContext);
        
        File file = new File(fileName);
        
        try 
        {
            file.createNewFile();
        } catch (IOException e) 
        {
            e.printStackTrace();
        }
        
        if(smsCursor == null)
            return -1;
        // smsCount is stored before the empty check, so an empty inbox leaves it at 0 and the
        // method returns -1, which generalBackup reads as nothing written.
        this.smsCount = smsCursor.getCount();
        if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
        {
            AppUtils.writeAntiSpamLog(LogBuilder.start("BackupRunnable::writeXmlSms::SMSinDevice: ")
                                            .append(this.smsCount).toString());
        }
        if(this.smsCount < 1)
            return -1;
        // Each branch inside the loop calls moveToNext exactly once, so the loop index i and the
        // cursor row stay in step from this first row on.
        smsCursor.moveToFirst();
        file = new File(fileName);
        try 
        {
            file.createNewFile();
        } catch (IOException e) 
        {
            if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                AppUtils.writeAntiSpamLog("BackupRunnable::writeXmlSms: Loi create file XML");
            return -1;
        }
        
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return -1;
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.startTag(null, SmsBackupUtils.rootTag);
            
            // The loop runs by the stored count rather than by moveToNext; for a cursor of 3 rows,
            // i takes 0, 1 and 2, and each value is sent as progress before its row is written.
            for(int i = 0; i < this.smsCount; i++)
            {
                if(type == 1)
                {
                    this.currentIndex = i;
                    sendProgress(this.currentIndex, 2, false, false);
                }
                serializer.startTag(null, SmsBackupUtils.smsTag);
                // A row with a null address still produces an element, but an empty one, and the
                // loop moves on to the next row.
                String address = smsCursor.getString(0);
                if(address == null)
                {
                    serializer.endTag(null, SmsBackupUtils.smsTag);
                    smsCursor.moveToNext();
                } else
                {
                    // The number passes through AppUtils.cleanNumber before it is written, so the
                    // file holds the cleaned form, not the raw provider value.
                    String address_cleaned = AppUtils.cleanNumber(address);
                    serializer.startTag(null, SmsBackupUtils.addressTag);
                    serializer.text(address_cleaned);
                    serializer.endTag(null, SmsBackupUtils.addressTag);
                    Long date = smsCursor.getLong(1);
                    if(date == null)
                    {
                        serializer.endTag(null, SmsBackupUtils.smsTag);
                        smsCursor.moveToNext();
                    } else
                    {
                        // Column 1 is written inside personTag and column 2 inside dateTag, so a
                        // reader of this file must take them from those tags in that order.
                        serializer.startTag(null, SmsBackupUtils.personTag);
                        serializer.text(Long.toString(date));
                        serializer.endTag(null, SmsBackupUtils.personTag);
                        Long dateSent = smsCursor.getLong(2);
                        if(dateSent == null)
                        {
                            serializer.endTag(null, SmsBackupUtils.smsTag);
                            smsCursor.moveToNext();
                        } else
                        {
                            serializer.startTag(null, SmsBackupUtils.dateTag);
                            serializer.text(Long.toString(dateSent));
                            serializer.endTag(null, SmsBackupUtils.dateTag);
                            String temp = smsCursor.getString(3);
                            if(temp == null)
                            {
                                serializer.endTag(null, SmsBackupUtils.smsTag);
                                smsCursor.moveToNext();
                            } else
                            {
                                serializer.startTag(null, SmsBackupUtils.bodyTag);
                                // The body is encoded as UTF-8 bytes and then as Base64 with flag
                                // 2 (NO_WRAP), which gives a single line with no breaks; for
                                // example "Hi" becomes "SGk=". Markup characters in a message
                                // therefore cannot disturb the XML.
                                serializer.text(Base64.encodeToString(temp.getBytes("UTF-8"), 2));
                                serializer.endTag(null, SmsBackupUtils.bodyTag);
                                Integer type1 = smsCursor.getInt(4);
                                if(type1 == null)
                                {
                                    serializer.endTag(null, SmsBackupUtils.smsTag);
                                    smsCursor.moveToNext();
                                } else
                                {
                                    serializer.startTag(null, SmsBackupUtils.typeTag);
                                    serializer.text(Integer.toString(type1.intValue()));
                                    serializer.endTag(null, SmsBackupUtils.typeTag);
                                    serializer.endTag(null, SmsBackupUtils.smsTag);
                                    smsCursor.moveToNext();
                                }
                            }
                        }
                    }
                }
            }
            // Finishing order matters: the root tag and the document are closed, the serializer is
            // flushed so its buffered output reaches the stream, and only then is the stream
            // closed.
            smsCursor.close();
            serializer.endTag(null, SmsBackupUtils.rootTag);
            serializer.endDocument();
            serializer.flush();
            outputStream.close();
        } catch (Exception e) 
        {
            return -1;
        }
        
            if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
            {
                AppUtils.writeAntiSpamLog("BackupRunnable::writeXmlSms: Ket thuc backup tin nhan");
            }
        
        return 1;
    }

    @Override
    public void run()
    {
        generalBackup();
    }
    
    /**
     * Runs one complete backup. It works out the storage paths, writes the enabled data types into
     * a fresh temporary folder, uploads or merges them for the server, copies them to the card,
     * deletes the temporary folder, and ends with a progress message carrying the overall upload
     * result. Any exception is only printed.
     */
    public void generalBackup()
    {
        AppPrefs appPrefs = AppPrefs.getInstance(appContext);
        Boolean b = false;
        if(appPrefs.isBuildBackupLog(b))
        {
            AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup: Bat dau sao luu ");
        }
        try
        {
            // Paths are recomputed on every run from the current external storage root.
            this.storageRoot = Environment.getExternalStorageDirectory().toString();
            this.backupDir = this.storageRoot + bkavDirName + "BACKUP/";
            
            // The last backup time is stored before any data is written, so it is recorded even
            // when the run later fails.
            AppPrefs.getInstance(appContext).setLastTimeBackup(System.currentTimeMillis());
            // SmsBackupUtils.lastError is set to the backup folder path at this point.
            SmsBackupUtils.lastError = backupDir;
            
            String state = Environment.getExternalStorageState();
            // All the work happens only when external storage is mounted; otherwise the dialog
            // near the end is shown and no progress message is sent.
            if(Environment.MEDIA_MOUNTED.equals(state))
            {
                File storageDir = new File(backupDir);
                if(!storageDir.exists())
                {
                    storageDir.mkdirs();
                }
                String tempDirTrace = "";
                File tempDir = new File(backupDir + "Temp");
                if(!tempDir.exists())
                {
                    tempDir.mkdirs();
                }
                // A folder named after the current millisecond time is made under Temp, for
                // example backupDir + "Temp/12345", so files from this run are kept apart.
                tempDir = new File(backupDir + "Temp" + File.separator + String.valueOf(System.currentTimeMillis()));
                // If mkdirs returns false, tempDirTrace stays empty and every local path below
                // starts at the separator itself, for example "/Mse.bkm".
                if(tempDir.mkdirs())
                {
                    tempDirTrace = tempDir.getAbsolutePath();
                }
                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                {
                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "duong dan thu muc backup: " + this.backupDir);
                }
                
                //backup sms, contacts, call log; one that wrote nothing (-1) leaves the earlier server and card files as they are
                boolean smsWritten = false;
                boolean contactWritten = false;
                boolean callLogWritten = false;
                if(BackupSettings.getInstance(appContext).isBackupSms())
                {
                    String sms_message_forward_lock_file_uri = tempDirTrace + File.separator + "Mse.bkm";
                    // The SMS stage starts with a progress message of type 2 before the file is
                    // written.
                    sendProgress(this.currentIndex, 2, false, false);
                    if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                    {
                        AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Tien hanh backup SMS:");
                    }
                    // writeXmlSms returns -1 when nothing was written; only a written file is
                    // uploaded or copied later.
                    smsWritten = writeXmlSms(appContext, sms_message_forward_lock_file_uri, 1) != -1;
                }
                //backup contact
                if(BackupSettings.getInstance(appContext).isBackupContact())
                {
                    String vcard_forward_lock_file_uri = tempDirTrace + File.separator + "Cts.bkm";
                    AppUtils.writeAntiSpamLog("SDCARD: " + this.backupDir);
                    sendProgress(this.currentIndex, 1, false, false);
                    if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                    {
                        AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Tien hanh backup Contact:");
                    }
                    // Contacts go to Cts.bkm in the same temporary folder, and a -1 from
                    // backupVcard skips both the upload and the card copy for contacts.
                    contactWritten = backupVcard(appContext, vcard_forward_lock_file_uri, 1) != -1;
                }
                //backup calllogs
                if(BackupSettings.getInstance(appContext).isBackupCallLog())
                {
                    String clg_forward_lock_file_uri = tempDirTrace + File.separator + "Clg.bkm";
                    AppUtils.writeAntiSpamLog("SDCARD: " + this.backupDir);
                    sendProgress(this.currentIndex, 3, false, false);
                    if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                    {
                        AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Tien hanh backup Call Log:");
                    }
                    // The call log goes to Clg.bkm; backupCallLog returns -1 only when the file
                    // cannot be written.
                    callLogWritten = backupCallLog(clg_forward_lock_file_uri, 1) != -1;
                }
                
                // The merge setting is read once and applies to both the server stage and the card
                // stage.
                boolean mergeData = BackupSettings.getInstance(appContext).isBackupMergeDataEnabled();
                if(mergeData)
                {
                    sendProgress(0, 5, false, false);
                }
  
                //prepare for backup server
                File uploadDir = new File(tempDirTrace + File.separator + "upload");
                uploadDir.mkdirs();
                //upload to server
                int SMSStatus = 1;
                int contactStatus = 1;
                int CLGStatus = 1;
                    if(BackupSettings.getInstance(appContext).isSaveFileInServer(false))
                    {
                        if(AppUtils.isNetworkConnected(appContext))
                        {
                            if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                            {
                                AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Backup len server co mang:");
                            }
                            //upload sms
                            if(smsWritten)
                            {
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Sao luu tin nhan len serrver");
                                }
                                String smsLocal = tempDirTrace + File.separator + "Mse.bkm";
                                String smsUploadTo = tempDirTrace + File.separator + "upload" + File.separator + "Mse.bkm";
                                // The server copy path is "sv" joined to the file name with no
                                // separator, so the download lands at tempDirTrace + "/svMse.bkm".
                                String smsServer = tempDirTrace + File.separator + "sv";
                                if(mergeData)
                                {
                                    downloadFiles("Mse.bkm", SmsBackupUtils.smsTypeName, smsServer);
                                    File smsServer2 = new File(smsServer + "Mse.bkm");
                                    // A missing or empty download means there is nothing to merge,
                                    // so the local file is compressed straight into the upload
                                    // folder.
                                    if(!smsServer2.exists() || smsServer2.length() <= 0L)
                                        SmsBackupUtils.compressFile(appContext, smsLocal, smsUploadTo, null);
                                    else
                                    {
                                        // The downloaded file is decompressed, merged with the
                                        // local file into the upload path, and that merged file is
                                        // then compressed with no separate target.
                                        SmsBackupUtils.decompressFile(appContext, smsServer + "Mse.bkm", null, null);
                                        UrlBuilder.mergeSms(smsLocal, smsServer + "Mse.bkm", smsUploadTo);
                                        SmsBackupUtils.compressFile(appContext, smsUploadTo, null, null);
                                    }
                                }   
                                else 
                                {
                                    SmsBackupUtils.compressFile(appContext, smsLocal, smsUploadTo, null);
                                }
                                sendProgress(0, 4, false, false);
                                // The returned status is kept; a -1 from any of the three uploads
                                // marks the whole run as failed at the end.
                                SMSStatus = SmsBackupUtils.uploadBackupFile(appContext, smsUploadTo, SmsBackupUtils.smsTypeName);
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Upload tin nhan:" + SMSStatus);
                                }
                            }
                            
                            //upload contact
                            if(contactWritten)
                            {
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Backup danh ba:");
                                }
                                String contactLocal = tempDirTrace + File.separator + "Cts.bkm";
                                String contactUploadTo = tempDirTrace + File.separator + "upload" + File.separator + "Cts.bkm";
                                String contactServer = tempDirTrace + File.separator + "sv";
                                if(mergeData)
                                {
                                    // Contacts follow the same download, merge and compress steps
                                    // as SMS, using tempDirTrace + "/svCts.bkm" as the server
                                    // copy.
                                    downloadFiles("Cts.bkm", SmsBackupUtils.ctsTypeName, contactServer);
                                    File contactServer2 = new File(contactServer + "Cts.bkm");
                                    if(!contactServer2.exists() || contactServer2.length() <= 0L)
                                        SmsBackupUtils.compressFile(appContext, contactLocal, contactUploadTo, null);
                                    else
                                    {
                                        SmsBackupUtils.decompressFile(appContext, contactServer + "Cts.bkm", null, null);
                                        UrlBuilder.mergeContacts(contactLocal, contactServer + "Cts.bkm", contactUploadTo);
                                        SmsBackupUtils.compressFile(appContext, contactUploadTo, null, null);
                                    }
                                } else 
                                {
                                    SmsBackupUtils.compressFile(appContext, contactLocal, contactUploadTo, null);
                                }
                                sendProgress(0, 4, false, false);
                                contactStatus = SmsBackupUtils.uploadBackupFile(appContext, contactUploadTo, SmsBackupUtils.ctsTypeName);
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Upload danh ba:" + contactStatus);
                                }
                            }
                            
                            //upload call log
                            if(callLogWritten)
                            {
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Backup call log:");
                                }
                                String clgLocal = tempDirTrace + File.separator + "Clg.bkm";
                                String clgUploadTo = tempDirTrace + File.separator + "upload" + File.separator + "Clg.bkm";
                                String clgServer = tempDirTrace + File.separator + "sv";
                                if(mergeData)
                                {
                                    // Call logs follow the same steps, using tempDirTrace +
                                    // "/svClg.bkm" as the server copy.
                                    downloadFiles("Clg.bkm", SmsBackupUtils.clgTypeName, clgServer);
                                    File clgServer2 = new File(clgServer + "Clg.bkm");
                                    if(!clgServer2.exists() || clgServer2.length() <= 0L)
                                        SmsBackupUtils.compressFile(appContext, clgLocal, clgUploadTo, null);
                                    else
                                    {
                                        SmsBackupUtils.decompressFile(appContext, clgServer + "Clg.bkm", null, null);
                                        UrlBuilder.mergeCallLogs(clgLocal, clgServer + "Clg.bkm", clgUploadTo);
                                        SmsBackupUtils.compressFile(appContext, clgUploadTo, null, null);
                                    }
                                }else 
                                {
                                    SmsBackupUtils.compressFile(appContext, clgLocal, clgUploadTo, null);
                                }
                                sendProgress(0, 4, false, false);
                                CLGStatus = SmsBackupUtils.uploadBackupFile(appContext, clgUploadTo, SmsBackupUtils.clgTypeName);
                                if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                {
                                    AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Upload call log:" + CLGStatus);
                                }
                            }
                            AppUtils.writeAntiSpamLog("BackupRunnable::upload server:" + SMSStatus + "," + contactStatus + "," + CLGStatus);
                            if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                                AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "Trang thai upload server:" + SMSStatus + "," + contactStatus + "," + CLGStatus);
                        }
                        else
                        {
                            // With no network, all three statuses become -1, even for types that
                            // were not written, so the final message reports an upload failure.
                            SMSStatus = contactStatus = CLGStatus = -1;
                        }
                    }
                //save in sdcard
                if(BackupSettings.getInstance(appContext).isSaveFileInSdcard(false))
                {
                    if(contactWritten)
                    {
                        String contactSdcard = this.backupDir + "Cts.bkm";
                        String contactLocal = tempDirTrace + File.separator + "Cts.bkm";
                        String contactTemp = tempDirTrace + File.separator + "tnCts.bkm";
                        
                        File contact = new File(contactSdcard);
                        // A merge happens only when merging is on and a non-empty card copy
                        // exists. The card copy is decompressed into the "tn" file, and the merge
                        // result overwrites the local file.
                        if(contact.exists() && contact.length() > 0L)
                        {
                            if(mergeData)
                            {
                                SmsBackupUtils.decompressFile(appContext, contactSdcard, contactTemp, null);
                                UrlBuilder.mergeContacts(contactLocal, contactTemp, contactLocal);
                            }
                        }
                        // The local file, merged or not, is compressed over the card path,
                        // replacing any earlier copy there; the media scan then announces the new
                        // file to the system.
                        SmsBackupUtils.compressFile(appContext, contactLocal, contactSdcard, null);
                        AppUtils.notifyMediaScan(appContext, contactSdcard);
                    }
                    if(smsWritten)
                    {
                        String smsSdcard = this.backupDir + "Mse.bkm";
                        String smsLocal = tempDirTrace + File.separator + "Mse.bkm";
                        String smsTemp = tempDirTrace + File.separator + "tnMse.bkm";

                        File sms = new File(smsSdcard);
                        if(sms.exists() && sms.length() > 0L)
                        {
                            if(mergeData)
                            {
                                SmsBackupUtils.decompressFile(appContext, smsSdcard, smsTemp, null);
                                UrlBuilder.mergeSms(smsLocal, smsTemp, smsLocal);
                            }
                        }
                        SmsBackupUtils.compressFile(appContext, smsLocal, smsSdcard, null);
                        AppUtils.notifyMediaScan(appContext, smsSdcard);
                    }
                    if(callLogWritten)
                    {
                        String clgSdcard = this.backupDir + "Clg.bkm";
                        String clgLocal = tempDirTrace + File.separator + "Clg.bkm";
                        String clgTemp = tempDirTrace + File.separator + "tnClg.bkm";

                        File clg = new File(clgSdcard);
                        if(clg.exists() && clg.length() > 0L)
                        {
                            if(mergeData)
                            {
                                SmsBackupUtils.decompressFile(appContext, clgSdcard, clgTemp, null);
                                UrlBuilder.mergeCallLogs(clgLocal, clgTemp, clgLocal);
                            }
                        }
                        SmsBackupUtils.compressFile(appContext, clgLocal, clgSdcard, null);
                        AppUtils.notifyMediaScan(appContext, clgSdcard);
                    }
                }
                // The temporary folder is deleted only after both the server and card stages have
                // used its files.
                if(tempDir.exists())
                {
                    SmsBackupUtils.deleteRecursive(tempDir);
                }
                // one failed upload fails the run, as in BackupManager
                if(SMSStatus == -1 || contactStatus == -1 || CLGStatus == -1)
                {
                    // The first argument, 1, and the type code 1 go with backupComplete set to
                    // true; the last flag carries the upload result.
                    sendProgress(1, 1, true, false);    //upload false
                }
                else
                {
                    sendProgress(1, 1, true, true);
                    if(AppPrefs.getInstance(appContext).isBuildBackupLog(b))
                    {
                        AppUtils.writeAntiSpamLog("BackupRunnable::generalBackup:" + "upload thanh cong");
                    }
                }
            } else
            {
                // The dialog is shown from this worker thread through AppUtils with the current
                // app context.
                AppUtils.showMessageDialog(appContext, appContext.getString(R.string.sdcard_not_mounting));
            }
        }catch(Exception e)
        {
            // When an exception stops the run, no completion message is sent, and any temporary
            // folder made so far is not deleted.
            e.printStackTrace();
        }
    }   
    
    /**
     * Writes every contact as a vCard entry through VcardComposer into the file at strVCardSet. It
     * returns 1 once the composer reports done, and -1 if the file cannot be opened, the composer
     * fails to open, or any entry fails. The composer is closed in the finally block on every path
     * after it is created.
     */
    public final int backupVcard(Context context, String strVCardSet, int type)
    {
        VcardComposer composer = null;
        Boolean b = false; 
        this.currentIndex = 0;
        SmsBackupUtils.contactsBackedUp = 0;
        try
        {
            FileOutputStream os = null;
            try 
            {
                os = new FileOutputStream(strVCardSet);
            } catch (FileNotFoundException e) 
            {
                if(AppPrefs.getInstance(context).isBuildBackupLog(b))
                {
                    AppUtils.writeAntiSpamLog("BackupRunnable::backupVcard:" + "Loi:" + e.getMessage());
                }
                return -1;
            }
            // The constructor arguments are passed exactly as given; the composer writes through
            // the StreamOutput wrapped around os on the next line.
            composer = new VcardComposer(context, -1073741823, true);
            composer.setOutput(composer.new StreamOutput(os));
            // If open fails, the branch only reads the error message; control leaves the try, the
            // finally block closes the composer, and the method returns -1.
            if(!composer.open())
            {
               String errorMessage = composer.errorMessage; 
            }
            else
            {
                contactCount = composer.countContacts();
                if(AppPrefs.getInstance(context).isBuildBackupLog(b))
                {
                    AppUtils.writeAntiSpamLog("BackupRunnable::backupVcard::ContactInDevice: " + contactCount);
                }
                // Each createOneEntry call writes one contact; the loop ends when the composer
                // reports done, or at the first entry that fails.
                while(!composer.isDone())
                {
                    if(!composer.createOneEntry(type))
                    {
                        String errorMessage = composer.errorMessage;
                        if(AppPrefs.getInstance(context).isBuildBackupLog(b))
                        {
                            AppUtils.writeAntiSpamLog("BackupRunnable::backupVcard: "+"loi composer.createOneEntry");
                        }
                        return -1;
                    }
                    // With type 1, progress is sent before the counters rise, so the first message
                    // reports 0; after n entries both currentIndex and contactsBackedUp equal n.
                    if(type == 1)
                    {
                        sendProgress(this.currentIndex, 1, false, false);
                        currentIndex++;
                        SmsBackupUtils.contactsBackedUp++;
                    }
                }
                return 1;
            }
            
        }finally
        {
            if(composer != null)
                composer.close();
        }
        return -1;
    }
    
    /**
     * Writes the call log as plain text, eight lines per call, in the provider's default sort
     * order. It returns 1 unless an IOException occurs. A null cursor still leaves an empty file
     * and returns 1.
     */
    public final int backupCallLog(String strLogSet, int type)
    {
        int error = -1;
        this.currentIndex = 0;
        PrintWriter writer = null;
        Cursor lstCallInfo = null;
        try {
            writer = new PrintWriter(new FileWriter(strLogSet));
            lstCallInfo = appContext.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
            if(lstCallInfo != null) {
                // Column positions are looked up by name once, before the loop, and reused for
                // every row.
                int callsNumberField = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                int callsDateField = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.DATE);
                int callsTypeField = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.TYPE);
                int callsDuration = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.DURATION);
                int callsNew = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.NEW);
                int callsName = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                int callsNumberType = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE);
                int callsNumberLabel = lstCallInfo.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL);
                callLogCount = lstCallInfo.getCount();
                
                // Each call gives eight lines, in this order: number, date, type, duration, new
                // flag, cached name, number type and number label. Three calls therefore give 24
                // lines, and a null text column prints as the text "null".
                while(lstCallInfo.moveToNext()) 
                {
                    // Progress is sent before currentIndex rises, so the first message reports 0.
                    if(type == 1)
                        sendProgress(currentIndex, 3, false, false);
                    
                    writer.println(lstCallInfo.getString(callsNumberField));
                    writer.println(Long.toString(lstCallInfo.getLong(callsDateField)));
                    writer.println(Integer.toString(lstCallInfo.getInt(callsTypeField)));
                    writer.println(Long.toString(lstCallInfo.getLong(callsDuration)));
                    writer.println(Integer.toString(lstCallInfo.getInt(callsNew)));
                    writer.println(lstCallInfo.getString(callsName));
                    writer.println(lstCallInfo.getString(callsNumberType));
                    writer.println(lstCallInfo.getString(callsNumberLabel));
                    currentIndex++;
                }
            }
            writer.flush();
            // error becomes 1 only after every row has been written and flushed without an
            // IOException.
            error = 1;
        } catch (IOException e) {
            
            e.printStackTrace();
        } finally 
        {
            // The cursor and the writer are both closed whatever the outcome; each is checked for
            // null because either may not have been created.
            if(lstCallInfo != null)
                lstCallInfo.close();
            if(writer != null)
                writer.close();
        }
        return error;
    }
    
    /**
     * Posts the stored credentials, the file name and the backup type as a form to
     * ServerUrls.uploadUrl, then parses the reply with UrlBuilder.parseResponse. Each result value
     * is Base64-decoded and written to downloadToDir + fileName. Errors are only printed, so
     * callers check the file's existence and length instead.
     */
    @TargetApi(8)
    public final void downloadFiles(String fileName, String typeFile, String downloadToDir) 
    {
        BasePrefs PREFS = AppPrefs.getInstance(appContext);
        
        try 
        {
                // A new cookie store and context are made on every call, so no session carries
                // over between downloads.
                CookieStore cookieStore = new BasicCookieStore();
                HttpContext httpContext = new BasicHttpContext();
                httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Username and password come from the stored preference keys, and each is an empty
                // string when its key is absent.
                nameValuePairs.add(new BasicNameValuePair("username", PREFS.preferences.getString("HavePhoneNumber", "")));
                nameValuePairs.add(new BasicNameValuePair("password", PREFS.preferences.getString("MD5Pass", "")));            
                nameValuePairs.add(new BasicNameValuePair("filename", fileName));
                nameValuePairs.add(new BasicNameValuePair("typebak", typeFile));
                
                // The URL is built once and cached in a static field shared with other users of
                // ServerUrls.
                if (ServerUrls.uploadUrl == null)
                            ServerUrls.uploadUrl = UrlBuilder.buildUrl("");
                HttpPost httpPost = new HttpPost(ServerUrls.uploadUrl);
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpPost.setEntity(urlEncodedFormEntity);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                   
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                HttpResponse httpResponse = defaultHttpClient.execute(httpPost, httpContext);
                httpResponse.getStatusLine().getStatusCode();
                    
                String response = AppUtils.readStream(httpResponse.getEntity().getContent());
                List<ResultPair> results = UrlBuilder.parseResponse(response);
                if (!results.isEmpty())
                {
                    // Every result writes to the same file after deleting it, so with several
                    // results only the last one decoded stays on disk.
                    for(int i = 0;i < results.size();i++)
                    {
                        // A result that fails to decode or write is printed and skipped, and the
                        // loop goes on with the next result.
                        try
                        {
                            byte[] data = Base64.decode(results.get(i).value,Base64.DEFAULT);
                
                            // The directory and the name are joined with no separator; with "…/sv"
                            // and "Cts.bkm" the file becomes "…/svCts.bkm".
                            File file = new File(downloadToDir + fileName);
                            if(file.exists()) 
                                file.delete();                                                                                  
                            FileOutputStream fOut = new FileOutputStream(downloadToDir + fileName);                             
                     
                            fOut.write(data);
                            fOut.close();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return;
                }        
                
                return;
         } catch (UnsupportedEncodingException e) 
         {
             e.printStackTrace();
         } catch (ClientProtocolException e) 
         {
             e.printStackTrace();
         } catch (IOException e) 
         { 
             e.printStackTrace();
         }catch (IllegalStateException e) 
         { 
             e.printStackTrace();
         }   
         
         return;
    }     
}
