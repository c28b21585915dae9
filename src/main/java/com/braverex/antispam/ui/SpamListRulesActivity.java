/*
 * Shows one of three rule lists (blacklisted numbers, whitelisted numbers or blocked words) and
 * lets the user delete an entry by tapping it. The list is chosen by the integer extra
 * "view_list_rule": 1, 2 or any other value. onCreate reads the matching table once into the
 * shared rules list, which SpamListAdapter renders. A tap opens a confirmation dialog whose OK
 * handler removes the entry from that list and from the database, broadcasts a change intent,
 * starts a background thread that reloads filter data and regenerates the config archive, then
 * refreshes the adapter.
 */
package com.braverex.antispam.ui;

import com.braverex.antispam.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.BackClickListener;
import unnamed.AntiSpamDatabase;
import unnamed.InfoDialog;
import unnamed.DrawableIds;
import unnamed.AppPrefs;
import unnamed.CallFilter;
import unnamed.AppUtils;
import unnamed.ConfigUploader;

public class SpamListRulesActivity extends Activity {
	/**
	 * 1 selects the blacklist, 2 the whitelist, and any other value the blocked-word list; it
	 * decides the layout of each row, the dialog text and which table is edited.
	 */
	public int listType;
	public AppPrefs settings;
	/**
	 * This is the same ArrayList object handed to the adapter, so adding or removing here shows on
	 * screen after notifyDataSetChanged.
	 */
	public ArrayList<RuleEntry> rules = null;
	public SpamListAdapter adapter;
	public TextView titleView;

	public class SpamListAdapter extends ArrayAdapter<RuleEntry> {
		public ArrayList<RuleEntry> rules;

