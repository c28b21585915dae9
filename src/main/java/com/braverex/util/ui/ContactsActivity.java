/*
 * Lists device contacts that have phone numbers, with checkboxes, and returns the chosen numbers
 * and names to the calling activity as its result. The "contacts_add" extra (default 1) sets
 * addMode: mode 4 hides the checkboxes and the add/cancel bar, and in modes 1 and 2 each tapped
 * number is checked against the black and white lists before it can be selected. ContactLoadTask
 * queries contacts in the background and publishes one entry per number. It pauses after 20
 * entries until ContactScrollListener sees the list scrolled near its end. loadedCount and
 * canLoadMore are shared between the worker and the UI thread under the activity's monitor.
 */
package com.braverex.util.ui;

import com.braverex.antispam.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ContactsEmptyUpdater;
import unnamed.FinishOnClickListener;
import unnamed.ContactsAddClickListener;
import unnamed.FinishOnCancelClickListener;
import unnamed.ItemClickListener;
import unnamed.InfoDialog;
import unnamed.LayoutResources;
import unnamed.ResourceIds;
import unnamed.SearchTextWatcher;

public class ContactsActivity extends Activity {
	/**
	 * Selection mode read from the "contacts_add" extra. Mode 4 means a single pick without
	 * checkboxes.
	 */
	public int						addMode;
	public EditText					searchInput;
	public ContactLoadTask			loadTask;
	public ArrayList<ContactEntry>	contacts;
	public ContactAdapter			contactAdapter;
	public ListView					contactList;
	/**
	 * Entries published since loading last resumed. The worker increments it and the scroll
	 * listener resets it.
	 */
	public volatile int				loadedCount	= 0;
	/**
	 * False while the worker is paused waiting for the user to scroll. It is volatile so the
	 * worker's wait loop sees changes made on the UI thread.
	 */
	public volatile boolean			canLoadMore	= false;
	public Button					addButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppPrefs.getInstance(this);
		Intent intent = getIntent();
		addMode = intent.getIntExtra("contacts_add", 1);
		setContentView(LayoutResources.activity_contacts_list);

		ImageButton backButton = (ImageButton) findViewById(ResourceIds.ib_banner_bms_back_back);
		backButton.setOnClickListener(new FinishOnClickListener(this));
		searchInput = (EditText) findViewById(ResourceIds.et_banner_bms_back_search);

		// addButton is assigned only inside this block, so it stays null in mode 4.
		if (addMode != 4) {
			LinearLayout cancelOrAdd = (LinearLayout) findViewById(ResourceIds.ll_layout_restore_delete_cancel);
			cancelOrAdd.setVisibility(View.VISIBLE);

			Button deleteButton = (Button) findViewById(ResourceIds.b_layout_restore_delete_cancel_delete);
			deleteButton.setVisibility(View.GONE);

			this.addButton = (Button) findViewById(ResourceIds.b_layout_restore_delete_cancel_restore);
			addButton.setText(getString(R.string.add));
			addButton.setOnClickListener(new ContactsAddClickListener(this));

			Button cancelButton = (Button) findViewById(ResourceIds.b_layout_restore_delete_cancel_cancel);
			cancelButton.setOnClickListener(new FinishOnCancelClickListener(this));
		}

		contacts = new ArrayList<ContactEntry>();
		// The adapter wraps this same list, so additions made in onProgressUpdate show up after
		// notifyDataSetChanged.
		contactAdapter = new ContactAdapter(this, LayoutResources.row_main_bms_check_box, contacts);

		this.contactList = (ListView) findViewById(ResourceIds.lv_activity_contacts_list_content);
		TextView emptyView = (TextView) findViewById(ResourceIds.tv_activity_contacts_list_empty);
		contactList.setEmptyView(emptyView);
		contactList.setAdapter(contactAdapter);
		contactList.setOnScrollListener(new ContactScrollListener());
		contactList.setOnItemClickListener(new ItemClickListener(this));

		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		this.loadTask = new ContactLoadTask();
		this.loadTask.execute(null, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		return;
	}

