package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppUtils;

/** The companion app binds the backup/restore config service and turns auto reply off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupRestoreConfigRemoteServiceTest {

    @Test
    public void boundServiceAnswersTheCompanionApp() throws Exception {
        Intent bind = new Intent("bms.main.intent.action.bindBackupRestoreService");
        IBinder binder = Robolectric.buildService(BackupRestoreConfigRemoteService.class, bind).create().get().onBind(bind);
        assertEquals("bms.main.IBackupRestoreService", binder.getInterfaceDescriptor());

        AppUtils.autoReplyEnabled = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("bms.main.IBackupRestoreService");
        binder.transact(1, data, reply, 0);
        reply.readException();
        assertFalse(AppUtils.autoReplyEnabled);
    }
}
