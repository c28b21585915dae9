/*
 * Lists phone numbers for the user to pick, taken either from the call log (extra type_add 1, the
 * default) or from the latest received SMS of each conversation (type_add 2). The tapped number
 * and name are returned through setResult. LoadContactsTask reads rows in the background and
 * passes each entry to the UI thread, which appends it to the list behind the adapter. After every
 * 20 entries the task spins until ScrollLoadListener sees the user within 10 rows of the end.
 * loadedCount and canLoadMore are shared between the two threads, and finish and onDestroy cancel
 * the task.
 */
package com.braverex.antispam.ui;

import com.braverex.antispam.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Telephony.Sms.Inbox;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BackClickListener;
import unnamed.LayoutIds;
import unnamed.ResourceIds;
import unnamed.ViewIds;

public class CallLogSmsActivity extends Activity {

	public class ScrollLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Resume loading when the list is scrolled close to its end
			if (firstVisibleItem + visibleItemCount + 10 >= totalItemCount) {
				// Example: with 25 rows, 10 of them visible from position 6, 6+10+10=26 ≥ 25, so
				// loading resumes. This also fires at once while the list is still short.
				synchronized (CallLogSmsActivity.this) {
					// The reset happens only when the task is paused, so scrolling mid-page
					// doesn't restart the 20-entry count.
					if (!canLoadMore) {
						loadedCount = 0;
						canLoadMore = true;
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	public class ContactAdapter extends ArrayAdapter<ContactEntry> {
		public ArrayList<ContactEntry> items;

		public ContactAdapter(Context context, int textViewResourceId, ArrayList<ContactEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(LayoutIds.row_main_bms, parent, false);
			}
			// items is the same list the task appends to on the UI thread, so pos indexes the
			// current contents.
			ContactEntry entry = this.items.get(pos);
			if (entry != null) {
				TextView name = (TextView) v.findViewById(ViewIds.tv_row_main_bms_title);
				TextView time = (TextView) v.findViewById(ViewIds.tv_row_main_bms_content);
				ImageView icon = (ImageView) v.findViewById(ViewIds.iv_row_main_bms_icon);
				if (entry.avatar != null) {
					icon.setImageBitmap(entry.avatar);
				} else {
					// Pick a placeholder avatar by row position
					Drawable avt = getApplicationContext().getResources().getDrawable(R.drawable.person1);
					// Position 0 falls to the default; 1 to 6 map to person2 to person7. For
					// example, row 9 gives 9%7=2, so person3.
					switch(pos%7) {
						case 1:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person2);
							break;
						case 2:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person3);
							break;
						case 3:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person4);
							break;
						case 4:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person5);
							break;
						case 5:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person6);
							break;
						case 6:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person7);
							break;
						default:
							avt = getApplicationContext().getResources().getDrawable(R.drawable.person1);
					}
					icon.setImageDrawable(avt);
				}
				if (name != null) {
					// An empty contactName shows only the number; otherwise the text is "name:
					// number".
					if (entry.contactName.length() < 1)  {
						name.setText(entry.number);
					} else {
						name.setText(entry.contactName + ": " + entry.number);
					}
				}
				if (time != null) {
					// Holds a formatted call date for call-log rows but the message body for SMS
					// rows.
					time.setText(entry.time);
				}
			}
			return v;
		}
	}

	public class ContactEntry {
		public Bitmap avatar = null;
		public String contactName = "";
		public String number = "";
		public String time = "";

		public ContactEntry() {}
	}

	/**
	 * Only 1 and 2 are handled; any other value leaves both lists and the adapter null.
	 */
	public int pickType;
	public ArrayList<ContactEntry> callLogEntries = null;
	public ArrayList<ContactEntry> smsEntries = null;

	/**
	 * loadedCount counts entries published since the last resume. The task is paused while
	 * canLoadMore is false.
	 */
	public volatile int loadedCount = 0;
	public volatile boolean canLoadMore = false;

	public ContactAdapter adapter;
	public LoadContactsTask loadTask;
	public AppPrefs preferences;

	public class LoadContactsTask extends AsyncTask<Void, ContactEntry, Void> {

		@Override
		@TargetApi(8)
		public Void doInBackground(Void...params) {
			// Each run starts a fresh page of 20.
			loadedCount = 0;
			canLoadMore = true;
			Cursor cursor = null;
			// xu li lay du lieu phan trong phan add tu call log
			if (pickType == 1) {
				callLogEntries.clear();
				ArrayList<String> contactCalllog = new ArrayList();
				try {
					cursor = getApplicationContext().getContentResolver().query(
							CallLog.Calls.CONTENT_URI,
							null,
							null,
							null,
							Calls.DATE + " DESC");
					if (cursor != null) {
						int number = cursor.getColumnIndex(Calls.NUMBER);
						int date = cursor.getColumnIndex(Calls.DATE);
						int type = cursor.getColumnIndex(Calls.TYPE);
						if (cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								if (isCancelled()) {
									break;
								}
								String phoneStr = cursor.getString(number);
								// contactCalllog remembers numbers already shown, so each number
								// appears once, with its latest call time.
								if (!contactCalllog.contains(phoneStr)) {
									ContactEntry entry = new ContactEntry();
									contactCalllog.add(phoneStr);
									entry.number = phoneStr;
									entry.contactName = AppUtils.getContactName(getApplicationContext(),
											phoneStr);
									Date dateObj = new Date(cursor.getLong(date));
									// Formats as hour:minute day/month/year, using the device's
									// default locale.
									entry.time = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())
											.format(dateObj);
									long userId = AppUtils.getContactId(
											getApplicationContext(), phoneStr);
									Bitmap bmp = AppUtils.loadContactPhoto(
											getContentResolver(), userId, 128, 128);
									if (bmp != null) {
										entry.avatar = bmp;
									}
									// publishProgress hands the entry to onProgressUpdate on the
									// UI thread, which is where the list actually grows.
									publishProgress(new ContactEntry[]{entry});

									synchronized (CallLogSmsActivity.this) {
										loadedCount++;
										// Example: when the 20th entry since the last resume is
										// published, canLoadMore drops to false and the loop below
										// holds the task.
										if (loadedCount >= 20) {
											canLoadMore = false;
										}
									}
									// The loop ends when the scroll listener sets canLoadMore
									// again, or when cancel from finish or onDestroy makes
									// isCancelled true.
									while (!canLoadMore && !isCancelled()) {
										// wait until scrolling asks for more items
									}										
								}
							}
						}
						if (cursor != null) {
							cursor.close();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			// Xu ly lay du lieu phan trong phan add tu tin nhan
			else if (pickType == 2) {
				smsEntries.clear();
				cursor = null;
				// The conversations URI yields one row per thread; only thread_id is fetched,
				// newest conversation first.
				Uri smsUri = Uri.parse("content://sms/conversations");
				try {
					Context context = getApplicationContext();
					cursor = context.getContentResolver().query(smsUri,
							new String[]{"thread_id"}, null, null, "date desc");
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								if (isCancelled()) {
									break;
								}
								long thread_id = cursor.getLong(0);
								// This is null for threads with no received message, and those
								// threads are skipped without counting toward the page.
								ContactEntry entry = getLatestSmsOfThread(getApplicationContext(),
										thread_id);
								if (entry != null) {
									long userId = AppUtils.getContactId(getApplicationContext(),
											entry.number);
									Bitmap bmp = AppUtils.loadContactPhoto(
											getContentResolver(), userId, 128, 128);
									if (bmp != null) {
										entry.avatar = bmp;
									}
									publishProgress(new ContactEntry[]{entry});

									synchronized (CallLogSmsActivity.this) {
										loadedCount++;
										if (loadedCount >= 20) {
											canLoadMore = false;
										}
									}
									while (!canLoadMore && !isCancelled()) {
										// wait until scrolling asks for more items
									}
								}
							}
						}
						if (cursor != null) {
							cursor.close();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// This only runs if the task was not cancelled; it then shows the empty-list text when
			// no entries were loaded.
			adapter.notifyDataSetChanged();
			if (pickType == 1) {
				if (callLogEntries != null && callLogEntries.size() == 0) {
					TextView emptyTextView = (TextView) findViewById(android.R.id.empty);
					emptyTextView.setText(getString(R.string.empty_list));
				}
			}
			else if (pickType == 2) {
				if (smsEntries != null && smsEntries.size() == 0) {
					TextView emptyTextView = (TextView) findViewById(android.R.id.empty);
					emptyTextView.setText(getString(R.string.empty_list));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(ContactEntry... items) {
			// Each publishProgress call above passes exactly one entry.
			ContactEntry item = items[0];
			if (pickType == 1) {
				callLogEntries.add(item);
			}
			else if (pickType == 2) {
				smsEntries.add(item);
			}
			adapter.notifyDataSetChanged();
			super.onProgressUpdate(items);
		}
	}

	@Override
	public void finish() {
		// Cancelling here lets the background loop leave its wait through isCancelled.
		super.finish();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = AppPrefs.getInstance(this);
		Intent intent = getIntent();
		pickType = intent.getIntExtra("type_add", 1);
		setContentView(LayoutIds.activity_sms_calllog_list);
		ImageButton btn = (ImageButton) findViewById(ResourceIds.ib_banner_bms_back_back);
		btn.setOnClickListener(new BackClickListener(this));
		TextView title = (TextView) findViewById(ResourceIds.tv_banner_bms_back_title);
		if (pickType == 1) {
			title.setText(getString(R.string.add_from_call_log));
			callLogEntries = new ArrayList<>();
		}
		else if (pickType == 2) {
			title.setText(getString(R.string.add_from_sms));
			smsEntries = new ArrayList<>();
		}
		// The adapter is bound to the same list the task fills, so notifyDataSetChanged makes each
		// new entry visible.
		if (pickType == 1) {
			adapter = new ContactAdapter(this, LayoutIds.row_main_bms, callLogEntries);
		}
		else if (pickType == 2) {
			adapter = new ContactAdapter(this, LayoutIds.row_main_bms, smsEntries);
		}
		ListView list = (ListView) findViewById(ViewIds.lv_listview_layout_content);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ScrollLoadListener());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactEntry entry;
				try {
					if (pickType == 1) {
						entry = callLogEntries.get(position);
					}
					else {
						// Any type other than 1 reads smsEntries; a failed lookup is caught and
						// the activity stays open.
						entry = smsEntries.get(position);
					}
					ArrayList<String> contactPhoneNumber = new ArrayList();
					// Separators are stripped from the returned number but not from the name; each
					// extra is a one-element list.
					contactPhoneNumber.add(AppUtils.stripSeparators(entry.number));
					ArrayList<String> contactPhoneName = new ArrayList();
					contactPhoneName.add(entry.contactName);
					Intent intent = new Intent();
					intent.putExtra("contact_add_phone_number", contactPhoneNumber);
					intent.putExtra("contact_add_phone_name", contactPhoneName);
					// -1 is Activity.RESULT_OK.
					setResult(-1, intent);
					finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		loadTask = new LoadContactsTask();
		// doInBackground ignores its arguments.
		loadTask.execute(new Void[]{null, null, null});
	}

	// Latest received SMS of a conversation thread, or null if there is none
	public final ContactEntry getLatestSmsOfThread(Context context, long thread_id) {
		// The selection limits rows to the given thread and type 1, the received type, and "limit
		// 1" in the sort order keeps only the newest row.
		Uri inboxURI = Uri.parse("content://sms");
		Cursor cursor = context.getContentResolver().query(
				inboxURI,
				new String[]{
						"thread_id",
						Inbox.ADDRESS,
						Inbox.PERSON,
						Inbox.DATE,
						Inbox.BODY,
						Inbox.TYPE
				},
				Inbox.THREAD_ID + "=" + Long.toString(thread_id) + " AND " + Inbox.TYPE + " = 1",
				null,
				"date desc limit 1"
				);
		if (cursor != null) {
			String address = "";
			String body = "";
			ContactEntry entry = null;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				address = cursor.getString(cursor.getColumnIndex(Inbox.ADDRESS));
				// A message with no address gives a null entry, and its thread is skipped by the
				// caller.
				if (address != null) {
					entry = new ContactEntry();
					entry.number = address;
					entry.contactName = AppUtils.getContactName(getApplicationContext(), address);
					body = cursor.getString(cursor.getColumnIndex(Inbox.BODY));
					if (body == null) {
						body = "";
					}
					// The body is stored in time so that the row's second line shows the message
					// text.
					entry.time = body;
				}
			}
			cursor.close();
			return entry;
		} else {
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Cancels again in case the activity is destroyed without going through finish.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		AppPrefs bPrefs = preferences;
		if (bPrefs.isBuildLog(false)) {
			String _log = "LOG::BlackList::onStart()";
			AppUtils.writeAntiSpamLog(_log);
		}
		super.onStart();
	}
}