		public SpamListAdapter(Context context, int textViewResourceId,
				ArrayList<RuleEntry> items) {
			super(context, textViewResourceId, items);
			this.rules = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is; a new one is inflated only when convertView is null,
			// with attachToRoot false so the ListView adds it itself.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_rule_spam_info, parent, false);
			}
			RuleEntry entry = rules.get(position);
			if (entry != null) {
				TextView title = (TextView) v
						.findViewById(R.id.tv_row_rule_info_title);
				TextView content = (TextView) v
						.findViewById(R.id.tv_row_rule_info_content);
				ImageView img = (ImageView) v
						.findViewById(R.id.iv_row_rule_info_icon);
				Drawable d = getApplicationContext().getResources()
						.getDrawable(DrawableIds.person);
				// Number lists show the person icon and "name: number" as the title, or the number
				// alone when the name is empty; name "Home" and number "0123" give "Home: 0123".
				if (listType != 3) {
					img.setImageDrawable(d);
					if (title != null) {
						if (entry.name.length() == 0) {
							title.setText(entry.number);
						} else {
							title.setText(entry.name + ": " + entry.number);
						}
					}
					if (content != null) {
						content.setText(entry.description);
					}
				} else {
					img.setImageDrawable(getApplicationContext().getResources()
							.getDrawable(DrawableIds.spam));
					if (title != null) {
						title.setText(entry.description);
					}
					if (content != null) {
						content.setVisibility(View.GONE);
					}
				}
			}
			return v;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Once deletions empty the list, the banner title is replaced with the empty-list
			// text; nothing here puts the original title back.
			if (SpamListRulesActivity.this.rules != null) {
				if (SpamListRulesActivity.this.rules.size() == 0) {
					titleView.setText(R.string.empty_list_2);
				}
			}
		}
	}

	/**
	 * Word entries set only description, so their name and number stay null.
	 */
	public static class RuleEntry {
		public String number;
		public String name;
		public String description;

		public RuleEntry() {
			super();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AppPrefs.getInstance(this);

		Intent intent = getIntent();
		// A missing extra falls back to 1, the blacklist.
		listType = intent.getIntExtra("view_list_rule", 1);

		setContentView(R.layout.activity_list_rule_spam);

		ImageButton backBtn = (ImageButton) findViewById(
				R.id.ib_banner_bms_back_back);

		backBtn.setOnClickListener(new BackClickListener(this));

		titleView = (TextView) findViewById(
				R.id.tv_banner_bms_back_title);

		if (listType == 1) {
			titleView.setText(getString(R.string.click_to_remove_black_title));
		} else if (listType == 2) {
			titleView.setText(getString(R.string.click_to_remove_white_title));
		} else {
			titleView.setText(getString(R.string.click_to_remove_word_title));
		}

		// The list must exist before the adapter is built, because the adapter keeps this
		// reference.
		rules = new ArrayList<RuleEntry>();
		adapter = new SpamListAdapter(this,
				R.layout.row_rule_spam_info, rules);
		ListView listView = (ListView) findViewById(
				R.id.lv_activity_list_rule_spam_content);

		TextView emptyView = (TextView) findViewById(
				R.id.tv_activity_list_rule_spam_empty);
		emptyView.setText(R.string.empty_list_2);
		// The ListView shows this view instead of rows whenever the adapter has no items.
		listView.setEmptyView(emptyView);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					final int position, long id) {
				try {
					// The position indexes rules directly because the adapter is backed by this
					// same list.
					final RuleEntry entry = rules.get(position);

					/**
					 * Show confirmation dialog before removing the rule
					 */
					String message = "";

					// The number, or the word for the third list, is wrapped in <b> tags inside
					// the confirmation text.
					if (listType == 1) {
						message += (getString(R.string.remove)
								+ " <b>" + entry.number + "</b> "
								+ getString(
										R.string.click_to_remove_black));
					} else if (listType == 2) {
						message += (getString(R.string.remove)
								+ " <b>" + entry.number + "</b> "
								+ getString(
										R.string.click_to_remove_white));
					} else {
						message += (getString(R.string.remove)
								+ " <b>" + entry.description + "</b> "
								+ getString(
										R.string.click_to_remove_words));
					}

					AppUtils.showSimpleDialog(
							SpamListRulesActivity.this, message,
							new InfoDialog.OnAddButtonListener() {
								@Override
								public void onAddOkClick() {
									/**
									 * delete rule
									 */
									AntiSpamDatabase dbHelper = AntiSpamDatabase
											.getInstance(
													getApplicationContext());
									// RuleEntry does not override equals, so remove(Object) drops
									// this exact tapped entry and not another row with the same
									// values.
									rules.remove(entry);

									if (listType == 1) {
										// The row is deleted by number, so any other blacklist
										// rows that share this number are matched by the same
										// call.
										dbHelper.removeBlackList(
												entry.number);
										/**
										 * Notify listeners that a blacklist
										 * entry was removed.
										 */
										Bundle extra = new Bundle();
										// The extras carry the constant 2 under "type_change" and
										// the removed number under "phone", so receivers of the
										// broadcast can tell which entry went.
										extra.putInt(
												"type_change", 2);
										extra.putString(
												"phone",
												entry.number);
										Intent intent = new Intent(
												"bkav.antispam.action.BLACK_LIST_DB_CHANGED");
										intent.putExtras(extra);
										sendBroadcast(intent);

										// The blacklist reload and archive regeneration run in
										// order on a new thread, away from the UI thread; the
										// activity is passed in as the Context.
										new Thread(new Runnable() {
											@Override
											public void run() {
												(new CallFilter())
														.loadNhcBlacklist(getApplicationContext());
												ConfigUploader
														.generateConfigArchive(
																SpamListRulesActivity.this);
											}
										}).start();

									} else if (listType == 2) {
										dbHelper.removeWhiteList(
												entry.number);
										/**
										 * send broadcast: white
										 */
										Bundle extra = new Bundle();
										extra.putInt(
												"type_change", 2);
										extra.putString(
												"phone",
												entry.number);
										Intent intent = new Intent(
												"bkav.antispam.action.WHITE_LIST_DB_CHANGED");
										intent.putExtras(extra);
										sendBroadcast(intent);

										new Thread(new Runnable() {
											@Override
											public void run() {
												(new CallFilter())
														.loadNhcWhitelist(getApplicationContext());
												ConfigUploader
														.generateConfigArchive(
																SpamListRulesActivity.this);
											}
										}).start();

									} else {
										// Blocked words are deleted by their text, which is the
										// only field set on these entries.
										dbHelper.removeBlockContent(
												entry.description);

										Bundle extra = new Bundle();
										extra.putInt(
												"type_change", 2);
										extra.putString(
												"words",
												entry.description);
										Intent intent = new Intent(
												"bkav.antispam.action.BLOCK_CONTENT_DB_CHANGED");
										intent.putExtras(extra);
										sendBroadcast(intent);

										// The word branch only regenerates the archive; it makes
										// no CallFilter reload call.
										new Thread(new Runnable() {
											@Override
											public void run() {
												ConfigUploader
														.generateConfigArchive(
																SpamListRulesActivity.this);
											}
										}).start();
									}

									// This redraws the rows without the removed entry and runs the
									// empty-list title check in the override above.
									adapter.notifyDataSetChanged();
								}

								@Override
								public void onAddAddClick() {
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * Select table depending on listType
		 */
		if (listType == 1) {
			Cursor cursor = null;
			try {
				AntiSpamDatabase dbHelper = AntiSpamDatabase
						.getInstance(this);
				cursor = dbHelper.queryBlackList();

				// A fresh cursor sits before the first row, so moveToNext visits each row once.
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RuleEntry entry = new RuleEntry();
						// Column 0 is the name, 1 the number and 3 a block type; column 2 is not
						// read.
						entry.name = cursor.getString(0);
						entry.number = cursor.getString(1);
						int type = cursor
								.getInt(3);
						// Types 1, 2 and 3 map to the SMS, call and SMS-plus-call labels; any
						// other value leaves description null.
						switch (type) {
						case 1:
							entry.description = getString(
									R.string.sms_block_);
							break;
						case 2:
							entry.description = getString(
									R.string.call_block_);
							break;
						case 3:
							entry.description = getString(
									R.string.sms_call_block);
							break;
						default:
							break;
						}
						rules.add(entry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// The refresh shows the loaded rows, or the empty view when there are none.
			adapter.notifyDataSetChanged();
		} else if (listType == 2) {
			Cursor cursor = null;
			try {
				AntiSpamDatabase dbHelper = AntiSpamDatabase
						.getInstance(this);
				cursor = dbHelper.queryWhiteList();

				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RuleEntry entry = new RuleEntry();
						entry.name = cursor.getString(0);
						entry.number = cursor.getString(1);
						// An empty description leaves the row's second line blank.
						entry.description = "";

						rules.add(entry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			adapter.notifyDataSetChanged();
		} else // blocked words
		{
			Cursor cursor = null;
			try {
				AntiSpamDatabase dbHelper = AntiSpamDatabase
						.getInstance(this);
				cursor = dbHelper.queryBlockContent();

				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RuleEntry entry = new RuleEntry();
						// Column 0 of the blocked-content table holds the word.
						entry.description = cursor.getString(0);
						rules.add(entry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {

		// A log line is written only when the build-log setting is on.
		if (settings.isBuildLog(false)) {
			AppUtils.writeAntiSpamLog("LOG::ViewList::onStart()");
		}
		super.onStart();
	}

}
