/*
 * Shows the stored diary of blocked calls and messages from AntiSpamDatabase as a list that pages
 * backwards from the end of the diary in blocks of 20. One block loads in onCreate, and LoadTask
 * loads further blocks when the user scrolls near the footer. The shared offset field counts the
 * diary rows not yet loaded, and every removal path trims it against the new row count. Tapping a
 * row stores it in selectedEntry and opens a dialog whose buttons restore it to the SMS inbox or
 * call log, or delete it. On KitKat and later an SMS restore first makes this app the default SMS
 * app and afterwards offers to hand that role back, using request codes 121 and 122.
 */
package com.braverex.antispam.ui;

import com.braverex.antispam.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ClearLogsListener;
import unnamed.ConfigUploader;
import unnamed.DrawableIds;
import unnamed.InfoDialog;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.SmsBackupUtils;
import unnamed.SmsRecord;
import unnamed.SpamRuleManager;
import unnamed.ViewIds;

public class SpamDiaryActivity extends Activity
{
	/**
	 * Static; onCreate sets it to the activity itself and then uses it for a resource lookup.
	 */
	public static Context 		context;
	public AppPrefs 			settings;
	public AntiSpamDatabase 	database;
	/**
	 * Set true once a background load returns no rows, after which the scroll listener stops
	 * loading and hides the footer spinner; loadEntries resets it to false on every call.
	 */
	public boolean 				noMoreItems 	= false;
	/**
	 * The adapter keeps the list this field held when the adapter was built; onCreate later points
	 * the field at the first loaded page, so rows reach the screen only through adapter.add.
	 */
	public ArrayList<SmsRecord> entries 		= new ArrayList<SmsRecord>();
	/**
	 * Number of diary rows, counted from the start, that are not loaded yet; -1 means not counted,
	 * so the first loadEntries call sets it from countDiary.
	 */
	public int 					offset 			= -1;
	/**
	 * True from loadMore until the task finishes or is cancelled, which keeps loads from
	 * overlapping.
	 */
	public boolean 				loading 		= false;
	/**
	 * Last state reported by onScrollStateChanged; a load starts only while it is not idle, so
	 * onScroll calls made during layout alone do not page.
	 */
	public int scrollState 						= AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	public SpamDiaryAdapter adapter 			= null;
	public LoadTask loadTask;
	public ListView listView;
	/**
	 * The row last tapped; dialog callbacks, onActivityResult and the restore and delete methods
	 * all act on it, so it must stay set until they finish.
	 */
	public SmsRecord selectedEntry; 
	/**
	 * Spinner in the list footer, shown while a page loads.
	 */
	public ProgressBar loadMoreProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.spam_diary_layout);
		SpamDiaryActivity.context = SpamDiaryActivity.this;
		settings = AppPrefs.getInstance(this);
		Button bannerButton = (Button) findViewById(ViewIds.b_banner_bms_logo);
		bannerButton.setOnClickListener(new BottomButtonListener());
		((TextView) findViewById(ViewIds.tv_banner_bms_back_title)).setText(getString(R.string.report_non_spam));
		((ImageButton) findViewById(ViewIds.ib_banner_bms_back_back)).setOnClickListener(new BackClickListener());
		TextView emptyText = (TextView)findViewById(android.R.id.empty);
		listView = (ListView) findViewById(ViewIds.lv_listview_layout_content);
		noMoreItems = false;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the list as parent but not attached, so it gets list layout params;
		// addFooterView attaches it.
		RelativeLayout footer  = (RelativeLayout) inflater.inflate(LayoutIds.load_more_footer, listView, false);
		loadMoreProgress = (ProgressBar) footer.findViewById(ViewIds.load_more_progressBar);
		// Added as not selectable, and with no header rows, list positions equal adapter positions
		// in the click listener.
		listView.addFooterView(footer, null, false);
		adapter = new SpamDiaryAdapter(this, entries);
		listView.setAdapter(adapter);
		database = AntiSpamDatabase.getInstance(this);
		// Without a database the screen stays empty and no scroll or click listener is set.
		if (database == null) return;
		database.ensureDatabase();
		// An empty diary also replaces the banner title with the empty-list text.
		if (database.countDiary() == 0) 
		{
			emptyText.setText(getString(R.string.empty_list));
			((TextView) findViewById(ViewIds.tv_banner_bms_back_title)).setText(getString(R.string.empty_list));
		} else emptyText.setText("");
		listView.setEmptyView(emptyText);
		listView.setOnScrollListener(new ScrollListener());
		listView.setOnItemClickListener(new ItemClickListener());
		// The first page loads on the main thread: with 45 diary rows this calls queryDiary(25,
		// 20) and leaves offset at 25.
		entries = loadEntries(this);
		if (entries != null && entries.size() > 0)
			for (SmsRecord entry : entries)
					adapter.add(entry);
		// Resets the static status text and the pending block and alarm counters once the diary is
		// opened.
		AppUtils.statusText = context.getString(R.string.version);
		SpamRuleManager.pendingBlockCount = 0;
		SpamRuleManager.pendingAlarmCount = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onStart() 
	{
		// Writes a trace line only when build logging is on.
		if (AppPrefs.getInstance(this).isBuildLog(false))
			AppUtils.writeAntiSpamLog("LOG::SpamDiaryActivity::onStart()");
		super.onStart();
	}

	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * Clears the whole diary after a confirmation dialog, through ClearLogsListener; an empty
	 * diary only gets a toast.
	 */
	public class BottomButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(database == null)
				database = AntiSpamDatabase.getInstance(SpamDiaryActivity.this);
			database.ensureDatabase();
			if (database.countDiary() == 0)
			{
				AppUtils.showToast(getApplicationContext(), getString(R.string.empty_list), Toast.LENGTH_LONG);
			} else AppUtils.showSimpleDialog(SpamDiaryActivity.this, getString(R.string.xoa_logs_scan), new ClearLogsListener(SpamDiaryActivity.this));
		}
	}
	
	/**
	 * Stores a failure count of 6 and an order type of "06" in default shared preferences, then
	 * starts the purchase activity by its class name.
	 */
	public void buyButtonOnClick(View v) {
		AppUtils.failureCount = 6;
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("order_type", "06").apply();
		startActivity(new Intent().setClassName(getApplicationContext(), "com.braverex.license.BuyBMSActivity"));
	}
	
	public class ScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// When every item fits on screen, or paging has ended, the spinner is hidden and
			// nothing loads; totalItemCount includes the footer.
			if (visibleItemCount == totalItemCount || noMoreItems) 
			{
				loadMoreProgress.setVisibility(View.GONE);
				return;
			}
			if (loading) return;
			// Load the next page when close to the end of the list while the user is scrolling
			if (firstVisibleItem + visibleItemCount + 10 >= totalItemCount) 
			{
				// Example: 20 rows plus the footer give 21 items; with first visible 5 and 8
				// visible, 5 + 8 + 10 = 23 is at least 21, so a load starts if the user is
				// scrolling.
				if (scrollState != SCROLL_STATE_IDLE) 
				{
					loadMoreProgress.setVisibility(View.VISIBLE);
					loadMore();
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			SpamDiaryActivity.this.scrollState = scrollState;
		}
	}
	
	/**
	 * Starts one background page load; the loading flag makes further calls do nothing until
	 * onPostExecute or onCancelled clears it.
	 */
	public void loadMore() 
	{
		if (!loading) 
		{
			loading = true;
			// Any earlier task is cancelled before the reference is replaced; its onCancelled
			// resets loading.
			if (loadTask != null)
				loadTask.cancel(true);
			loadTask = new LoadTask(adapter);
			// doInBackground ignores these parameters.
			loadTask.execute(new Void[]{null, null, null});
		}
	}
	
	/**
	 * Raw AsyncTask that runs loadEntries off the main thread and appends the returned page to the
	 * adapter on the main thread.
	 */
	public class LoadTask extends AsyncTask
	{
		public SpamDiaryAdapter adapter 	 = null;
		public ArrayList<SmsRecord> entries = null;
		
		public LoadTask(SpamDiaryAdapter adapter) 
		{
			this.adapter = adapter;
		}
		
		@Override
		public Object doInBackground(Object... params) 
		{
			// Reads and moves the activity's offset from the background thread.
			entries = loadEntries(SpamDiaryActivity.this);
			return entries;
		}
		
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		public void onCancelled()
		{
			loading = false;
			super.onCancelled();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Object result) 
		{
			ArrayList<SmsRecord> entries = (ArrayList<SmsRecord>) result;
			// A null or empty page sets noMoreItems, which ends paging for the scroll listener.
			if (entries == null || entries.size() == 0)
				noMoreItems = true;
			else 
			{
				for (SmsRecord entry : entries)
					adapter.add(entry);
			}
			// Cleared only after the rows are added, so the next load cannot start before them.
			loading = false;
			super.onPostExecute(result);
		}
	}
	
	// Loads the diary page by page (20 entries), starting from the newest entries at the end
	public ArrayList<SmsRecord> loadEntries(Context context) 
	{
		if (database == null)
			database = AntiSpamDatabase.getInstance(context);
		database.ensureDatabase();
		noMoreItems = false;
		if (offset == -1)
			offset = database.countDiary();
		ArrayList<SmsRecord> entries;
		// A remainder of 20 or fewer rows goes to the else branch, which pins offset at 0.
		if (offset > 20) 
		{
			entries = database.queryDiary(offset - 20, 20);
			offset -= 20;
		} else
		{
			entries = database.queryDiary(0, offset);
			offset = 0;
		}
		 
		return entries;
	}
	
	/**
	 * Builds an HTML message for the tapped entry's type and opens a two-button dialog: type 1
	 * restores the message as non-spam or deletes, type 2 restores the call or deletes, and types
	 * 3 and 4 only offer removal from the log. Any other type opens nothing.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			try
			{
				selectedEntry 			    = adapter.getItem(position);
				String message = "";
				if (selectedEntry != null)
				{
					if (selectedEntry.type == 1)
					{
						message = getString(R.string.notify_set_non_spam);
					} else if (selectedEntry.type == 2)
					{
						// Types 2 and 4 share the blocked-call text and type 3 uses the
						// blocked-SMS text, each with the number and time in bold.
						message = getString(R.string.block_call_from) + "<b>" + selectedEntry.phoneNumber + "</b>" + getString(R.string.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
					} else if (selectedEntry.type == 3)
					{
						message = getString(R.string.block_sms_from) + "<b>" + selectedEntry.phoneNumber + "</b>" + getString(R.string.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
					} else if (selectedEntry.type == 4)
					{
						message = getString(R.string.block_call_from) + "<b>" + selectedEntry.phoneNumber + "</b>" + getString(R.string.vao_luc) + "<b>" + selectedEntry.timeText + "</b>";
					}
				} 
				
				if (selectedEntry.type == 1) {
					// OK restores the message through onSetNonSpamClick; the second button deletes
					// the entry.
					AppUtils.showInputDialog(SpamDiaryActivity.this, message, getString(R.string.recovery), 	getString(R.string.delete),
							new InfoDialog.OnAddButtonListener() 
					{
						@Override
						public void onAddOkClick() 
						{
							onSetNonSpamClick();
						}
						
						@Override
						public void onAddAddClick() 
						{
							deleteSelected();
						}
					});
					
				} else if (selectedEntry.type == 2)
				{
					AppUtils.showInputDialog(SpamDiaryActivity.this, message, getString(R.string.recovery), getString(R.string.delete),
							new InfoDialog.OnAddButtonListener()
					{
						@Override
						public void onAddOkClick() 
						{
							restoreCall();
						}
						
						@Override
						public void onAddAddClick() 
						{
							deleteSelected();
						}
					});
				} else if (selectedEntry.type == 3 ||
						   selectedEntry.type == 4)
				{
					String title = getString(R.string.removeFromLog);
					// OK deletes the entry; the other button has an empty handler.
					AppUtils.showDialogWithFields(SpamDiaryActivity.this, title, message, getString(R.string.ok), getString(R.string.spam_ignore), 
										new InfoDialog.OnAddButtonListener() 
								{	
									@Override
									public void onAddOkClick() 
									{
										deleteSelected();
									}

									@Override
									public void onAddAddClick() {
										}
									});
				}
			} catch (RuntimeException e) 
			{
				e.printStackTrace();
				throw e;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Renders diary rows over the list passed in, caching each row's child views in a ViewHolder
	 * stored as the row's tag.
	 */
	public class SpamDiaryAdapter extends ArrayAdapter<SmsRecord>
	{
		public ArrayList<SmsRecord> items;
		public Context context;

		public class ViewHolder
		{
			public TextView topText	 = null;
			public TextView expiredText = null;
			public TextView bottomText  = null;
			public ImageView iconView = null;
			public Button actionButton = null;
		}
		
		public SpamDiaryAdapter(Context context, ArrayList<SmsRecord> items) 
		{
			super(context, LayoutIds.spam_diary_row, items);
			this.context = context;
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			View rowView = convertView;
			ViewHolder holder;
			// A new row is inflated once and its views cached in the tag; a recycled row reuses
			// that holder.
			if (rowView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(LayoutIds.spam_diary_row, parent, false);
				holder = new ViewHolder();
				holder.topText 	 	 = (TextView) rowView.findViewById(ViewIds.toptext);
				holder.expiredText 	 = (TextView) rowView.findViewById(ViewIds.expired_text);
				holder.bottomText 	 = (TextView) rowView.findViewById(ViewIds.bottomtext);
				holder.iconView 	 = (ImageView)rowView.findViewById(ViewIds.icon);
				holder.actionButton  = (Button)rowView.findViewById(ViewIds.buy_button);
				rowView.setTag(holder);
			} else
				holder = (ViewHolder) rowView.getTag();
			SmsRecord entry = items.get(position);
			if (entry != null)
			{
				// Rule ids 14 and 15 append a label to the number.
				if (entry.ruleId == 14)
					holder.topText.setText(entry.phoneNumber + " (Viber)");
				else if (entry.ruleId == 15)
					holder.topText.setText(entry.phoneNumber + " (Zalo)");
				else holder.topText.setText(entry.phoneNumber);
				// Each branch sets the visibility of both the expired text and the button, because
				// a recycled row may still show them from an earlier entry.
				if (entry.type == 1) 
				{
					// Only type 1 rows with rule 13 show the expired header and the buy button.
					if (entry.ruleId == 13)
					{
						holder.expiredText.setVisibility(View.VISIBLE);
						holder.actionButton.setVisibility(View.VISIBLE);
						holder.expiredText.setText(context.getString(R.string.spam_expired_header));
						holder.actionButton.setText(context.getString(R.string.datmua));
					}
					else 
					{
						holder.expiredText.setVisibility(View.GONE);
						holder.actionButton.setVisibility(View.GONE);
					}
					// The time in orange sits above the body, and the whole string is parsed as
					// HTML, so markup inside the body is rendered.
					holder.bottomText.setText(Html.fromHtml("<font color=\"#EB7025\">" + entry.timeText + "</font><br>" + entry.body));
					holder.iconView.setImageResource(DrawableIds.spam);
				} else if (entry.type == 3)
				{
					holder.expiredText.setVisibility(View.GONE);
					holder.actionButton.setVisibility(View.GONE);
					holder.bottomText.setText(Html.fromHtml("<font color=\"#EB7025\">" + entry.timeText + "</font><br>(" + context.getString(R.string.privatemode_tit) + ") " + context.getString(R.string.sms_notify_private) + "<br>" + entry.body));
					holder.iconView.setImageResource(DrawableIds.notify_blocked);	
				} else if (entry.type == 4)
				{
					holder.expiredText.setVisibility(View.GONE);
					holder.actionButton.setVisibility(View.GONE);
					// Type 4 rows show no body text.
					holder.bottomText.setText(Html.fromHtml("<font color=\"#EB7025\">" + entry.timeText + "</font><br>(" + context.getString(R.string.privatemode_tit) + ") " + context.getString(R.string.call_notify_private) + "<br>"));
					holder.iconView.setImageResource(DrawableIds.notify_blocked);	
				} else
				{
					holder.expiredText.setVisibility(View.GONE);
					holder.actionButton.setVisibility(View.GONE);
					holder.bottomText.setText(Html.fromHtml("<font color=\"#EB7025\">" + entry.timeText + "</font><br>"));
					holder.iconView.setImageResource(DrawableIds.call_blocked);
				}
				
			} 
			return rowView;
		}
	}
	
	/**
	 * Before KitKat the message is written back at once. On KitKat and later, writing to the SMS
	 * provider needs the default SMS app role, so when another app holds it, that app's package is
	 * saved in ConfigUploader.configPath and in preferences. After the dialog closes, the system
	 * is asked to switch the default to this app with request 121.
	 */
	public void onSetNonSpamClick()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		try 
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			{
				String old_default_package = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
				if (old_default_package.equals(getApplicationContext().getPackageName())) restoreSms(this);
				else 
				{
					// Remember the current default SMS app so it can be restored afterwards
					ConfigUploader.configPath = old_default_package;
					editor.putString("old_default_sms_package", old_default_package); 
					editor.apply();
					AppUtils.showTitledDialog(SpamDiaryActivity.this,"",getString(R.string.change_default_sms_app),new InfoDialog.OnCloseListener() {
						@Override
						public void onCloseClick() {
							Intent intent =new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
							intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName());
							startActivityForResult(intent, 121);
						}
					});
				}
			} else restoreSms(this);
			
		} catch (Exception e) 
		{
			// Failures, such as a null default package, are only logged, and only when build
			// logging is on.
			if (settings.isBuildLog(false)) Logger.logException(e, Logger.newMessage("LOG::SpamDiaryActivity::SetNonSpamButtonClick()::Exception2:"));
		}

	}
	
	// 121: this app was asked to become the default SMS app, 122: the previous default SMS app is being restored
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{

		// Request 121 checks the actual default app instead of resultCode: the message is restored
		// only when this app now holds the role, and otherwise a failure toast is shown. Below
		// KitKat the "null" placeholder never matches the package name, so the toast shows.
		if (requestCode == 121)
		{
			// getDefaultSmsPackage exists from KitKat, the same bound onSetNonSpamClick uses.
			String currentDefaultPackage = "null";
			Context context = getApplicationContext();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			{
				currentDefaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
			}
			boolean isSet2Default = currentDefaultPackage.equals(getPackageName());
			if(isSet2Default) 
			{
				restoreSms(this);
			}
			else {
				Toast.makeText(getApplicationContext(), "Phục hồi tin nhắn thất bại", Toast.LENGTH_LONG).show();
				
			}
			
		} else if (requestCode == 122)
		    {
				// If the user declines to give the role back to the saved package, the same
				// request is sent again, so the prompt repeats until it returns RESULT_OK.
				boolean isSuccess =  resultCode == RESULT_OK;
				if (!isSuccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
				{
					Intent intent2 = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);  
					intent2.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, ConfigUploader.configPath);
					startActivityForResult(intent2, 122);
				}
			}
	}
	
	@SuppressLint("NewApi")
	public void restoreSms(Context context) 
	{
		Uri uri = Uri.parse("content://sms/");
		String phoneNumber = selectedEntry.phoneNumber;
		String message = selectedEntry.body;
		if (database == null)
			database = AntiSpamDatabase.getInstance(context);
		database.ensureDatabase();
		try {
			// The report code is "7" followed by the rule id's digits, so rule 13 gives 713.
			String rule = "7";
			rule += selectedEntry.ruleId;
			int ruleInt = Integer.parseInt(rule);
			AntiSpamDatabase.getInstance(context).addReport(1, ruleInt, phoneNumber);
			// A non-numeric sender is added to the do-not-spam list here, and every sender is
			// added again after the try.
			if (!AppUtils.isNumeric(phoneNumber)) 
			{
				AntiSpamDatabase.getInstance(this.getApplicationContext()).addDoNotSpam(phoneNumber);
			}	
			
		} catch (Exception e) 
		{
			if (settings.isBuildLog(false)) Logger.logException(e, Logger.newMessage("LOG::SpamDiaryActivity::SetNonSpamButtonClick()::Exception1:"));
		}
		
		AntiSpamDatabase.getInstance(context).addDoNotSpam(phoneNumber);
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, phoneNumber);
		values.put(Telephony.Sms.BODY, message);
		values.put(Telephony.Sms.DATE, System.currentTimeMillis());
		// A positive thread id is attached so the message joins that existing conversation.
		long threadId = SmsBackupUtils.getSmsThreadId(getApplicationContext(), phoneNumber);
		if (threadId > 0) 
			values.put(Telephony.Sms.THREAD_ID, threadId);
		Uri result = null;
		try 
		{
			// Tries the inbox URI, then the generic SMS URI, then sent; an exception from the last
			// insert leaves the method.
			result = getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		} catch (Exception e1) 
		{
			try 
			{
				result = getContentResolver().insert(uri, values);
			} catch (Exception e2) 
			{
				result = getContentResolver().insert(Uri.parse("content://sms/sent"), values);
			}
		}
		
		// A null result, or a URI ending in /0, counts as failure; only success deletes the diary
		// entry.
		if (result != null && !result.toString().equals("content://sms/inbox/0") && !result.toString().equals("content://sms/0") && !result.toString().equals("content://sms/sent/0"))
		{
			AppUtils.showToast(getApplicationContext(), getString(R.string.notity_restore_sms_success), Toast.LENGTH_LONG);
			AppUtils.writeAntiSpamLog("Khoi phuc thanh cong URI: " + result);
			database.deleteEntry(selectedEntry);
		} else 
		{
			AppUtils.showToast(getApplicationContext(), getString(R.string.notify_restore_sms_failed), Toast.LENGTH_LONG);
			AppUtils.writeAntiSpamLog("Khoi phuc khong thanh cong URI: " + result);
		}
		// The removed entry was among the loaded rows, so the rows still to load keep their places:
		// offset stays, bounded by the rows left.
		offset = Math.min(offset, database.countDiary());
		adapter.remove(selectedEntry);
		adapter.notifyDataSetChanged();
		
		// Above KITKAT_WATCH, while this app is still the default SMS app, the user is asked to
		// give the role back to the saved package with request 122.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && Telephony.Sms.getDefaultSmsPackage(getApplicationContext()).equals(getApplicationContext().getPackageName())) 
		{
			AppUtils.showTitledDialog(SpamDiaryActivity.this, "", getString(R.string.reset_default_sms_app), new InfoDialog.OnCloseListener() 
			{
				@Override
				public void onCloseClick() 
				{
					Intent intent2 = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);  
					intent2.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, ConfigUploader.configPath);
					startActivityForResult(intent2, 122);
				}
			});
			}
	}
	
	/**
	 * Writes the blocked call back as a missed call of duration 0, but only when no call-log row
	 * has the same number and date; a match leaves the diary and list unchanged and shows no
	 * toast. Any exception is logged when build logging is on and shows the failure toast.
	 */
	public void restoreCall() {
		
		try 
		{
			ContentResolver contentResolver = getContentResolver();
			Cursor cur = contentResolver.query(android.provider.CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + "=?" + " and " + CallLog.Calls.DATE + "=?", new String[]{selectedEntry.phoneNumber, String.valueOf(selectedEntry.date)}, null);
			if (cur != null) 
			{
				if (cur.getCount() == 0)
				{
					ContentValues cv = new ContentValues();
					cv.clear();
					cv.put(CallLog.Calls.NUMBER, selectedEntry.phoneNumber);
					cv.put(CallLog.Calls.DATE, selectedEntry.date);
					cv.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
					cv.put(CallLog.Calls.DURATION, 0);
					contentResolver.insert(android.provider.CallLog.Calls.CONTENT_URI, cv);
					
					if(database == null)
						database = AntiSpamDatabase.getInstance(this);
					database.ensureDatabase();
					database.deleteEntry(selectedEntry);
					
					// Example: with offset 5 and 44 rows left after the delete, offset stays 5; it
					// shrinks only when fewer rows than offset remain.
					offset = Math.min(offset, database.countDiary());
					adapter.remove(selectedEntry);
					adapter.notifyDataSetChanged();
					
					AppUtils.showToast(getApplicationContext(), getString(R.string.notity_restore_call_success), Toast.LENGTH_LONG);
				}
				cur.close();
			}
		} catch (Exception e) 
		{
			if (settings.isBuildLog(false)) Logger.logException(e, Logger.newMessage("LOG::SpamDiaryActivity::RestoreCallButtonClick()::Exception= "));
			AppUtils.showToast(getApplicationContext(), getString(R.string.notify_restore_call_failed), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Removes the selected entry from the database and the list without touching the SMS provider
	 * or the call log; every dialog's delete button calls it.
	 */
	public void deleteSelected() {
		
		if(database == null)
			database = AntiSpamDatabase.getInstance(this);
		database.ensureDatabase();
		database.deleteEntry(selectedEntry);
		// The removed entry was among the loaded rows, so the rows still to load keep their places:
		// offset stays, bounded by the rows left.
		offset = Math.min(offset, database.countDiary());
		// Removes the entry from the adapter's backing list, and the notify call refreshes the
		// rows.
		adapter.remove(selectedEntry);
		adapter.notifyDataSetChanged();
	}
}