	public class ContactLoadTask extends AsyncTask<Void, ContactEntry, Void> {
		public final ContactsActivity activity = ContactsActivity.this;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		protected Void doInBackground(Void... stuff) {
			// Resetting here makes every new run start with a fresh batch of up to 20 entries.
			loadedCount = 0;
			canLoadMore = true;

			// An entry with empty name and phone signals the UI thread to clear the list. Progress
			// updates are delivered in order, so the clear happens before any new entry is added.
			publishProgress(new ContactEntry("", ""));

			Cursor people;
			// The search text is wrapped in % for a LIKE match, so "ann" matches "Joanna". Results
			// are sorted by display name.
			if (searchInput != null && searchInput.length() > 0) {
				String queryStr = "display_name like ?";
				String[] queryArgs = new String[] { "%" + searchInput.getText().toString() + "%" };
				people = getContentResolver().query(Contacts.CONTENT_URI, null, queryStr, queryArgs, Contacts.DISPLAY_NAME + " ASC");
			} else {
				people = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME + " ASC");
			}
			if (people != null) {
				while (people.moveToNext()) {
					if (isCancelled()) {
						break;
					}
					String contactId = people.getString(people.getColumnIndex(Contacts._ID));
					String name = people.getString(people.getColumnIndex(Contacts.DISPLAY_NAME));
					long id = people.getLong(people.getColumnIndex(Contacts._ID));
					int hasPhone = Integer.parseInt(people.getString(people.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
					if (hasPhone > 0) {
						// Phone numbers are queried separately for each contact. Each non-empty
						// number becomes its own entry, so a contact with two numbers appears
						// twice.
						Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId },
								null);
						if (phones != null) {
							while (phones.moveToNext()) {
								if (isCancelled()) {
									break;
								}
								String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
								if (phoneNumber == null || phoneNumber.length() == 0) {
									continue;
								}
								ContactEntry entry = new ContactEntry(phoneNumber, name);
								// The photo is loaded for each number, not once per contact, and
								// kept only when one exists.
								Bitmap photo = AppUtils.loadContactPhoto(getContentResolver(), id, 128, 128);
								if (photo != null) {
									entry.photo = photo;
								}
								publishProgress(entry);

								// Locked together with the scroll listener so that a reset cannot
								// interleave with this increment and check.
								synchronized (ContactsActivity.this) {
									loadedCount++;

									// With a limit of 20, the twentieth entry published sets the
									// pause flag, and the loop below then spins until scrolling or
									// cancellation releases it.
									if (loadedCount >= 20) {
										canLoadMore = false;
									}
								}
								// Wait until scrolling near the end lets loading continue
								while ((canLoadMore == false) && (isCancelled() == false))
									;
							}
							// The cursors are closed even after a cancellation break, because the
							// break only leaves the loops.
							phones.close();
						}
					}

				}
				people.close();
			}
			return null;
		}

