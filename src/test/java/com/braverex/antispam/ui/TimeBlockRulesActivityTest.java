package com.braverex.antispam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braverex.antispam.NotifyPrivateAlarmReceiver;
import com.braverex.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.BlockTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TimeBlockRulesActivityTest {
    private Application context;
    private AntiSpamDatabase database;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BlockTestSupport.reset(context);
        database = AntiSpamDatabase.getInstance(context);
    }

    private int storedType(String name) {
        Cursor cursor = database.queryTimeBlock();
        int type = 0;
        while (cursor.moveToNext()) {
            if (cursor.getString(0).equals(name)) {
                type = cursor.getInt(4);
            }
        }
        cursor.close();
        return type;
    }

    @Test
    public void rulesAreSwitchedAndDeletedAndTheirEndShowsTheCounts() {
        database.addTimeBlock("night", 0x1F, 22 * 60, 6 * 60, 2);
        database.addTimeBlock("work", 0x1F, 8 * 60, 17 * 60, 3);
        TimeBlockRulesActivity activity = Robolectric.setupActivity(TimeBlockRulesActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.textView_rule1)).getText().toString().contains("night"));
        assertEquals(View.GONE, activity.findViewById(R.id.rule3Layout).getVisibility());

        // unchecking disables a rule (negative type), checking enables it again
        ((CheckBox) activity.findViewById(R.id.rule2Checkbox)).setChecked(false);
        assertEquals(-3, storedType("work"));
        ((CheckBox) activity.findViewById(R.id.rule2Checkbox)).setChecked(true);
        assertEquals(3, storedType("work"));

        // tapping a rule offers to delete it
        activity.findViewById(R.id.textView_rule1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_info_button_ok).performClick();
        assertEquals(0, storedType("night"));
        assertEquals(1, database.countTimeBlock());

        // at a rule's end the alarm shows what was held back, once
        AppPrefs.getInstance(context).preferences.edit().putInt("numberOfPrivateCallBlocked", 2)
                .putInt("numberOfPrivateSMSBlocked", 5).commit();
        new NotifyPrivateAlarmReceiver().onReceive(context, new Intent().putExtra("Rule's mName", "work"));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(TimeBlockedNotifyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(TimeBlockedNotifyActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_dialog_info_content_info)).getText().toString();
        assertTrue(text, text.contains("work") && text.contains("2") && text.contains("5"));
        assertEquals(0, AppPrefs.getInstance(context).preferences.getInt("numberOfPrivateSMSBlocked", -1));
        dialog.findViewById(R.id.b_dialog_info_button_ok_ll_ok).performClick();
        assertEquals(SpamDiaryActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSlotDeletesItsOwnRuleAfterAnEarlierOneIsGone() {
        database.addTimeBlock("night", 0x1F, 22 * 60, 6 * 60, 2);
        database.addTimeBlock("work", 0x1F, 8 * 60, 17 * 60, 3);
        database.addTimeBlock("lunch", 0x1F, 12 * 60, 13 * 60, 3);
        TimeBlockRulesActivity activity = Robolectric.setupActivity(TimeBlockRulesActivity.class);
        activity.findViewById(R.id.textView_rule1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_info_button_ok).performClick();

        activity.findViewById(R.id.textView_rule2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_info_button_ok).performClick();
        assertEquals(0, storedType("work"));
        assertEquals(3, storedType("lunch"));
    }

    @Test
    public void aNextDayRuleEndingAfterItsStartStaysUnchecked() {
        database.addTimeBlock("day", 0x1F, 8 * 60, 17 * 60, 2);
        TimeBlockRulesActivity activity = Robolectric.setupActivity(TimeBlockRulesActivity.class);
        CheckBox box = activity.findViewById(R.id.rule1Checkbox);
        box.setChecked(true);
        assertEquals(false, box.isChecked());
        assertEquals(-2, storedType("day"));
    }
}
