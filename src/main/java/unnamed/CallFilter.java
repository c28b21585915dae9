/*
 * Decides whether a phone number or SMS sender falls into one of several lists used for spam
 * filtering. These are a server regex whitelist from preferences, the device contacts,
 * database-backed white and black lists with '*' wildcards, a bundled brand-name list, and weekly
 * time windows. Lists are loaded lazily on the first check and cached, in static fields shared by
 * every instance or, for brand and private-box lists, in instance fields. The public load methods
 * rebuild them. Contact data is kept as single ';'-delimited strings, so lookups are substring
 * searches. Each check logs its result when the build-log flag and the SMS or call log flag are
 * set.
 */
package unnamed;

import com.braverex.antispam.R;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallFilter {

    /**
     * Filled by loadNhcWhitelist and loadNhcBlacklist, with each entry decoded and lowercased. An
     * entry may carry a '*' wildcard; the check methods interpret its last occurrence. An empty
     * list triggers a reload on the next check.
     */
    public static ArrayList<String> nhcWhiteList;
    public static ArrayList<String> nhcBlackList;
    /**
     * Each list is one string that starts with ';' and ends every entry with ';' (for example
     * ";anna;bob;"). Being static, all instances share one copy until a load method replaces it.
     */
    public static String contactNameList;
    public static String contactPhoneList;
    /**
     * One TimeRule per time-block row. It is set to null rather than left empty when there are no
     * rows, and isWithinTime uses it only as an on/off gate.
     */
    public static ArrayList<TimeRule> timeRules;
    /**
     * Per-instance lists. brandNameList is filled lazily from a raw resource by isBrandName.
     * isInPrivateBoxList reads privateBoxList as a plain substring source.
     */
    public String privateBoxList = null;
    public String brandNameList = null;

    /**
     * Reads SERVER_WHITE_LIST as ';'-separated regular expressions and returns true at the first
     * one that matches the whole number (matches, not find). For example, the stored
     * "0900.*;1800\d+" accepts "0900123" through its first pattern. Patterns are compiled again on
     * every call.
     */
    public static boolean isInServerWhiteList(Context context, String phone) {
        boolean isExist = false;
        AppPrefs pref = AppPrefs.getInstance(context);
        String serverWhiteList = pref.prefs.getString(
                "SERVER_WHITE_LIST", "");
        String[] regex = serverWhiteList.split(";");
        Pattern p;
        Matcher m;
        for (String sinleRegex : regex) {
            p = Pattern.compile(sinleRegex);
            m = p.matcher(phone);
            if (m.matches()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Lowercases the query and loads the name list on first use. The result is true when the list
     * is null or contains the query anywhere, so "ann" matches ";anna;bob;". Any exception yields
     * false.
     */
    public boolean isInContactNameList(Context context, String phone) {
        boolean isExist = false;
        phone = phone.toLowerCase(Locale.getDefault());
        try {
            if (contactNameList == null)
                this.loadContactNames(context);
            if (contactNameList == null
                    || (contactNameList != null && contactNameList
                    .contains(phone))) {
                isExist = true;
            } else {
                isExist = false;
            }
            AppPrefs pref = AppPrefs.getInstance(context);
            boolean debugEnable = pref.isBuildLog(false);
            boolean smsLog = pref.isBuildSmsLog(false);
            boolean callLog = pref.isBuildCallLog(false);
            if (debugEnable && (callLog || smsLog)) {
                AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInContactlist():: kq = " + isExist);
            }
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Joins every contact phone number into contactPhoneList as ";n1;n2;" after stripping spaces,
     * '-', '(', ')' and ','. For example, "(090) 123-4567" contributes "0901234567;". When the
     * query returns a null cursor, the list becomes just ";".
     */
    public void loadContactPhones(Context context) {
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        StringBuilder stringPhoneNumber = new StringBuilder("");
        int error = 0;

        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);


        if (phones != null) {
            while (phones.moveToNext()) {
                String phoneNumber = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The ';' is appended before stripping, so each number ends with its own
                // delimiter.
                phoneNumber += ";";

                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");
                phoneNumber = phoneNumber.replace("(", "");
                phoneNumber = phoneNumber.replace(")", "");
                phoneNumber = phoneNumber.replace(",", "");
                stringPhoneNumber.append(phoneNumber);
            }
            phones.close();
        } else
            error = error + 1;
        if (error < 2)
            contactPhoneList = ";" + stringPhoneNumber.toString();
        else
            contactPhoneList = null;
        if (debugEnable && (smsLog || callLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::loadContactList()::error = " + error);
        }
    }

    /**
     * Keeps only contacts whose HAS_PHONE_NUMBER is above zero, lowercased with the default locale
     * to match the lowercased query in isInContactNameList. Any failure, such as a null cursor or
     * an unparsable flag, sets the list to null, which isInContactNameList then counts as a match.
     */
    public void loadContactNames(Context context) {
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        try {
            StringBuilder stringPhoneNumber = new StringBuilder(";");

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String contactName = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        stringPhoneNumber.append(contactName.toLowerCase(Locale.getDefault()));
                        stringPhoneNumber.append(";");
                    }
                }
            }
            contactNameList = stringPhoneNumber.toString();
        } catch (Exception e) {
            contactNameList = null;
        }
        if (debugEnable && (smsLog || callLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::loadContactNameList() done");
        }
    }


    /**
     * Returns true when the lowercased sender contains one of three fixed markers, when its tail
     * appears in the decoded cache string, or when it matches a database whitelist entry.
     * Otherwise it returns false.
     */
    public boolean isInNhcWhitelist(Context context, String phoneNumber) {
        phoneNumber = phoneNumber.toLowerCase(Locale.getDefault());
        boolean kq = true;
        // Labeled block: every `break check` jumps past `kq = false`, so the initial true is
        // returned. Only a number that fails every test reaches the false assignment.
        check:
        if (phoneNumber.contains("mail.example")
                || phoneNumber.contains("btalk") || phoneNumber.contains("bphone")) {
            kq = true;
        } else {
            String subPhone;
            // Numbers shorter than nine characters are wrapped as ";x;" for a whole-entry lookup.
            // Longer ones keep their last nine characters plus ";", so "0912345678" looks up
            // "912345678;" whatever its prefix.
            if (phoneNumber.length() < 9) {
                subPhone = ";" + phoneNumber + ";";
            } else {
                subPhone = phoneNumber.substring(phoneNumber.length() - 9) + ";";
            }
            //kiem tra cache
            if (ListCache.nhcCache == null)
                ListCache.nhcCache = UrlBuilder.decode("");
            // The decoded cache is computed once into ListCache.nhcCache. A substring hit there
            // skips the database whitelist.
            if (ListCache.nhcCache != null) {
                if (ListCache.nhcCache.contains(subPhone))
                    break check;
            }

            // Reloads only when the list is null or empty, so an empty table is queried again on
            // every call.
            if (nhcWhiteList == null || nhcWhiteList.size() == 0) {
                loadNhcWhitelist(context);
            }
            if (nhcWhiteList != null && nhcWhiteList.size() > 0) {
                for (int i = 0; i < nhcWhiteList.size(); i++) {
                    String str = nhcWhiteList.get(i);
                    // Tests whether the entry contains the number, not the reverse, so a stored
                    // "0912345678" also accepts the fragment "45678".
                    if (str.contains(phoneNumber)) {
                        break check;
                    }
                    // Only the last '*' counts. "*123" becomes ".*123$" (ends with 123), "0912*"
                    // becomes "^0912.*" (starts with 0912), and "09*99" becomes "^09.*99". A lone
                    // "*" becomes ".*$" and accepts anything. The rest of the entry is used as
                    // regex text as it stands.
                    int lastIndexStar = str.lastIndexOf("*");
                    if ((lastIndexStar == 0 && phoneNumber.matches("." + str
                            + "$"))
                            || (lastIndexStar == str.length() - 1 && phoneNumber
                            .matches("^"
                                    + str.substring(0, str.length() - 1)
                                    + ".*"))) {
                        break check;
                    }
                    if (lastIndexStar > 0
                            && lastIndexStar < str.length() - 1
                            && phoneNumber.matches("^"
                            + str.substring(0, lastIndexStar) + ".*"
                            + str.substring(lastIndexStar + 1))) {
                        break check;
                    }
                }
            }
            // Reached only when no test above broke out of the block.
            kq = false;
        }
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        if (debugEnable && (smsLog || callLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInNHCWhitelist():: kq = " + kq);
        }
        return kq;
    }

    /**
     * Trong PRIVATE BOX
     */
    public boolean isInPrivateBoxList(Context context, String phoneNumber) {
        // A plain substring test without lowercasing or delimiters; a null list gives false.
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);

        boolean kq = false;
        if (privateBoxList != null && privateBoxList.contains(phoneNumber)) {
            kq = true;
        }
        if (debugEnable && (smsLog || callLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInPrivateBoxList():: kq = " + kq);
        }
        return kq;
    }

    /**
     * Replaces nhcWhiteList with a fresh list built from column 2 of each white-list row, decoded
     * with AppUtils.decodeText and lowercased. The list stays empty when the cursor is null.
     */
    public void loadNhcWhitelist(Context context) {
        nhcWhiteList = new ArrayList<>();
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        Cursor cursor = database.queryWhiteList();
        while (cursor != null && cursor.moveToNext()) {
            nhcWhiteList.add(AppUtils.decodeText(cursor.getString(2)).
                    toLowerCase(Locale.getDefault()));
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The sender is checked only when the body is at most ten characters long, or when the
     * brandCache marker is absent or starts after index 11. A longer body carrying the marker
     * within its first twelve characters returns false at once. The sender check further requires
     * the network country ISO to be "vn".
     */
    public boolean isBrandName(Context context, String sender, String body) {
        boolean kq = false;
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        body = body.toLowerCase(Locale.getDefault());
        if (ListCache.brandCache == null)
            ListCache.brandCache = UrlBuilder.decode("");
        //kiem tra co chua ID
        if (body.length() <= 10 || body.indexOf(ListCache.brandCache) < 0
                || body.indexOf(ListCache.brandCache) > 11) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception in this block, including one from the telephony lookup, is logged
                // and leaves kq false.
                if (telephonyManager.getNetworkCountryIso().equals("vn")) {
                    //nha mang
                    sender = sender.toLowerCase(Locale.getDefault());
                    if (sender.contains("mail.example")
                            || sender.contains("btalk")) {
                        kq = true;
                    } else {
                        // Loaded once per instance by reading available() bytes of
                        // R.raw.brand_names and decoding them. An IOException stores "", which is
                        // not null, so the file is not read again and every later sender check
                        // returns false.
                        if (brandNameList == null) {
                            InputStream is = context.getResources()
                                    .openRawResource(R.raw.brand_names);
                            try {
                                int size = is.available();
                                byte[] buffer = new byte[size];
                                is.read(buffer);
                                brandNameList = new String(buffer);
                                brandNameList = UrlBuilder.decode(brandNameList);
                            } catch (IOException ex) {
                                brandNameList = "";
                            }
                        }
                        if (brandNameList == null || brandNameList.length() == 0) {
                            kq = false;
                        } else {
                            // Lowercasing overwrites the cached field. Repeating it on each call
                            // gives the same text.
                            brandNameList = brandNameList
                                    .toLowerCase(Locale.getDefault());
                            // the names are ';'-separated: look for the whole name, the first one too
                            String paddedList = ";" + brandNameList + ";";
                            // Example: the list "abc;xyz" pads to ";abc;xyz;". Sender "xyz" finds
                            // ";xyz;" at 4, so indexOf is 5, array[4] is ';' and array[5+3] =
                            // array[8] is ';', giving true. A miss gives -1 + 1 = 0 and skips the
                            // test.
                            int indexOf = paddedList.indexOf(";" + sender + ";") + 1;
                            if (indexOf != 0) {
                                char[] array = paddedList.toCharArray();
                                if (array[indexOf - 1] == ';'
                                        && array[indexOf + sender.length()] == ';') {
                                    kq = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (debugEnable && (smsLog || callLog)) {
                    AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkBrandName()::Exception = " + e.toString());
                }
            }
        }

        if (debugEnable && (callLog || smsLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkBrandName()::kq = " + kq);
        }
        return kq;
    }

    /**
     * trong blacklist
     */
    public boolean isInNhcBlacklist(Context context, String phone) {
        // Loads the blacklist on first use or while it is empty. It returns true when an entry
        // contains the number or matches the same three '*' forms as isInNhcWhitelist. There is no
        // nine-character cache step here.
        boolean kq = false;
        if (nhcBlackList == null || nhcBlackList.size() == 0)
            loadNhcBlacklist(context);
        // Each `break check` follows `kq = true` and stops at the first matching entry.
        check:
        if (nhcBlackList != null && nhcBlackList.size() > 0) {
            // Entries were lowercased when loaded, so lowercasing the number here makes the
            // comparison case-insensitive.
            phone = phone.toLowerCase(Locale.getDefault());
            for (int i = 0; i < nhcBlackList.size(); i++) {
                String str = nhcBlackList.get(i);
                if (str.contains(phone)) {
                    kq = true;
                    break check;
                }
                int lastIndexStar = str.lastIndexOf("*");
                if ((lastIndexStar == 0 && phone.matches("." + str + "$"))
                        || (lastIndexStar == str.length() - 1 && phone
                        .matches("^"
                                + str.substring(0, str.length() - 1)
                                + ".*"))) {
                    kq = true;
                    break check;
                }
                if (lastIndexStar > 0
                        && lastIndexStar < str.length() - 1
                        && phone.matches("^"
                        + str.substring(0, lastIndexStar) + ".*"
                        + str.substring(lastIndexStar + 1))) {
                    kq = true;
                    break check;
                }
            }
        }
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        if (debugEnable && (smsLog || callLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInNHCBlacklist():: kq = " + kq);
        }
        return kq;
    }

    /**
     * First asks AppUtils.getContactName. A name of exactly "SPAM" returns false at once, and any
     * other non-empty name returns true. Only a number without a name falls back to the ';'-joined
     * phone list.
     */
    public boolean isInContactPhoneList(Context context, String phone) {
        boolean kq = false;
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        //neu kg lay dc ten thi dua danh ba dien thoai ra check
        String contactName = AppUtils.getContactName(context, phone);
        if (contactName != null && contactName.equals("SPAM")) {
            if (debugEnable && (callLog || smsLog)) {
                AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInContactlist()::phone = " + phone
                        + "; kq = " + "in SPAM contact");
            }
            return false;
        }
        kq = (contactName != null && contactName.length() > 0) ? true : false;
        if (!kq) {
            try {
                // Rebuilds the list when it is null or "", so an empty cached value is reloaded on
                // each call.
                if (contactPhoneList == null || contactPhoneList.equals(""))
                    this.loadContactPhones(context);
                if (contactPhoneList != null) {
                    if (!contactPhoneList.contains(phone)) {
                        kq = false;
                    } else {
                        // Numbers of seven or more characters pass on any substring hit. Shorter
                        // ones must be a whole entry at their first occurrence only. In
                        // ";1234;5678;", "1234" is found at 1 with ';' at 0 and at 1+4=5, so it
                        // passes; "234" is found at 2 after '1' and fails.
                        int lengthPhone = phone.length();
                        if (lengthPhone < 7) {
                            int indexOfContactPhoneList = contactPhoneList
                                    .indexOf(phone);
                            if (indexOfContactPhoneList > 0) {
                                int xa = indexOfContactPhoneList
                                        + lengthPhone;
                                if (xa < contactPhoneList.length()
                                        && contactPhoneList
                                        .charAt(indexOfContactPhoneList - 1) == ';'
                                        && contactPhoneList.charAt(xa) == ';')
                                    kq = true;
                                else
                                    kq = false;
                            }
                        } else {
                            kq = true;
                        }
                    }
                } else {
                    // A null list is treated as a match.
                    kq = true;
                }
            } catch (Exception e) {
                // An exception leaves kq false, so the number is not treated as a contact.
                if (debugEnable && (callLog || smsLog))
                    AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInContactlist():: Exception = " + e.toString());
            }
        }
        if (debugEnable && (callLog || smsLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::checkInContactlist()::phone = " + phone
                    + "; kq = " + kq);
        }
        return kq;
    }

    /**
     * Passes column 0 as a string and columns 1 to 4 as ints to each TimeRule. With no rows the
     * field becomes null instead of an empty list.
     */
    public void loadTimeRules(Context context) {
        timeRules = new ArrayList<>();
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        Cursor cursor = database.queryTimeBlock();

        while (cursor != null && cursor.moveToNext()) {
            timeRules.add(new TimeRule(cursor.getString(0),
                            cursor.getInt(1), cursor.getInt(2),
                            cursor.getInt(3), cursor.getInt(4)
                    )
            );
        }

        if (cursor != null)
            cursor.close();
        if (timeRules != null && timeRules.size() == 0) {
            timeRules = null;
        }
    }

    /**
     * Checks the current moment against the window given by the arguments. timeRules only has to
     * be non-null, and a null field yields false for every type. dayofweek is a bit mask with bit
     * 0 for Monday through bit 6 for Sunday. startTime and endTime are minutes since midnight.
     */
    public boolean isWithinTime(Context context, int dayofweek, int startTime, int endTime,
                                int type) {
        boolean kq = false;
        AppPrefs pref = AppPrefs.getInstance(context);
        boolean debugEnable = pref.isBuildLog(false);
        boolean smsLog = pref.isBuildSmsLog(false);
        boolean callLog = pref.isBuildCallLog(false);
        if (timeRules != null) {
            int dayCycle = 0;
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. This maps Monday to 0,
            // Saturday to 5 and Sunday to 6, matching the mask bits.
            if (currentDate == 1) {
                dayCycle = 6;
            } else {
                dayCycle = currentDate - 2;
            }
            switch (type) {
                case 1:
                case 3:
                    // Types 1 and 3 are same-day windows with both ends inclusive. Mask 0b0000001
                    // (Monday) with start 480 and end 1020 gives true on Monday at 09:30 (570),
                    // and false at 17:01 (1021) or on Tuesday.
                    if ((dayofweek & (1 << dayCycle)) > 0) {
                        int timeNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int timeCurent = timeNow * 60
                                + Calendar.getInstance().get(Calendar.MINUTE);
                        if (startTime <= timeCurent
                                && timeCurent <= endTime)
                            kq = true;
                        else
                            kq = false;
                    } else {
                        kq = false;
                    }
                    break;
                // Types 2 and 4 are windows that cross midnight. On a day whose bit is set, any
                // time from startTime on is true. Before it, the result is true only if
                // yesterday's bit is set and endTime has not passed. Example: start 1320, end 360,
                // Monday and Tuesday set gives true on Tuesday at 03:00 (180) and false at 07:00
                // (420).
                case 2:
                case 4:
                    if ((dayofweek & (1 << dayCycle)) > 0) {
                        int timeNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int timeCurent = timeNow * 60
                                + Calendar.getInstance().get(Calendar.MINUTE);
                        // before today's start, yesterday's window may still run until its end
                        if (timeCurent < startTime
                                && ((dayofweek & (1 << (dayCycle == 0 ? 6 : dayCycle - 1))) == 0
                                || endTime < timeCurent))
                            kq = false;
                        else {
                            kq = true;
                        }
                    } else if ((dayofweek & (1 << (dayCycle - 1 == -1 ? 6
                            : dayCycle - 1))) > 0) {
                        int timeNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int timeCurent = timeNow * 60
                                + Calendar.getInstance().get(Calendar.MINUTE);
                        if (endTime < timeCurent)
                            kq = false;
                        else {
                            kq = true;
                        }
                    } else {
                        kq = false;
                    }
                    break;
                // Any other type leaves kq false.
                default:
                    break;
            }
        }

        if (debugEnable && (callLog || smsLog)) {
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::CheckTime():: kq = " + kq);
        }
        return kq;
    }

    /**
     * Keeps only rows whose column 3 is 2 or 3, decoding and lowercasing column 2 as the whitelist
     * loader does. The list is replaced even when no cursor comes back.
     */
    public void loadNhcBlacklist(Context context) {
        nhcBlackList = new ArrayList<>();
        AntiSpamDatabase database = AntiSpamDatabase.getInstance(context);
        Cursor cursor = database.queryBlackList();

        while (cursor != null && cursor.moveToNext()) {
            if (cursor.getInt(3) == 2
                    || cursor.getInt(3) == 3) {
                nhcBlackList.add(AppUtils.decodeText(cursor.getString(2))
                        .toLowerCase(Locale.getDefault()));
            }
        }

        if (cursor != null)
            cursor.close();

        AppPrefs pref = AppPrefs.getInstance(context);
        // When logging is on, the entries are concatenated with no separator.
        if (pref.isBuildLog(false)
                && (pref.isBuildSmsLog(false) || pref.isBuildCallLog(false))) {
            String lstString = "";
            for (String str : nhcBlackList) {
                lstString = lstString + str;
            }
            AppUtils.writeAntiSpamLog("LOG::BkavApplication::loadBlackList()::BlackList = " + lstString);
        }
    }
}
