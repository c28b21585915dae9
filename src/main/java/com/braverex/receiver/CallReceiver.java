/*
 * Screens incoming calls on phone-state broadcasts and restores state when the phone goes idle. On
 * ringing it first ends calls from numbers awaiting verification. It then lets server-whitelisted,
 * whitelisted and private-box numbers through and ends blacklisted ones. After that it can end
 * every caller outside the contacts, and finally it applies time rules. callPending is set to true
 * just before each CallBlockUtils.endCallAndReport. The static canHandleCall flag is cleared on
 * ringing and set again on idle, so one call is screened only once.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import unnamed.AppUtils;
import unnamed.AntiSpamDatabase;
import unnamed.AppPrefs;
import unnamed.CallBlockUtils;
import unnamed.CallFilter;
import unnamed.FeatureUtils;
import unnamed.LicenseState;
import unnamed.SpamRuleManager;
import unnamed.TimeRule;

public class CallReceiver extends BroadcastReceiver {
    public static boolean canHandleCall = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if ((state.equals(TelephonyManager.EXTRA_STATE_RINGING)) && canHandleCall) {
            String phoneNo = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // A hidden or empty number skips screening and leaves canHandleCall true, so a later
            // ringing broadcast for the same call is checked again.
            if (phoneNo != null && phoneNo.length() > 0) {
                canHandleCall = false;

                AppUtils.writeAntiSpamLog("check call verify");

                boolean isBlocked = false;
                if (!TextUtils.isEmpty(phoneNo)) {
                    AppPrefs settings = AppPrefs
                            .getInstance(context);

                    // The verify list is a single string, so matching is a substring test: any
                    // stored text containing the incoming digits counts as a match.
                    String phoneNumber = settings.getListPhoneNumberForVerify("");

                    if (phoneNumber.contains(phoneNo)) {
                        // A match is logged as report type 5 with code 2, sets
                        // LicenseState.stateCode to 21, and ends the call without any other
                        // checks.
                        AntiSpamDatabase.getInstance(context).addReport(5, 2, "");
                        AppUtils.writeAntiSpamLog("Call Verify: SUC");
                        isBlocked = true;
                        LicenseState.stateCode = 21;
                    }
                }

                if (isBlocked) {
                    CallBlockUtils.endCall(context);
                    return;
                }

                CallFilter callFilter = new CallFilter();

                // A server-whitelisted number returns before the try block, so it is never
                // normalized or reported.
                if (callFilter.isInServerWhiteList(context, phoneNo)) {
                    return;
                }

                try {
                    CallFilter cf = new CallFilter();
                    // callPending is reset for each call and set to true only right before a call
                    // is ended.
                    CallBlockUtils.callPending = false;

                    if (CallBlockUtils.debugMode && CallBlockUtils.logEnabled)
                        AppUtils.writeAntiSpamLog("LOG::CallBlockUtils::initCallBlocked()");

                    // Long numbers are normalized for the list checks; reports use the original number
                    String checkedNumber = phoneNo;
                    // The threshold is on character count: a 9-character number is normalized,
                    // while an 8-character one is checked exactly as received.
                    if (phoneNo.length() > 8) {
                        checkedNumber = AppUtils.normalizePhoneNumber(context, phoneNo);
                    }

                    // Order matters: the whitelist and private box are checked before the
                    // blacklist, so a number on both lists is let through.
                    boolean inNhcWhitelist = cf.isInNhcWhitelist(context, checkedNumber);
                    if (inNhcWhitelist) {
                        return;
                    }
                    boolean inPrivate = cf.isInPrivateBoxList(context, checkedNumber);
                    if (inPrivate) {
                        return;
                    }
                    if (cf.isInNhcBlacklist(context, checkedNumber)) {
                        CallBlockUtils.callPending = true;
                        // Code 0 marks list and unknown-caller blocks, and code 2 marks time-rule
                        // blocks.
                        CallBlockUtils.endCallAndReport(context, 0, phoneNo);

                        CallBlockUtils.deleteCallLogEntries(context, phoneNo);

                    } else {
                        boolean inContact = cf.isInContactPhoneList(context, checkedNumber);
                        // When the value from getBlukc is above 4, every number outside the
                        // contacts is ended before any time rule is consulted.
                        int blockUnknown = AppPrefs.getInstance(context).getBlukc();

                        if (blockUnknown > 4) {
                            if (CallBlockUtils.debugMode && CallBlockUtils.logEnabled)
                                AppUtils.writeAntiSpamLog("LOG::CallBlockUtils::handleCallBlock()" +
                                        "::BLOCK_UNKNOWN = " + blockUnknown);
                            if (!inContact) {
                                CallBlockUtils.callPending = true;
                                CallBlockUtils.endCallAndReport(context, 0, phoneNo);
                                CallBlockUtils.deleteCallLogEntries(context, phoneNo);
                                return;
                            }

                        }
                        // tr keeps the last rule the loop read; after a break it is the rule that
                        // matched.
                        TimeRule tr = null;
                        boolean hasBlocked = false;

                        boolean isDisallow = false, isArrived = false;
                        if (CallFilter.timeRules != null) {
                            int sz = CallFilter.timeRules.size();
                            for (int i = 0; i < sz; i++) {
                                tr = CallFilter.timeRules.get(i);
                                int actType = tr.actionType;
                                // Types 1 and 2 set isDisallow and skip numbers in the contacts,
                                // types 3 and 4 set isArrived for any caller, and other types are
                                // ignored. The first rule whose time window holds ends the loop.
                                if (actType == 1 || actType == 2) {
                                    // Contact-based rules only apply to numbers outside the contacts
                                    if (!inContact) {
                                        if (cf.isWithinTime(context, tr.days, tr.startTime, tr.endTime, tr.actionType)) {
                                            isDisallow = true;
                                            break;
                                        }
                                    }
                                } else if (actType == 3 || actType == 4) {
                                    if (cf.isWithinTime(context, tr.days, tr.startTime, tr.endTime, tr.actionType)) {
                                        isArrived = true;
                                        break;
                                    }
                                }
                            }
                            // Both outcomes end the call the same way with code 2; the two flags
                            // differ only in which rules can set them.
                            if (isDisallow) {
                                CallBlockUtils.callPending = true;
                                CallBlockUtils.endCallAndReport(context, 2, phoneNo);
                                hasBlocked = true;
                            } else

                            if (isArrived) {
                                CallBlockUtils.callPending = true;
                                CallBlockUtils.endCallAndReport(context, 2, phoneNo);
                                hasBlocked = true;
                            }
                            // hasBlocked becomes true only after a break, so tr here is always the
                            // matched rule, never just the last rule in the list.
                            if (hasBlocked && tr != null) {


                                SpamRuleManager.scheduleRuleAlarm(context, 1, tr);

                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure while screening is logged with a fixed code and the call keeps
                    // ringing; canHandleCall stays false until idle.
                    AppUtils.writeAntiSpamLog("Error 0101");
                    e.printStackTrace();
                }
            }
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            canHandleCall = true;

            // The flag is cleared before restoring, so normal ringing and the saved notification
            // volume are restored once per silencing, even if the restore throws.
            if (AppUtils.ringerSilenced) {
                AppUtils.ringerSilenced = false;
                try {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audio != null) {
                        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, AppUtils.savedNotificationVolume, 0);
                    }
                } catch (Exception e) {
                }
            }
            // The overlay is removed only while it is attached, and the static reference is
            // cleared so the next call starts without one.
            if (FeatureUtils.overlayView != null && ViewCompat.isAttachedToWindow(FeatureUtils.overlayView)) {
                WindowManager mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                mWindowManager.removeView(FeatureUtils.overlayView);
                FeatureUtils.overlayView = null;
            }
        }
    }
}
