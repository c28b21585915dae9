/*
 * Restores contacts, text messages and the call log from compressed backup files on external
 * storage, reporting progress through a shared handler. create keeps a new instance in a static
 * field, and run calls doRestore. doRestore picks the sources from bits of the flag value (4
 * contacts, 1 SMS, 2 call log), in that order. It hands each file to restoreVcard, restoreSms or
 * restoreCallLog, which decompress or read it into app storage and import it. The handler, the
 * counters and the lock are static, so each new instance replaces them for every caller of
 * sendProgress.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.util.Base64;

import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RestoreTask implements Runnable {

	public Context context;
	public static RestoreTask instance;
	public int restoreFlags;
	public static RestoreProgressHandler progressHandler;
	public static int restoreMode;
	public boolean serverBackup = false;

	/**
	 * Assigns the static handler and mode and creates a new lock object, so constructing any
	 * instance replaces state shared by all instances. sendProgress needs at least one instance to
	 * have been constructed first.
	 */
	public RestoreTask(Context context, int flags,
			RestoreProgressHandler progressHandler2, int nguon,
			boolean serverBackup) {
		this.context = context;
		restoreFlags = flags;
		progressHandler = progressHandler2;
		restoreMode = nguon;
		this.serverBackup = serverBackup;
		lock = new Object();

	}

	/**
	 * Synchronized on the class, so two concurrent creations cannot interleave their static
	 * assignments. The returned object is also kept in instance.
	 */
	public static synchronized RestoreTask create(Context context, int flags,
			RestoreProgressHandler progressHandler2, int nguon,
			boolean serverBackup) {
		instance = new RestoreTask(context, flags, progressHandler2, nguon,
				serverBackup);
		return instance;
	}

	@Override
	public void run() {
		doRestore(restoreFlags);

	}
	public static Object lock;

	/**
	 * While restore_complete is false, the bundle carries the running count and a type code. When
	 * it is true, the bundle carries only the three final totals, and the first two arguments are
	 * ignored. The lock is reentrant, so calls made from doRestore, which already holds it, do not
	 * block.
	 */
	public static void sendProgress(int number_restore, int type_restore,
			boolean restore_complete, int number_sms_restored,
			int number_con_restored, int number_call_restored) {
		synchronized (lock) {

			Message message = progressHandler.obtainMessage();

			if (!restore_complete) {
				Bundle bundle = new Bundle();
				bundle.putInt("number_restored", number_restore);
				bundle.putInt("type_restore", type_restore);
				bundle.putBoolean("restore_complete", restore_complete);
				message.setData(bundle);
			} else {
				Boolean restore_complete2 = restore_complete;
				Bundle bundle = new Bundle();
				bundle.putBoolean("restore_complete", restore_complete2);
				bundle.putInt("number_sms_restored", number_sms_restored);
				bundle.putInt("number_con_restored", number_con_restored);
				bundle.putInt("number_call_restored", number_call_restored);
				message.setData(bundle);
			}

			progressHandler.sendMessage(message);
		}
	}

	public String externalDir = "";
	public String backupDir = File.separator + "BKAV" + File.separator;
	/**
	 * Static totals that doRestore resets before each restore type and reports in the completion
	 * message.
	 */
	public static int smsCount;
	public static int contactCount;
	public static int callCount;
	public String basePath = "";

	public final void doRestore(int restoreFlags) {
		// The lock is held for the whole restore, so another task's doRestore, and sendProgress
		// calls from other threads, wait until this restore finishes.
		synchronized (lock) {
			sendProgress(0, 0, false, 0, 0, 0);
			externalDir = Environment.getExternalStorageDirectory().toString();
			basePath = externalDir + backupDir;
			// Files are read from the BACKUP folder, or from its SERVER subfolder when the task
			// was created for a server backup.
			String pathBackup = basePath + "BACKUP/";

			if (serverBackup) {
				pathBackup = basePath + "BACKUP/SERVER/";
			}

			if (AppPrefs.getInstance(context)
					.isBuildBackupLog(Boolean.valueOf(false))) {
				AppUtils.writeAntiSpamLog(
						"RestoreRunnable::doRestore: Bat dau phuc hoi: "
								+ pathBackup);
			}

			String decompressFileName = context.getFilesDir().toString()
					+ "/decompress";
			String decompressFileNameVcf = decompressFileName + ".vcf";
			sendProgress(0, 5, false, 0, 0, 0);
			// Each counter is reset on every path, with the type selected or not, so the final
			// message never carries a value left from an earlier run.
			if ((restoreFlags & 4) > 0) {
				if (AppPrefs.getInstance(this.context)
						.isBuildBackupLog(Boolean.valueOf(false))) {
					AppUtils.writeAntiSpamLog(
							"RestoreRunnable::doRestore: Phuc hoi danh ba");
				}
				sendProgress(0, 7, false, 0, 0, 0);

				// decompressFile returns -1 on failure, in which case no contacts are imported and
				// the temporary vcf file is never created.
				if (SmsBackupUtils.decompressFile(this.context, pathBackup
						+ "Cts.bkm", decompressFileNameVcf, null) != -1) {
					contactCount = 0;
					restoreVcard(Uri.parse("file://" + decompressFileNameVcf));
					File file = new File(decompressFileNameVcf);
					if (file.exists()) {
						file.delete();
					}
				} else {
					contactCount = 0;
				}
			} else {
				contactCount = 0;
			}

			if ((restoreFlags & 1) > 0) {
				if (AppPrefs.getInstance(this.context)
						.isBuildBackupLog(Boolean.valueOf(false))) {
					AppUtils.writeAntiSpamLog(
							"RestoreRunnable::doRestore: Phuc hoi tin nhan");
				}
				smsCount = 0;
				sendProgress(0, 6, false, 0, 0, 0);
				if (AppPrefs.getInstance(this.context)
						.isBuildBackupLog(Boolean.valueOf(false))) {
					// logSms runs both before and after the import when backup logging is on, so
					// the log records the message store in both states.
					logSms();
				}
				// The return values of restoreSms and restoreCallLog are not checked, so the
				// completion message is still sent with whatever counts were reached.
				restoreSms(this.context, pathBackup + "Mse.bkm");

				if (AppPrefs.getInstance(this.context)
						.isBuildBackupLog(Boolean.valueOf(false))) {
					logSms();
				}
			} else {
				smsCount = 0;
			}

			if ((restoreFlags & 2) > 0) {
				if (AppPrefs.getInstance(this.context)
						.isBuildBackupLog(Boolean.valueOf(false))) {
					AppUtils.writeAntiSpamLog(
							"RestoreRunnable::doRestore: Phuc hoi nhat ki");
				}
				callCount = 0;
				sendProgress(0, 8, false, 0, 0, 0);
				restoreCallLog(this.context, pathBackup + "Clg.bkm");
			} else {
				callCount = 0;
			}

			BackupRestoreCompleteNotifyActivity.restorePath = "";
			sendProgress(0, 0, true, smsCount, contactCount, callCount);
		}
	}

	/**
	 * Parses the vCard at mIfile into callback and stores which parser ran under
	 * "VcardVersionWhenRestore": 1 for VcardParser, 2 for AltVcardParser. If the first parser
	 * throws MessageException2, the file is reopened and parsed again with AltVcardParser. A
	 * second failure becomes a ProcessingException. I/O errors and parse errors return false and
	 * add the URI to failedList when one is given, but a VcardParseException is rethrown when
	 * isv3c is true.
	 */
	public final boolean parseVcard(Uri mIfile, String chaset,
			BackupCallback callback, VcardMeta meta, boolean isv3c,
			List<String> failedList) throws VcardParseException {
		ContentResolver contentsresolver = this.context.getContentResolver();
		BasePrefs prefs = AppPrefs.getInstance(this.context);
		try {
			InputStream is = contentsresolver.openInputStream(mIfile);
			VcardParser parser = new VcardParser(meta);
			prefs.preferences.edit().putInt("VcardVersionWhenRestore", 1).commit();
			try {
				try {
					parser.parse(is, chaset, callback, false);
					return true;
				} catch (MessageException2 e) {
					e.printStackTrace();
					try {
						is.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					// The first attempt may have left a half-built entry and changed field types
					// in the importer, so both are reset before the retry replays the file from
					// the start.
					if (callback instanceof VcardImporter) {
						((VcardImporter) callback).pending = null;
						((VcardImporter) callback).fieldTypes = new VcardFieldTypes.DefaultFieldTypes();
					}
					is = contentsresolver.openInputStream(mIfile);
					try {
						parser = new AltVcardParser();
						prefs.preferences.edit().putInt("VcardVersionWhenRestore", 2)
								.commit();
						parser.parse(is, chaset, callback, false);
					} catch (MessageException2 e2) {
						throw new ProcessingException(
								"vCard with unspported version.");
					}
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.getMessage();
			return false;
		} catch (TextBase e) {
			if (e instanceof VcardParseException && isv3c) {
				throw (VcardParseException) e;
			}

			if (failedList != null) {
				failedList.add(mIfile.toString());
			}
			return false;
		} catch (ProcessingException e) {
			e.printStackTrace();
			if (failedList != null) {
				failedList.add(mIfile.toString());
			}
			return false;
		}

		return true;
	}

	/**
	 * Reads the file twice. A first pass with a collector and a meta listener finds the charset
	 * and version. A second pass feeds the entries to a VcardImporter built with that charset and
	 * with entry flags taken from the parser recorded in preferences.
	 */
	public final void restoreVcard(Uri mIfile) {

		SmsBackupUtils.loadContactEmails(context);

		if (AppPrefs.getInstance(this.context)
				.isBuildBackupLog(Boolean.valueOf(false))) {
			AppUtils.writeAntiSpamLog(
					"RestoreRunnable::restoreFromVcardFile: Phuc hoi danh ba: "
							+ mIfile);
		}
		ContactCollector collector = new ContactCollector();
		VcardMeta meta = new VcardMeta();
		CompositeListener listener = new CompositeListener(Arrays.asList(
				collector, meta));

		try {
			// Because isv3c is true here, a VcardParseException escapes, and the pass is then
			// repeated with meta given to the parser directly and only the collector as callback.
			parseVcard(mIfile, "iso-8859-1", listener, null, true, null);
		} catch (VcardParseException e1) {
			e1.printStackTrace();
			try {
				parseVcard(mIfile, "iso-8859-1", collector, meta, false, null);
			} catch (VcardParseException e2) {
				e2.printStackTrace();
			}
		}
		String chaset = meta.charset;
		int vcardver = meta.version;
		// When the file declares no charset, one is chosen from the detected version: 1 gives
		// UTF-8, 2 to 4 give SHIFT_JIS, and any other version leaves it null.
		if (chaset != null) {
		} else {
			switch (vcardver) {
			case 1:
				chaset = "UTF-8";
				break;
			case 2:
			case 3:
			case 4:
				chaset = "SHIFT_JIS";
				break;
			default:
				break;
			}
		}

		ArrayList<String> failedList = new ArrayList<String>();
		BasePrefs pref = AppPrefs.getInstance(context);
		// vCard entry type flags, chosen by the version that parsed last
		int mEntryType = 1;
		// A missing or zero preference keeps the default flag value of 1.
		if (pref.preferences.getInt("VcardVersionWhenRestore", 0) == 1) {
			mEntryType = -1073741824;
		} else if (pref.preferences.getInt("VcardVersionWhenRestore", 0) == 2) {
			mEntryType = -1073741823;
		}
		VcardImporter importer;
		// A null charset is passed to the importer unchanged, and iso-8859-1 is substituted only
		// for the parse call that follows.
		if (chaset != null) {
			importer = new VcardImporter(context, chaset, chaset, false,
					mEntryType, null);
		} else {
			importer = new VcardImporter(context, null, null, false,
					mEntryType, null);
			chaset = "iso-8859-1";
		}

		ContentResolver contentsresolver = context.getContentResolver();
		UriChangeTracker tracker = new UriChangeTracker(contentsresolver);
		importer.handlers.add(tracker);

		try {
			if (!parseVcard(mIfile, chaset, importer, meta, false, null))
				return;
		} catch (VcardParseException e1) {
			e1.printStackTrace();
		}
		ArrayList<Uri> uris = tracker.uris;
		if (uris != null && uris.size() == 1) {
			Uri uri = uris.get(0);
		}
	}

	/**
	 * Decompresses the call-log backup and inserts each record that is not already in the
	 * provider. Returns 1 on success and -1 when decompression or reading fails.
	 */
	public int restoreCallLog(Context context, String sFileName) {
		if (AppPrefs.getInstance(context).isBuildBackupLog(Boolean.valueOf(false))) {
			AppUtils.writeAntiSpamLog("RestoreRunnable::restoreCall: Phuc hoi nhat ki cuoc goi ");
		}
		String sFileNameDecompress = context.getFilesDir() + "/decompress.bmh";
		if (SmsBackupUtils.decompressFile(context, sFileName, sFileNameDecompress, null) == -1) {
			return -1;
		}
		try {
			String tmp = null;
			int calltype = 0;
			long date = 0;
			long duration = 0;
			int isnew = 0;

			int count = 0;
			String line;
			BufferedReader reader = new BufferedReader(new FileReader(
					sFileNameDecompress));
			ContentResolver addto = context.getContentResolver();

			String name = null;
			String numbertype = null;
			String numberlabel = null;
			ContentValues values = new ContentValues();

			// Each call entry spans 8 lines: number, date, type, duration,
			// new, name, number type, number label
			while ((line = reader.readLine()) != null) {

				// Each field is reset before it is read, so the literal text "null" yields null or
				// zero instead of keeping the previous record's value.
				switch (count % 8) {
				case 0:
					tmp = null;
					if (!line.equals("null")) {
						tmp = line;
					}
					break;
				case 1:
					date = 0;
					if (!line.equals("null")) {
						date = Long.valueOf(line);
					}
					break;
				case 2:
					calltype = 0;
					if (!line.equals("null")) {
						calltype = Integer.valueOf(line);
					}
					break;
				case 3:
					duration = 0;
					if (!line.equals("null")) {
						duration = Long.valueOf(line);
					}
					break;
				case 4:
					isnew = 0;
					if (!line.equals("null")) {
						isnew = Integer.valueOf(line);
					}
					break;
				case 5:
					name = null;
					if (!line.equals("null")) {
						name = line;
					}
					break;
				case 6:
					numbertype = null;
					if (!line.equals("null")) {
						numbertype = line;
					}
					break;
				case 7:
					numberlabel = null;
					if (!line.equals("null")) {
						numberlabel = line;
					}
					break;
				default:
					break;
				}

				// The eighth line of a record (count 7, 15, 23, and so on) completes it. Trailing
				// lines that do not fill a whole record are read but never inserted.
				if (count % 8 == 7) {
					// callCount counts every complete record, including ones skipped as
					// duplicates, and progress reports it before the increment, so the first
					// record reports 0.
					sendProgress(callCount, 3, false, 0, 0, 0);
					callCount++;
					String phoneNumber = tmp;

					// A call with the same number and date already in the log is skipped, so
					// restoring the same backup twice adds no duplicates.
					Cursor c = addto.query(Calls.CONTENT_URI,
							null,
							Calls.NUMBER + "=? and " + Calls.DATE + "=?",
							new String[] { String.valueOf(phoneNumber),
									String.valueOf(date) }, null);

					if (c != null && c.getCount() == 0) {
						values.clear();
						values.put(Calls.NUMBER, phoneNumber);
						values.put(Calls.DATE, date);
						values.put(Calls.DURATION, duration);
						values.put(Calls.TYPE, calltype);
						values.put(Calls.NEW, isnew);
						values.put(Calls.CACHED_NAME, name);
						values.put(Calls.CACHED_NUMBER_TYPE, numbertype);
						values.put(Calls.CACHED_NUMBER_LABEL, numberlabel);
						addto.insert(Calls.CONTENT_URI, values);
					}
					if (c != null) {
						c.close();
					}
				}
				count++;
			}

			File mFiletmp = new File(sFileNameDecompress);
			if (mFiletmp.exists()) {
				mFiletmp.delete();
			}
			reader.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Decompresses the SMS backup to XML, parses it into FileInfo entries and inserts them into
	 * the SMS provider, walking from the last entry to the first. The FileInfo fields carry
	 * message data: name is the address, path the Base64 body, lastModified the date, size the
	 * person value and flags the type. Returns 1 on success and -1 when decompression, parsing or
	 * setup fails.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public int restoreSms(Context context, String sFileName) {
		Uri sent = Uri.parse("content://sms/sent");
		Uri inbox = Uri.parse("content://sms");
		String xmltempfile = context.getFilesDir() + "/decompress.xml";
		if (SmsBackupUtils.decompressFile(context, sFileName, xmltempfile, null) == -1) {
			return -1;
		}
		SAXParserFactory mSAXFactory = SAXParserFactory.newInstance();
		SAXParser mSAXParser;
		XMLReader mXmlReader = null;
		XmlEntryHandler xmlEntryHandler;
		ArrayList<FileInfo> xmlList;
		boolean writelog = AppPrefs.getInstance(context).isBuildBackupLog(
				Boolean.valueOf(false));
		InputStream in;
		try {

			in = new FileInputStream(xmltempfile);
			BufferedInputStream bin = new BufferedInputStream(in);
			mSAXParser = mSAXFactory.newSAXParser();
			mXmlReader = mSAXParser.getXMLReader();
			// The backup file comes from shared storage; don't resolve external entities
			try {
				mXmlReader.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
			} catch (SAXException e) {
				// parser does not support switching this feature
			}
			InputSource mInputSource = new InputSource(bin);
			xmlEntryHandler = new XmlEntryHandler();
			mXmlReader.setContentHandler(xmlEntryHandler);
			mXmlReader.parse(mInputSource);
			xmlList = xmlEntryHandler.entries;

			ContentValues values = new ContentValues();
			// smsCount is the number of parsed entries, not the number inserted, so duplicates and
			// failed inserts are still counted.
			smsCount = xmlList.size();
			int count = smsCount - 1;
			ContentResolver cr = context.getContentResolver();
			int ishaveDatabase = 0;
			SmsDatabase db = SmsDatabase.getInstance(context);
			SQLiteDatabase database = db.getWritableDatabase();
			// The app's own sms table is emptied, and duplicate checks against it run only when
			// hasCapacity returns a non-zero value.
			try {
				database.delete("sms", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.close();
			}
			ishaveDatabase = SmsDatabase.getInstance(context).hasCapacity(
					context) != 0 ? 1 : 0;
			// With backup logging on, three marker messages with address RESTORE_TEST are written
			// to the sms, sent and inbox URIs before the restore.
			if (writelog) {
				values.clear();
				values.put("address", "RESTORE_TEST");
				values.put("body", "sms");
				cr.insert(Uri.parse("content://sms"), values);

				values.clear();
				values.put("address", "RESTORE_TEST");
				values.put("body", "sent");
				cr.insert(Uri.parse("content://sms/sent"), values);

				values.clear();
				values.put("address", "RESTORE_TEST");
				values.put("body", "inbox");
				cr.insert(Uri.parse("content://sms/inbox"), values);
			}
			// index counts processed entries from 1 for progress reporting, while count walks the
			// list backwards.
			int index = 0;
			FileInfo fileInfo = null;
			while (count >= 0) {
				try {
					fileInfo = xmlList.get(count);
					index++;
					sendProgress(index, 2, false, 0, 0, 0);
					String body = new String(Base64.decode(
							fileInfo.path.toString().getBytes(), Base64.NO_WRAP));
					if (ishaveDatabase == 1) {
						db = SmsDatabase.getInstance(context);
						if (db.exists(fileInfo.lastModified, fileInfo.name)) {
							if (writelog) {
								AppUtils.writeAntiSpamLog(
										"restoreSms: Trung tin nhan khong chen");
							}
							// continue still runs the finally block, so count is decremented and
							// the loop moves on.
							continue;
						}
					}

					String address = fileInfo.name;

					if (threadIdCache == null) {
						threadIdCache = new HashMap<String, Long>();
					}

					// The cache saves a lookup for each repeated address. A -1 result is not
					// cached, so that address is looked up again for its next message.
					long smsThreadID = -1;
					if (threadIdCache.containsKey(address)) {
						smsThreadID = threadIdCache.get(address);
					} else {
						smsThreadID = SmsBackupUtils.getSmsThreadId(context,
								address);
						if (smsThreadID != -1) {
							threadIdCache.put(address, smsThreadID);

						}
					}
					values.clear();
					// Ids of zero or below are stored as thread_id 0.
					if (smsThreadID > 0) {
						values.put("thread_id", smsThreadID);
					} else {
						values.put("thread_id", 0);
					}
					values.put("address", AppUtils.cleanNumber(fileInfo.name));
					values.put("body", body);
					values.put("date", fileInfo.lastModified);
					values.put("person", fileInfo.size);
					values.put("type", fileInfo.flags);
					values.put("read", true);
					try {
						Uri uakt = cr.insert(inbox, values);
						if (writelog) {
							AppUtils.writeAntiSpamLog("URI BT: " + uakt);
						}
					} catch (Exception e) {
						if (writelog) {
							AppUtils.writeAntiSpamLog("Loi  0"
									+ e.getLocalizedMessage());
						}
						try {
							Uri uakt = cr.insert(sent, values);
							if (writelog) {
								AppUtils.writeAntiSpamLog("URI SS: " + uakt);
							}
						} catch (Exception e2) {
							if (writelog) {
								AppUtils.writeAntiSpamLog("Loi 1  "
										+ e2.getLocalizedMessage());
							}
						}
					}

				} catch (Exception e) {
					if (writelog) {
						AppUtils.writeAntiSpamLog("Loi 2  "
								+ e.getLocalizedMessage());
					}
				} finally {
					count--;
				}

			}

			Uri thread = Uri.parse("content://sms/conversations/-1");
			cr.delete(thread, null, null);

			File mFiletmp = new File(xmltempfile);
			mFiletmp.delete();

		} catch (Exception e) {
			if (writelog) {
				Logger.log(e, Logger.start("Loi  3"));
			}
			e.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Logs each row of the querySmsCursor cursor by column position 0 to 4, so the output depends
	 * on that cursor's column order.
	 */
	public void logSms() {
		Cursor cur = SmsBackupUtils.querySmsCursor(context);
		int i = 0;
		while (cur.moveToNext()) {
			i++;
			AppUtils.writeAntiSpamLog("STT " + i + " ADD: "
					+ cur.getString(0) + " PERSI\u1eccN: " + cur.getLong(1) + "DATE "
					+ cur.getLong(2) + " BODY " + cur.getString(3) + " TYPE "
					+ cur.getInt(4));
		}
		cur.close();
	}

	/**
	 * Maps an address to its SMS thread id. It is kept on the instance, so it persists across
	 * restoreSms calls on the same task.
	 */
	public HashMap<String, Long> threadIdCache = new HashMap<String, Long>();
}
