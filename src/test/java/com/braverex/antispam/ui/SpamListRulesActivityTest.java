package com.braverex.antispam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.braverex.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.AntiSpamDatabase;
import unnamed.BlockTestSupport;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class SpamListRulesActivityTest {
    private Context context;
    private AntiSpamDatabase db;

    @Before
    public void emptyTables() {
        context = RuntimeEnvironment.getApplication();
        BlockTestSupport.reset(context);
        db = AntiSpamDatabase.getInstance(context);
    }

    @Test
    public void listsTheBlacklistAndRemovesTheTappedNumber() {
        db.addBlackList("Ann", "0901111111", 3);
        db.addBlackList("", "0902222222", 1);
        Intent intent = new Intent(context, SpamListRulesActivity.class).putExtra("view_list_rule", 1);
        SpamListRulesActivity activity = Robolectric.buildActivity(SpamListRulesActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_activity_list_rule_spam_content);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.b_dialog_info_button_ok).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertFalse(db.isInBlackList("0901111111"));
        assertTrue(db.isInBlackList("0902222222"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("bkav.antispam.action.BLACK_LIST_DB_CHANGED", changed.getAction());
        assertEquals(2, changed.getIntExtra("type_change", 0));
        assertEquals("0901111111", changed.getStringExtra("phone"));
    }
}
