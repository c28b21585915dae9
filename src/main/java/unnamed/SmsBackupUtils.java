/*
 * Static helpers for SMS and file backup. writeSmsXml reads messages through querySmsCursor and
 * writes a compact XML file with one-letter tags. compressFile deflates a file while XOR-masking
 * its first 77 bytes with the MD5 hex digest of a key, and decompressFile reverses both steps.
 * uploadBackupFile and downloadBackupFile move files to and from server URLs cached in ServerUrls,
 * sending the stored phone number and MD5Pass. Counts, flags and the email list live in public
 * static fields that every caller shares.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Xml;

import com.braverex.backup.BackupScheduleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlSerializer;

public class SmsBackupUtils {

	/**
	 * Null until loadContactEmails runs; each call replaces it with a new list.
	 */
	public static List<String> emailAddresses;

	/**
	 * Splits the reply on '\n' into lines and each line on ':' into tokens. Only lines with
	 * exactly two tokens become pairs, so "result:1" gives ("result","1") and "result:imei:0" is
	 * dropped. StringTokenizer skips empty tokens, so "a::b" also counts as two.
	 */
	public static List<ResultPair> parseEntries(String response) {
		List<ResultPair> kett_qua = new ArrayList<ResultPair>();
		StringTokenizer lines = new StringTokenizer(response, "\n");
		while (lines.hasMoreElements()) {
			String line = lines.nextToken();
			StringTokenizer parts = new StringTokenizer(line, ":");
			ResultPair entry;
			if (parts.countTokens() != 2) {
				entry = null;
			} else {
				entry = new ResultPair(parts.nextToken(), parts.nextToken());
			}
			if (entry != null) {
				kett_qua.add(entry);
			}
		}

		return kett_qua;
	}

	/**
	 * Returns 0 when the file is missing and 1 when the reply contains "result:1". It returns -1
	 * for a non-200 status, an imei-0 reply, any other reply, or an I/O error.
	 */
	public static int uploadBackupFile(Context context, String path,
			String typebak) {
		File file = new File(path);
		if (!file.exists())
			return 0;
		String phone = AppPrefs.getInstance(context).prefs.getString(
				"HavePhoneNumber", "");
		String key = AppPrefs.getInstance(context).prefs.getString(
				"MD5Pass", "");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);
		if (ServerUrls.uploadUrl == null) {
			ServerUrls.uploadUrl = UrlBuilder
					.buildUrl("");
		}
		HttpPost httpPost = new HttpPost(ServerUrls.uploadUrl);
		MultipartEntity multipartEntity = new MultipartEntity();
		// Disables Expect: 100-continue, so the multipart body is sent without waiting for an
		// interim server response.
		httpClient.getParams().setBooleanParameter(
				CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// Errors while building parts are swallowed, and the post is still sent with whatever
		// parts were added before the failure.
		try {
			multipartEntity.addPart("file", new FileBody(file));
			multipartEntity.addPart("TYPE", new StringBody("text/xml"));
			multipartEntity.addPart("typebak", new StringBody(typebak));
			multipartEntity.addPart("username", new StringBody(phone));
			multipartEntity.addPart("password", new StringBody(key));
			multipartEntity.addPart("imei",
					new StringBody(AppUtils.getImei(context)));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		httpPost.setEntity(multipartEntity);
		try {

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = AppUtils.readStream(httpResponse.getEntity()
						.getContent());
				AppUtils.logMessage("UPLOAD - tv", response);
				// An exact "result:imei:0" reply, with or without a trailing newline, shows the
				// verify-again help and returns -1 before the success check.
				if (response.equals("result:imei:0")
						|| response.equals("result:imei:0\n")) {
					AppUtils.showVerifyAgainHelp(context);
					return -1;
				}
				// This is a substring test, so any reply containing "result:1" anywhere counts as
				// success.
				if (response.contains("result:1"))
					return 1;
				else {
					return -1;
				}
			} else {
				return -1;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * One-letter element names for the SMS XML: messages are "s" with fields a, p, d, b, t under
	 * root "r" (rootTag). Changing them changes the file format.
	 */
	public static String addressTag = "a";
	public static String bodyTag = "b";
	public static String typeTag = "t";
	public static String smsTag = "s";
	public static String personTag = "p";
	public static String dateTag = "d";

	/**
	 * Returns 1 and sets numberOfSmsBackupTotal to smsCount on success. It returns -1 when there
	 * is no cursor, no messages, the file can't be created or opened, or serialization throws.
	 */
	@TargetApi(8)
	public static int writeSmsXml(Context context, String filePath1) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reset first, so any failed run leaves the count at 0.
		numberOfSmsBackupTotal = 0;
		Cursor sms = querySmsCursor(context);
		if (sms == null)
			return -1;
		// smsCount is static and keeps this value even if a later step fails.
		smsCount = sms.getCount();
		if (smsCount < 1)
			return -1;
		sms.moveToFirst();
		File file = new File(filePath1);
		try {
			// createNewFile only reports whether the file was new; an existing file is truncated
			// when the stream opens it.
			file.createNewFile();
		} catch (IOException e1) {
			return -1;
		}
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			return -1;
		}
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(fileos, "UTF-8");
			// Writes an XML declaration with standalone="yes".
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.startTag(null, rootTag);

			// Column indices follow the querySmsCursor projection: 0 address, 1 person, 2 date, 3
			// body, 4 type.
			String address = "";
			Long contact = Long.valueOf(0);
			Integer type = Integer.valueOf(0);
			// Fields nest in the fixed order a, p, d, b, t. A null address leaves an empty "s"
			// element, and a null body ends the message after its date. Every branch closes "s"
			// and advances the cursor, so each row is visited once.
			for (int i = 0; i < smsCount; i++) {
				xmlSerializer.startTag(null, smsTag);
				address = sms.getString(0);
				if (address != null) {
					xmlSerializer.startTag(null, addressTag);
					xmlSerializer.text(sms.getString(0));
					xmlSerializer.endTag(null, addressTag);
					contact = sms.getLong(1);
					if (contact != null) {
						xmlSerializer.startTag(null, personTag);
						xmlSerializer.text(Long.toString(contact.longValue()));
						xmlSerializer.endTag(null, personTag);
						contact = sms.getLong(2);
						if (contact != null) {
							xmlSerializer.startTag(null, dateTag);
							xmlSerializer.text(Long.toString(contact
									.longValue()));
							xmlSerializer.endTag(null, dateTag);
							address = sms.getString(3);
							if (address != null) {
								xmlSerializer.startTag(null, bodyTag);
								// Stores the body Base64-encoded on one line (NO_WRAP), using the
								// platform default charset; for example "hi" becomes "aGk=".
								xmlSerializer
										.text(Base64
												.encodeToString(
														address.getBytes(),
														Base64.NO_WRAP));
								xmlSerializer.endTag(null, bodyTag);
								type = sms.getInt(4);
								if (type != null) {
									xmlSerializer.startTag(null, typeTag);
									xmlSerializer.text(Integer.toString(type
											.intValue()));
									xmlSerializer.endTag(null, typeTag);
									xmlSerializer.endTag(null, smsTag);
									sms.moveToNext();
								} else {
									xmlSerializer.endTag(null, smsTag);
									sms.moveToNext();
								}
							} else {
								xmlSerializer.endTag(null, smsTag);
								sms.moveToNext();
							}
						} else {
							xmlSerializer.endTag(null, smsTag);
							sms.moveToNext();
						}
					} else {
						xmlSerializer.endTag(null, smsTag);
						sms.moveToNext();
					}
				} else {
					xmlSerializer.endTag(null, smsTag);
					sms.moveToNext();
				}
			}
			sms.close();
			xmlSerializer.endTag(null, rootTag);
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			fileos.close();
			// Counts every visited row, including messages written with only some fields.
			numberOfSmsBackupTotal = smsCount;
			return 1;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Posts username, password, filename and typebak as a UTF-8 form, then parses a 200 reply with
	 * parseEntries. It returns true when no two-part line comes back, leaving the file untouched.
	 * It returns false for a non-200 status, a filename resolving outside pathParam2, or an I/O
	 * error.
	 */
	public static final boolean downloadBackupFile(Context context,
			String pathParam2, String outputFileName, String typebak) {
		try {
			BasicCookieStore cookiekStore = new BasicCookieStore();

			HttpContext localContext = new BasicHttpContext();

			// Gives this request its own cookie store through the local context.
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookiekStore);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String phone = AppPrefs.getInstance(context).prefs.getString(
					"HavePhoneNumber", "");
			nameValuePairs.add(new BasicNameValuePair("username", phone));
			nameValuePairs.add(new BasicNameValuePair("password",
					AppPrefs.getInstance(context).prefs.getString(
							"MD5Pass", "")));
			nameValuePairs
					.add(new BasicNameValuePair("filename", outputFileName));
			nameValuePairs.add(new BasicNameValuePair("typebak", typebak));
			if (ServerUrls.downloadUrl == null) {
				ServerUrls.downloadUrl = UrlBuilder
						.buildUrl("");
			}
			HttpPost httpPost = new HttpPost(ServerUrls.downloadUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost,
					localContext);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = AppUtils.readStream(httpResponse.getEntity()
						.getContent());
				List<ResultPair> result = parseEntries(response);
				if (result.isEmpty()) {
					return true;
				}

				File outPut = new File(pathParam2, outputFileName);
				// Stops names such as "../x" from writing outside pathParam2.
				if (!isInsideFolder(pathParam2, outPut)) {
					return false;
				}
				if (outPut.exists()) {
					outPut.delete();
				}
				// Each value is Base64-decoded and written by a new stream in overwrite mode, so
				// the file ends up holding the last entry that decoded. A decode failure is logged
				// and that entry skipped, and keys are ignored.
				for (int i = 0; i < result.size(); i++) {
					try {
						byte[] decryptApp = Base64.decode(
								result.get(i).value, Base64.DEFAULT);
						FileOutputStream fos = new FileOutputStream(outPut);
						fos.write(decryptApp);
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return true;

			} else {
				return false;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Compares canonical paths, with a trailing separator added to the base. For example, folder
	 * "/data/bak" matches "/data/bak/f.xml" but not "/data/bak2/f.xml".
	 */
	private static boolean isInsideFolder(String folder, File file)
			throws IOException {
		String base = new File(folder, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * A null or empty key disables masking. Otherwise the key's MD5 hex string bytes mask the
	 * data. Pass one deflates into a temp file in the app files dir; pass two copies that file to
	 * pathOut, or back over pathIn when pathOut is null. Returns 1 or -1.
	 */
	public static int compressFile(Context context, String pathIn, String pathOut,
			String secretKey) {
		byte[] secKey = null;
		if (secretKey == null) {
			secKey = "".getBytes();
		} else if (secretKey.length() > 0) {
			// Indexing with i % 32 below needs a digest of at least 32 bytes.
			String mdsTring = AppUtils.md5Hex(secretKey.getBytes());
			secKey = mdsTring.getBytes();
		} else {
			secKey = "".getBytes();
		}

		try {

			FileInputStream inputStream = new FileInputStream(pathIn);
			// pathIn needs a '.' after its last '/'; for example "/sdcard/b/sms.xml" gives temp
			// name "smscompress.tmp".
			String nameTmp = pathIn.substring(pathIn.lastIndexOf('/') + 1,
					pathIn.lastIndexOf('.'));
			File fileTmp = new File(context.getFilesDir().getAbsolutePath() + "/"
					+ nameTmp + "compress.tmp");
			FileOutputStream fos = new FileOutputStream(fileTmp);

			DeflaterOutputStream dos = new DeflaterOutputStream(fos);
			int data = inputStream.read();
			int i = 0;
			int sizeHead = 77;
			while (data != -1) {

				// only the leading bytes are masked with the key digest; without a key, none are
				if (i < sizeHead && secKey.length > 0) {
					// Masking happens before deflating, so decompressFile must inflate first and
					// then unmask. With i cycling, byte 0 and byte 32 both use secKey[0], and byte
					// 76 uses secKey[12].
					dos.write(data ^ secKey[i % 32]);
					i++;
				} else {
					dos.write(data);
				}

				data = inputStream.read();
			}
			dos.close();
			inputStream.close();
			fos.close();
			// The temp file lets pathIn be overwritten in place; opening pathIn for writing while
			// still reading it would truncate the source.
			inputStream = new FileInputStream(fileTmp);
			if (pathOut == null) {
				fos = new FileOutputStream(pathIn);
			} else {
				File file = new File(pathOut);
				fos = new FileOutputStream(file);
			}
			int count;
			byte buf[] = new byte[1024];
			while ((count = inputStream.read(buf)) > 0) {
				fos.write(buf, 0, count);
			}
			inputStream.close();
			fos.close();

			if (fileTmp.exists()) {
				fileTmp.delete();
			}

			return 1;
		} catch (FileNotFoundException e) {
			e.toString();
		} catch (IOException e) {
			e.toString();
		}
		return -1;
	}

	/**
	 * Mirrors compressFile: it inflates pathIn, unmasks the first 77 bytes with the same key
	 * derivation, and copies the result through a temp file to pathOut or over pathIn. A different
	 * key changes only those 77 bytes. Returns 1 or -1.
	 */
	public static int decompressFile(Context context, String pathIn, String pathOut,
			String secretKey) {
		FileInputStream inputStream = null;

		File decompress = new File(pathIn);
		decompress.setWritable(true);

		if (pathOut != null) {
			File file = new File(pathOut);
			file.setWritable(true);
		}
		byte[] secKey = null;
		if (secretKey == null) {
			secKey = "".getBytes();
		} else if (secretKey.length() > 0) {
			String mdsTring = AppUtils.md5Hex(secretKey.getBytes());
			secKey = mdsTring.getBytes();
		} else {
			secKey = "".getBytes();
		}
		try {
			inputStream = new FileInputStream(pathIn);
			String name = pathIn.substring(pathIn.lastIndexOf('/') + 1,
					pathIn.lastIndexOf('.'));
			File fileTmp = new File(context.getFilesDir().getAbsolutePath() + "/"
					+ name + "decompress.tmp");
			FileOutputStream fos = new FileOutputStream(fileTmp);
			// Input that isn't deflate data makes read throw a ZipException, an IOException, so
			// the method returns -1.
			InflaterInputStream dis = new InflaterInputStream(inputStream);
			FileOutputStream fosFech = null;
			int data = dis.read();
			int i = 0;
			int sizeHead = 77;
			while (data != -1) {
				// only the leading bytes are masked with the key digest; without a key, none are
				if (i < sizeHead && secKey.length > 0) {
					fos.write(data ^ secKey[i % 32]);
					i++;
				} else {
					fos.write(data);
				}
				data = dis.read();
			}
			dis.close();
			inputStream.close();
			fos.close();
			inputStream = new FileInputStream(fileTmp);
			if (pathOut == null) {
				fosFech = new FileOutputStream(pathIn);
			} else {
				File fileOut = new File(pathOut);
				fosFech = new FileOutputStream(fileOut);
			}
			byte buf[] = new byte[1024];
			int count;
			while ((count = inputStream.read(buf)) > 0) {
				fosFech.write(buf, 0, count);
			}
			inputStream.close();
			fosFech.close();

			if (fileTmp.exists()) {
				fileTmp.delete();
			}

			return 1;
		} catch (IOException e) {
			e.toString();
		}

		return -1;
	}

	/**
	 * Runs one email query per contact, filtered by CONTACT_ID, and appends each DATA value.
	 * Duplicates across contacts are kept, and a null contacts cursor leaves the list empty.
	 */
	public static void loadContactEmails(Context context) {
		int count = 0;
		emailAddresses = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		if (cur != null) {
			count = cur.getCount();

			if (count > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor emailCur = cr
							.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID
											+ " = ?", new String[] { id }, null);

					if (emailCur != null) {
						while (emailCur.moveToNext()) {
							// This would allow you get several email addresses
							String email = emailCur
									.getString(emailCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							emailAddresses.add(email);
						}

						emailCur.close();
					}
				}
			}
			cur.close();
		}

	}

	/**
	 * smsCount holds the row count of the last cursor writeSmsXml opened.
	 */
	public static String rootTag = "r";
	public static int smsCount = 0;
	/** Number of messages the last writeSmsXml wrote; 0 when it wrote none. */
	public static int numberOfSmsBackupTotal = 0;

	/**
	 * Returns the thread_id of the newest message whose address equals the input or its normalized
	 * form. If none matches and the input is longer than 8 characters, it retries with a suffix
	 * match "%"+normalized. It returns -1 when nothing matches or any exception occurs; for
	 * example, an 8-character input skips the retry.
	 */
	public static final long getSmsThreadId(final Context context,
			final String normalizedAddress) {
		long threadId = -1;
		Cursor cursor = null;
		try {
			final Uri CONTENT_URI = Uri.parse("content://sms");
			cursor = context.getContentResolver().query(
					CONTENT_URI,
					new String[] { "thread_id" },
					"address = ? or address = ?",
					new String[] {
							normalizedAddress,
							AppUtils.normalizePhoneNumber(context,
									normalizedAddress) }, "date DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					threadId = cursor.getLong(0);
				}
				cursor.close();
				// Nulling after close keeps the finally block from closing the first cursor again.
				cursor = null;
			}
			if (threadId == -1
					&& normalizedAddress.length() > 8) {
				cursor = context.getContentResolver().query(
						CONTENT_URI,
						new String[] { "thread_id" },
						"address like ?",
						new String[] { "%"
								+ AppUtils.normalizePhoneNumber(context,
										normalizedAddress) }, "date DESC");
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						threadId = cursor.getInt(0);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}

		}
		return threadId;
	}

	/**
	 * The projection order fixes the column indices writeSmsXml reads, and rows come newest first.
	 * The caller owns and must close the cursor.
	 */
	public static Cursor querySmsCursor(Context context) {
		// Create a cursor to get sms info
		Uri latestMessageIDuri = Uri.parse("content://sms");
		return context.getContentResolver().query(
				latestMessageIDuri,
				new String[] { "address", "person", "date", "body", "type" },
				null, null, "date DESC");
	}

	/**
	 * Deletes files directly and empties directories depth-first. A directory is removed only if
	 * it is empty afterwards, delete failures are ignored, and a null argument does nothing.
	 */
	public static void deleteRecursive(File file) {
		if (file != null && file.isDirectory()) {
			if (file.listFiles() != null && file.listFiles().length == 0) {
				file.delete();
			} else {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						deleteRecursive(child);
					}
					// Any child that couldn't be deleted keeps its parent directory in place.
					if (file.list().length == 0) {
						file.delete();
					}
				}
			}
		} else if (file != null) {
			file.delete();
		}
	}

	public static boolean isRunning = false;
	public static Stack<Thread> threadStack = new Stack<Thread>();

	/**
	 * Starts BackupScheduleService only when weekly SMS backup is enabled and the stored next time
	 * is nonzero and already past. A stored 0, which is also the default for a missing key, never
	 * starts it, and this method doesn't update the next time.
	 */
	public static void startWeeklyBackupIfDue(Context context) {
		if (BackupSettings.getInstance(context).isWeeklySmsBackup()) {
			long nextTimeAutoBackupSms = BackupSettings.getInstance(context).prefs
					.getLong(
							"nextTimeAutoBackupWeekly",
							0);

			if (nextTimeAutoBackupSms != 0) {
				if (nextTimeAutoBackupSms < System.currentTimeMillis()) {
					Intent intent = new Intent(context, BackupScheduleService.class);
					context.startService(intent);
				}
			}
		}
	}

	public static boolean isRestoring = false;

	public static int contactsBackedUp = 0;

	public static boolean isCanceled = false;

	public static String lastError = "";

	public static String ctsTypeName = "CTS";

	public static String clgTypeName = "CLG";

	public static String smsTypeName = "SMS";
}
