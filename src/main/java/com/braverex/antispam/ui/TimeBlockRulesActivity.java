/*
 * Lists up to three time-based blocking rules from AntiSpamDatabase.queryTimeBlock and lets the
 * user enable, disable or delete each one. onCreate fills three fixed slots from the cursor rows
 * in order: a layout, checkbox, text, name, status and conflict flag for each. The checkbox and
 * text listeners then work from those fields. Every change is written to the database and
 * announced through sendDbChangedBroadcast. After that, a background thread reloads the time rules
 * through CallFilter and calls ConfigUploader.generateConfigArchive. describeRule and formatTime
 * turn one cursor row into the text shown in a slot.
 */
package com.braverex.antispam.ui;

import com.braverex.antispam.R;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.CallFilter;
import unnamed.ConfigUploader;
import unnamed.AppUtils;
import unnamed.InfoDialog;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class TimeBlockRulesActivity extends Activity {

    /**
     * The three slots mirror the first three rows of the time-block cursor. A slot with no row is
     * hidden with View.GONE, and its name field stays null.
     */
    public RelativeLayout rule1Layout;
    public RelativeLayout rule2Layout;
    public RelativeLayout rule3Layout;
    public CheckBox rule1Checkbox;
    public CheckBox rule2Checkbox;
    public CheckBox rule3Checkbox;
    public TextView ruleText1;
    public TextView ruleText2;
    public TextView ruleText3;
    /**
     * Set in onCreate for a rule with block type 2 or 4 whose end minute is later than its start
     * minute. While the flag is true, checking the box shows an error and unchecks it again.
     */
    public boolean rule1Conflict;
    public boolean rule2Conflict;
    public boolean rule3Conflict;
    /**
     * Rule names come from column 0, and every database update and delete in this class is keyed
     * by them.
     */
    public String rule1Name;
    public String rule2Name;
    public String rule3Name;
    /**
     * Block types come from column 4, and the sign carries the enabled state. Toggling only
     * negates the value: type 2 is stored as -2 when unchecked and as 2 again when checked.
     */
    public int rule1Status;
    public int rule2Status;
    public int rule3Status;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_time_block_rules);
        AppPrefs.getInstance(this);
        titleText = (TextView) findViewById(ViewIds.tv_banner_bms_back_title);
        // The banner shows the screen title with the removal hint on a second line.
        titleText.setText(getString(R.string.ruleset) + "\n" + getString(R.string.removerule));
        ImageButton mBackButton = (ImageButton) findViewById(ViewIds.ib_banner_bms_back_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TimeBlockRulesActivity.this.finish();
            }
        });

        rule1Layout = (RelativeLayout) findViewById(ViewIds.rule1Layout);
        rule2Layout = (RelativeLayout) findViewById(ViewIds.rule2Layout);
        rule3Layout = (RelativeLayout) findViewById(ViewIds.rule3Layout);
        rule1Checkbox = (CheckBox) findViewById(ViewIds.rule1Checkbox);
        rule2Checkbox = (CheckBox) findViewById(ViewIds.rule2Checkbox);
        rule3Checkbox = (CheckBox) findViewById(ViewIds.rule3Checkbox);

        rule1Checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Checking enables the rule only if it is stored as disabled (negative) and has no
                // conflict. The positive value is saved and broadcast as an update (type 3), then
                // the rules are rebuilt off the UI thread.
                if (arg1 == true) {
                    if (rule1Status < 0 && rule1Conflict == false) {
                        rule1Status = -rule1Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule1Name, rule1Status);
                        sendDbChangedBroadcast(3, rule1Name, rule1Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    } else {
                        // The setChecked(false) below calls this listener again with false, and
                        // that branch does nothing here. After onCreate, a conflicting rule's
                        // status is always negative.
                        if (rule1Conflict == true) {
                            AppUtils.showMessageDialog(
                                    TimeBlockRulesActivity.this,
                                    getString(R.string.block_next_day_old_rule_wrong));
                            rule1Checkbox.setChecked(false);
                        }
                    }
                } else {
                    // Unchecking disables an enabled rule by storing its negated type. It sends
                    // the same update broadcast and starts the same background rebuild as
                    // enabling.
                    if (rule1Status > 0) {
                        rule1Status = -rule1Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule1Name, rule1Status);
                        sendDbChangedBroadcast(3, rule1Name, rule1Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    }
                }

            }
        });

        // Same enable/disable logic as the first slot, bound to the second slot's fields.
        rule2Checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1 == true) {
                    if (rule2Status < 0 && rule2Conflict == false) {
                        rule2Status = -rule2Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule2Name, rule2Status);
                        sendDbChangedBroadcast(3, rule2Name, rule2Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    } else {
                        if (rule2Conflict == true) {
                            AppUtils.showMessageDialog(
                                    TimeBlockRulesActivity.this,
                                    getString(R.string.block_next_day_old_rule_wrong));
                            rule2Checkbox.setChecked(false);
                        }

                    }
                } else {
                    if (rule2Status > 0) {

                        rule2Status = -rule2Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule2Name, rule2Status);
                        sendDbChangedBroadcast(3, rule2Name, rule2Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    }
                }

            }
        });

        // Same enable/disable logic as the first slot, bound to the third slot's fields.
        rule3Checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1 == true) {
                    if (rule3Status < 0 && rule3Conflict == false) {
                        rule3Status = -rule3Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule3Name, rule3Status);
                        sendDbChangedBroadcast(3, rule3Name, rule3Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    } else {
                        if (rule3Conflict == true) {
                            AppUtils.showMessageDialog(
                                    TimeBlockRulesActivity.this,
                                    getString(R.string.block_next_day_old_rule_wrong));
                            rule3Checkbox.setChecked(false);
                        }

                    }
                } else {
                    if (rule3Status > 0) {
                        rule3Status = -rule3Status;
                        AntiSpamDatabase.getInstance(getApplicationContext()).updateTimeBlockType(rule3Name, rule3Status);
                        sendDbChangedBroadcast(3, rule3Name, rule3Status);
                        (new Thread(new Runnable() {
                            public void run() {
                                new CallFilter()
                                .loadTimeRules(
                                        getApplicationContext());
                                ConfigUploader
                                .generateConfigArchive(TimeBlockRulesActivity.this);
                            }
                        })).start();
                    }
                }

            }
        });

        ruleText1 = (TextView) findViewById(ViewIds.textView_rule1);
        ruleText2 = (TextView) findViewById(ViewIds.textView_rule2);
        ruleText3 = (TextView) findViewById(ViewIds.textView_rule3);
        // Rows go into the slots in cursor order, and rows after the third are not shown. With one
        // or two rows the unused slots are hidden; with zero rows all three are hidden.
        Cursor cursor = AntiSpamDatabase.getInstance(getApplicationContext()).queryTimeBlock();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.getCount() == 1) {
                    rule2Layout.setVisibility(View.GONE);
                    rule3Layout.setVisibility(View.GONE);
                }
                if (cursor.getCount() == 2) {
                    rule3Layout.setVisibility(View.GONE);
                }

                cursor.moveToFirst();

                // Name and status must be set before setChecked, because setChecked triggers the
                // listener above, which reads rule1Status.
                ruleText1.setText(describeRule(cursor));
                rule1Name = cursor.getString(0);
                rule1Status = cursor.getInt(4);
                rule1Conflict = false;
                // The listener is already attached, so these calls fire it whenever the box state
                // changes. A matching state leaves the stored data untouched.
                if (rule1Status < 0) {
                    rule1Checkbox.setChecked(false);
                } else {
                    rule1Checkbox.setChecked(true);
                }
                // a next-day rule whose end time is after its start time cannot stay enabled
                if (rule1Status == 2 || rule1Status == 4 || rule1Status == -2
                        || rule1Status == -4) {

                    // Column 2 is the start minute and column 3 the end minute. For example, start
                    // 1320 and end 360 passes, while start 60 and end 120 is flagged. A flagged
                    // rule with a positive status was checked just above. Unchecking it here fires
                    // the listener, which negates the status, saves it and broadcasts it.
                    if (cursor.getInt(3) > cursor.getInt(2)) {
                        rule1Conflict = true;
                        rule1Checkbox.setChecked(false);
                    }
                }
                // The second and third slots are filled only while more rows exist, using the same
                // checks as the first slot.
                if (cursor.moveToNext()) {
                    ruleText2.setText(describeRule(cursor));
                    rule2Name = cursor.getString(0);
                    rule2Status = cursor.getInt(4);
                    rule2Conflict = false;
                    if (rule2Status < 0) {
                        rule2Checkbox.setChecked(false);
                    } else {
                        rule2Checkbox.setChecked(true);
                    }

                    if (rule2Status == 2 || rule2Status == 4 || rule2Status == -2
                            || rule2Status == -4) {
                        // In this slot the conflict flag is set after unchecking. The listener's
                        // unchecked branch never reads that flag, so the result matches the first
                        // slot.
                        if (cursor.getInt(3) > cursor.getInt(2)) {
                            rule2Checkbox.setChecked(false);
                            rule2Conflict = true;
                        }
                    }
                    if (cursor.moveToNext()) {
                        ruleText3.setText(describeRule(cursor));
                        rule3Name = cursor.getString(0);
                        rule3Status = cursor.getInt(4);
                        rule3Conflict = false;
                        if (rule3Status < 0) {
                            rule3Checkbox.setChecked(false);
                        } else {
                            rule3Checkbox.setChecked(true);
                        }
                        if (rule3Status == 2 || rule3Status == 4 || rule3Status == -2
                                || rule3Status == -4) {
                            if (cursor.getInt(3) > cursor.getInt(2)) {
                                rule3Checkbox.setChecked(false);
                                rule3Conflict = true;
                            }
                        }
                    }
                }

            } else {
                rule1Layout.setVisibility(View.GONE);
                rule2Layout.setVisibility(View.GONE);
                rule3Layout.setVisibility(View.GONE);
            }
            // The cursor is closed once all shown rows are read. The slots keep only copied names
            // and numbers.
            cursor.close();
        }

        // Tapping the first slot re-queries the table and takes the name from its first row, not
        // from rule1Name. It then asks for confirmation with the name in bold markup.
        ruleText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Cursor cursor = null;
                if ((cursor = AntiSpamDatabase.getInstance(getApplicationContext()).queryTimeBlock()) != null
                        && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    final String name = cursor.getString(0);
                    String message;
                    message = getString(R.string.delete) + " <b>" + name + "</b> " + getString(R.string.khoidanhsachchantime);

                    AppUtils.showSimpleDialog(TimeBlockRulesActivity.this,
                            message, new InfoDialog.OnAddButtonListener() {

                        @Override
                        public void onAddOkClick() {
                            // On OK, the rule is removed by name, a removal broadcast (type 2) is
                            // sent and the slot is hidden. The status argument 1 is dropped,
                            // because sendDbChangedBroadcast adds a status only for type 3.
                            AntiSpamDatabase.getInstance(
                                    getApplicationContext())
                                    .removeTimeBlock(name);
                            sendDbChangedBroadcast(
                                    2, name,
                                    1);
                            rule1Layout.setVisibility(View.GONE);
                            (new Thread(new Runnable() {
                                public void run() {
                                    new CallFilter()
                                    .loadTimeRules(
                                            getApplicationContext());
                                    ConfigUploader
                                    .generateConfigArchive(TimeBlockRulesActivity.this);
                                }
                            })).start();
                        }

                        // Only the OK action deletes; this callback leaves the rule in place.
                        @Override
                        public void onAddAddClick() {

                        }
                    });

                }
                // The cursor is closed whether or not a dialog was shown, since the dialog
                // callback uses only the copied name.
                if (cursor != null) {
                    cursor.close();
                }
            }
        });

        ruleText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This cursor is only checked for null and then closed. The name comes from
                // rule2Name, which onCreate set.
                Cursor cursor = AntiSpamDatabase.getInstance(
                        getApplicationContext()).queryTimeBlock();
                if (cursor != null) {
                    // The second slot must hold a loaded rule. Without one, no dialog is shown.
                    if (rule2Name != null) {
                        final String name = rule2Name;
                        String message = getString(R.string.delete) + " <b>" + name + "</b> " + getString(R.string.khoidanhsachchantime);

                        AppUtils.showSimpleDialog(TimeBlockRulesActivity.this, message, new InfoDialog.OnAddButtonListener() {

                            @Override
                            public void onAddOkClick() {
                                // Same removal steps as the first slot, hiding the second slot.
                                AntiSpamDatabase.getInstance(
                                        getApplicationContext())
                                        .removeTimeBlock(name);
                                sendDbChangedBroadcast(
                                        2,
                                        name, 1);
                                rule2Layout.setVisibility(View.GONE);
                                (new Thread(new Runnable() {
                                    public void run() {
                                        new CallFilter()
                                        .loadTimeRules(
                                                getApplicationContext());
                                        ConfigUploader
                                        .generateConfigArchive(TimeBlockRulesActivity.this);
                                    }
                                })).start();
                            }

                            @Override
                            public void onAddAddClick() {

                            }
                        });
                    }
                    cursor.close();
                }
            }
        });
        ruleText3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the second slot, using rule3Name.
                Cursor cursor = AntiSpamDatabase.getInstance(
                        getApplicationContext()).queryTimeBlock();
                if (cursor != null) {
                    // The third slot must hold a loaded rule. Without one, no dialog is shown.
                    if (rule3Name != null) {
                        final String name = rule3Name;
                        String message = getString(R.string.delete) + " <b>" + name + "</b> " + getString(R.string.khoidanhsachchantime);
                        AppUtils.showSimpleDialog(TimeBlockRulesActivity.this, message, new InfoDialog.OnAddButtonListener() {

                            @Override
                            public void onAddOkClick() {

                                // Same removal steps as the first slot, hiding the third slot.
                                AntiSpamDatabase.getInstance(
                                        getApplicationContext())
                                        .removeTimeBlock(name);
                                sendDbChangedBroadcast(
                                        2,
                                        name, 1);
                                rule3Layout.setVisibility(View.GONE);
                                (new Thread(new Runnable() {
                                    public void run() {
                                        new CallFilter()
                                        .loadTimeRules(
                                                getApplicationContext());
                                        ConfigUploader
                                        .generateConfigArchive(TimeBlockRulesActivity.this);
                                    }
                                })).start();
                            }

                            @Override
                            public void onAddAddClick() {

                            }
                        });
                    }
                    cursor.close();
                }
            }
        });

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
    public void onResume() {
        super.onResume();
    }

    // type 3 means a rule was updated, 2 means a rule was removed
    public final void sendDbChangedBroadcast(int type, String name, int statusBlock) {
        // The extras are "type_change" for the kind of change and "name" for the rule. "type",
        // holding the new block type, is added only for updates (3), so a removal (2) carries no
        // status.
        Bundle bundle = new Bundle();
        bundle.putInt("type_change", type);
        bundle.putString("name", name);
        if (type == 3) {
            bundle.putInt("type", statusBlock);
        }
        // Sent as an implicit broadcast on this action string, with the bundle as its extras.
        Intent intent = new Intent(
                "bkav.antispam.action.TIME_BLOCK_DB_CHANGED");
        intent.putExtras(bundle);
        TimeBlockRulesActivity.this.sendBroadcast(intent);
    }

    /**
     * Converts minutes since midnight to 12-hour text. For 810: hour 13 and minute 30, hour
     * becomes 1, and the result is "1:30 " plus the PM string. For 720, hour stays 12 and the
     * string is PM. Values below 720 keep their hour and use AM.
     */
    public final String formatTime(int minute) {
        int hour = minute / 60;
        minute = minute % 60;
        int am = 0;
        if (hour >= 12) {
            am = 1;
        } else
            am = 0;
        if (hour > 12)
            hour = hour - 12;
        String str = Integer.toString(hour) + ":"
                + Integer.toString(minute) + " ";
        if (am == 0) {
            return str + getString(R.string.AM);
        } else {
            return str + getString(R.string.PM);
        }
    }

    // columns: 0 name, 1 day mask, 2 start minute, 3 end minute, 4 block type (negative when disabled)
    public final String describeRule(Cursor cursor) {
        String str = "";
        str += getString(R.string.name) + " " + cursor.getString(0) + "\n";
        str = str + getString(R.string.dayisblocked) + " ";
        String day = "";
        // Bits 0x01 through 0x40 of the day mask each add one short day label, from THU2_SHORT to
        // THU8_SHORT. For example, mask 0x05 adds the THU2 and THU4 labels.
        if ((cursor.getInt(1) & 0x01) > 0) {
            day += getString(R.string.THU2_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x02) > 0) {
            day += getString(R.string.THU3_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x04) > 0) {
            day += getString(R.string.THU4_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x08) > 0) {
            day += getString(R.string.THU5_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x10) > 0) {
            day += getString(R.string.THU6_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x20) > 0) {
            day += getString(R.string.THU7_SHORT) + ", ";
        }
        if ((cursor.getInt(1) & 0x40) > 0) {
            day += getString(R.string.THU8_SHORT) + ", ";
        }
        // Every label is followed by ", ", so the last two characters are cut off before the
        // newline.
        str = str + day.substring(0, day.length() - 2) + "\n";

        str += getString(R.string.start_time) + " " + formatTime(cursor.getInt(2)) + "\n";

        str += getString(R.string.end_time) + " " + formatTime(cursor.getInt(3)) + "\n";
        // The absolute value gives disabled (negative) rules the same text. Types 1 and 3 use
        // block_today, and 2 and 4 use block_next_day. Types 1 and 2 add except_contact, and 3 and
        // 4 add include_contact. Any other value adds nothing.
        if (Math.abs(cursor.getInt(4)) == 1) {
            str += getString(R.string.block_today) + "\n" + getString(R.string.except_contact);
        } else if (Math.abs(cursor.getInt(4)) == 2) {
            str += getString(R.string.block_next_day) + "\n"
                    + getString(R.string.except_contact);

        } else if (Math.abs(cursor.getInt(4)) == 3) {
            str += getString(R.string.block_today) + "\n" + getString(R.string.include_contact);
        } else if (Math.abs(cursor.getInt(4)) == 4) {
            str += getString(R.string.block_next_day) + "\n" + getString(R.string.include_contact);
        }
        return str;
    }
}
