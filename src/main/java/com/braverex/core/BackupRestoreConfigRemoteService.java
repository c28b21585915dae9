/*
 * Returns a new BackupRestoreBinder for each bind request carrying the backup/restore bind action,
 * and refuses any other bind by returning null.
 */
package com.braverex.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.BackupRestoreBinder;

public class BackupRestoreConfigRemoteService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
    	if(intent.getAction().equals("bms.main.intent.action.bindBackupRestoreService"))    	
    	{        	
    		BackupRestoreBinder backupBinder = new BackupRestoreBinder(this);
    		return backupBinder;
    	}else
    	{
    		return null;
    	}
	}


}
