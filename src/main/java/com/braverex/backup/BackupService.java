/*
 * Intent service whose handler returns on a null intent and otherwise only reads the action.
 */
package com.braverex.backup;

import android.app.IntentService;
import android.content.Intent;

public class BackupService extends IntentService {
	public BackupService() {
		super("BackupService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		intent.getAction();
	}

};