		protected void onProgressUpdate(ContactEntry... entry) {
			// Real entries always carry a non-empty phone, since empty numbers are skipped, so
			// only the start marker takes the clear branch.
			if (entry[0].name.length() == 0 && entry[0].phone.length() == 0) {
				contacts.clear();
				contactAdapter.notifyDataSetChanged();
			} else {
				contacts.add(entry[0]);
				contactAdapter.notifyDataSetChanged();
			}
			super.onProgressUpdate(entry);
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// The empty-list handling is delegated to ContactsEmptyUpdater on the UI thread.
			runOnUiThread(new ContactsEmptyUpdater(this));
			super.onPostExecute(nothing);
		}

	}

	/**
	 * Gathers every checked entry, strips separators from its number and drops any number left
	 * empty. The two lists stay aligned index by index, so the name at position i belongs to the
	 * number at position i. Any exception ends the scan early, and whatever was gathered up to
	 * that point is still returned.
	 */
	public final void returnSelectedContacts() {
		ArrayList<String> numberList = new ArrayList<String>();
		ArrayList<String> nameList = new ArrayList<String>();
		try {
			for (ContactEntry entry : contacts) {
				if (entry.checked) {
					String newNumber = AppUtils.stripSeparators(entry.phone);
					if (newNumber.length() > 0) {
						numberList.add(newNumber);
						nameList.add(entry.name);
					}
				}
			}
		} catch (Exception e) {
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("contact_add_phone_number", numberList);
		resultIntent.putExtra("contact_add_phone_name", nameList);
		setResult(RESULT_OK, resultIntent);

		finish();
	}

	@Override
	public void finish() {
		super.finish();
		if (loadTask != null)
			loadTask.cancel(true);
		AppUtils.hideKeyboard(getApplicationContext(), searchInput);
	}

	@Override
	public void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}

	/**
	 * Returns one number and one name as plain strings, unlike the lists from
	 * returnSelectedContacts. If the index is invalid, both are returned empty.
	 */
	public final void returnContactAt(int index) {
		String number = "";
		String name = "";
		try {
			number = contacts.get(index).phone;
			name = contacts.get(index).name;
		} catch (Exception e) {
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("contact_add_phone_number", number);
		resultIntent.putExtra("contact_add_phone_name", name);
		setResult(RESULT_OK, resultIntent);

		finish();
		return;
	}

	/**
	 * type codes: 0 means no list check was made or the check failed, 1 means the number is in
	 * neither list, 2 means blacklist and 3 means whitelist. The blacklist is tested first, so a
	 * number in both lists reports a blacklist conflict. A conflict keeps the row unchecked and
	 * shows a dialog instead of toggling it. Otherwise the entry is toggled, all entries are
	 * counted, and the button is relabelled, for example "Add (3)", or disabled when none are
	 * checked.
	 */
	public final void toggleContact(View view, int index) {
		try {

			ContactEntry contact = contacts.get(index);
			CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.cb_row_main_bms_check_box);
			int type = 0;

			if (addMode == 1 || addMode == 2) {
				AntiSpamDatabase database = AntiSpamDatabase.getInstance(getApplicationContext());
				String phone = contact.phone;
				database.ensureDatabase();
				try {
					if (database.isInBlackList(phone)) {
						type = 2;
					} else if (database.isInWhiteList(phone)) {
						type = 3;
					} else {
						type = 1;
					}
				} catch (Exception ex) {
					type = 0;
				}

			}
			if (type == 3 || type == 2) {
				checkBox.setChecked(false);
				String details = "";
				if (type == 3) {
					details = contact.phone + " - " + getString(R.string.conflictWhiteList);
				} else if (type == 2) {
					details = contact.phone + " - " + getString(R.string.conflictBlackList);
				}

				new InfoDialog(this, details).show();

				return;

			} else {
				if (contact.checked == true) {
					contact.checked = false;
					checkBox.setChecked(false);
				} else {
					contact.checked = true;
					checkBox.setChecked(true);
				}
				int checkedCount = 0;

				for (int i = 0; i < contacts.size(); i++) {
					if (contacts.get(i).checked == true) {
						checkedCount++;
					}
				}

				if (checkedCount > 0) {

					addButton.setEnabled(true);
					addButton.setText(getResources().getString(R.string.add) + " (" + checkedCount + ")");
				} else {

					addButton.setEnabled(false);
					addButton.setText(getResources().getString(R.string.add));

				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Resumes a paused loader once the last visible row is within 10 rows of the end. For example,
	 * first 5, visible 8 and total 20 gives 23 >= 20, so loading resumes. The counter is reset
	 * only when loading is paused, so normal scrolling leaves a running batch's count alone.
	 */
	public class ContactScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
			if ((firstVisible + visibleCount + 10) >= totalCount) {
				synchronized (ContactsActivity.this) {
					if (canLoadMore == false) {
						loadedCount = 0;
						canLoadMore = true;
					}
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			return;
		}
	}

	/**
	 * One row per phone number. checked holds the selection because recycled row views do not keep
	 * it.
	 */
	public class ContactEntry {
		public String	phone;
		public String	name;
		public Bitmap	photo;
		public boolean	checked;

		public ContactEntry(String phone, String name) {
			this.phone = phone;
			this.name = name;
			this.checked = false;
		}
	}

	public class ContactAdapter extends ArrayAdapter<ContactEntry> {
		public ContactAdapter(Context context, int viewResourceId, ArrayList<ContactEntry> objects) {
			super(context, viewResourceId, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(LayoutResources.row_main_bms_check_box, parent, false);
			}

			// Rows read from the activity's contacts list, the same list the adapter was built
			// with.
			ContactEntry entry = contacts.get(position);

			if (entry != null) {
				TextView titleView = (TextView) view.findViewById(ResourceIds.tv_row_main_bms_title);
				TextView contentView = (TextView) view.findViewById(ResourceIds.tv_row_main_bms_content);
				ImageView iconView = (ImageView) view.findViewById(ResourceIds.iv_row_main_bms_icon);
				CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.cb_row_main_bms_check_box);

				if (addMode == 4) {
					checkBox.setVisibility(View.GONE);
				}
				// The checkbox is made non-focusable and non-clickable so that row taps reach the
				// list's item click listener.
				checkBox.setFocusable(false);
				checkBox.setClickable(false);
				checkBox.setFocusableInTouchMode(false);
				checkBox.setChecked(entry.checked);

				if (entry.photo != null) {
					iconView.setImageBitmap(entry.photo);
				} else {
					Drawable defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person1);
					// Rows without a photo get one of seven default icons chosen by position
					// modulo 7. Position 9 gives 2, which selects person3, and positions 0 and 7
					// fall through to person1.
					switch (position % 7) {
						case 1:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person2);
							break;
						case 2:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person3);
							break;
						case 3:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person4);
							break;
						case 4:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person5);
							break;
						case 5:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person6);
							break;
						case 6:
							defaultIcon = getApplicationContext().getResources().getDrawable(R.drawable.person7);
							break;
					}

					iconView.setImageDrawable(defaultIcon);
				}
				if (titleView != null) {
					// The title falls back to the phone number when the name is null or empty.
					if (entry.name != null && entry.name.length() > 0) {
						titleView.setText(entry.name);
					} else {
						titleView.setText(entry.phone);
					}
				}
				if (contentView != null) {
					contentView.setText(entry.phone);
				}
			}
			return view;
		}
	}

}
