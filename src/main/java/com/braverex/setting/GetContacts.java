/*
 * Lets the user pick a contact, takes its phone number and asks for confirmation in an InfoDialog,
 * whose OK/cancel and key handling go to ContactsActionListener and ContactsKeyListener. The
 * number lives in the static selectedNumber, which is cleared on create and whenever the pick is
 * cancelled, yields no number or is backed out of.
 */
package com.braverex.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.braverex.antispam.R;

import unnamed.ContactsActionListener;
import unnamed.ContactsKeyListener;
import unnamed.InfoDialog;
import unnamed.AppUtils;

public class GetContacts extends Activity {
	public static String selectedNumber = "";
	public InfoDialog numberDialog = null;

	/**
	 * Called when activity is created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedNumber = "";

		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		// Request code 2 is the value onActivityResult checks for.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(final int reqCode, final int resultCode,
			final Intent data) {
		if ((reqCode == 2) && (data != null)) {

			final Uri contactData = data.getData();
			
			selectedNumber = AppUtils.getContactPhone(getApplicationContext(), contactData);
			
			if ((selectedNumber != null) && (selectedNumber.length() > 0)) {
				// Dashes and spaces are stripped, so "555-123 4567" becomes "5551234567".
				selectedNumber = selectedNumber.replaceAll("-", "");
				selectedNumber = selectedNumber.replaceAll(" ", "");
			} else {
				selectedNumber = "";
			}
			if (selectedNumber != null && selectedNumber.length() > 0) {

				numberDialog = new InfoDialog(
						GetContacts.this, selectedNumber, getString(R.string.selectnew2number), 2);
				numberDialog.okCancelListener = new ContactsActionListener(GetContacts.this);

				numberDialog.setOnKeyListener(new ContactsKeyListener(GetContacts.this));
				numberDialog.show();
			} else {
				selectedNumber = "";
				finish();
			}
		} else {
			selectedNumber = "";
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		selectedNumber = "";
		if (numberDialog != null && numberDialog.isShowing()) {
			numberDialog.dismiss();
		}
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
