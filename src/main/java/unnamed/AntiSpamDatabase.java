/*
 * Keeps anti-spam rules and a log of blocked items in one SQLite database of eight tables: black
 * and white phone lists, blocked words, named time rules, reports, a do-not-spam list, encoded
 * rules in dbspm, and a diary of blocked messages. Column names sit in static arrays, and each
 * create statement is built from them through the index fields. Every method works on the static
 * database handle, which ensureDatabase opens from the SingletonHolder helper; methods that never
 * call ensureDatabase need an earlier call to have opened it. Insert methods first query for a
 * duplicate and then report an integer status code. Most methods catch exceptions and fall back to
 * 0, false or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AntiSpamDatabase extends SQLiteOpenHelper {
    /**
     * Diary column names in table order. The index fields below pick names out of this array; body
     * is at index 5 and block type at index 6.
     */
    public static final String[] diaryColumns = new String[]{"_id", "itemTypeBlocked", "thread_id", "address", "date", "body", "blocktype"};
    /**
     * The index fields are not final. The create statements are built once, when the class is
     * initialized, so a later change to an index moves the queries but not the schema.
     */
    public static int diaryTypeIndex = 1;
    public static int diaryThreadIndex = 2;
    public static int diaryAddressIndex = 3;
    public static int diaryDateIndex = 4;
    public static int diaryBlockTypeIndex = 6;
    public static int diaryBodyIndex = 5;
    public static final String[] blockContentColumns = new String[]{"_id", "word", "sim"};
    public static final String[] timeBlockColumns = new String[]{"_id", "name_rule", "day_block", "time_start", "time_end", "type_block", "sim"};
    public static final String[] reportColumns = new String[]{"_id", "type", "detail", "spam_date", "number_crypt"};
    public static final String[] doNotSpamColumns = new String[]{"_id", "phone", "phone_format", "sms_body", "sim"};
    public static int doNotSpamPhoneIndex = 1;
    public static int doNotSpamFormatIndex = 2;
    public static int doNotSpamBodyIndex = 3;
    public static int doNotSpamSimIndex = 4;
    public static final String[] dbspmColumns = new String[]{"_id", "type", "rule", "more"};

    public static int dbspmTypeIndex = 1;
    public static int dbspmRuleIndex = 2;
    public static int dbspmMoreIndex = 3;

    /**
     * The UNIQUE clause covers type, address, date and body with ON CONFLICT REPLACE. Inserting a
     * row with the same four values deletes the old row and stores the new one under a new _id, so
     * insertDiary's insertOrThrow does not fail on a repeat.
     */
    public static final String createDiaryTableSql = "create table if not exists SpamDiaryTable" +
            " (" + diaryColumns[0] + " integer primary key autoincrement," +
            diaryColumns[diaryTypeIndex] + " integer," +
            diaryColumns[diaryThreadIndex] + " integer," +
            diaryColumns[diaryAddressIndex] + " text," +
            diaryColumns[diaryDateIndex] + " integer," +
            diaryColumns[diaryBodyIndex] + " text," +
            diaryColumns[diaryBlockTypeIndex] + " integer," +
            "UNIQUE (" + diaryColumns[1] + ", " + diaryColumns[3] + ", " + diaryColumns[4] + ", " + diaryColumns[5] + ") ON CONFLICT REPLACE" +
            ");";

    /**
     * phone keeps the number as entered and is what removeBlackList deletes by. phone_format keeps
     * the normalized form, which the lookups compare against.
     */
    public static final String[] blackListColumns = new String[]{"_id", "name", "phone", "phone_format", "type_block", "sim"};
    public static int blackNameIndex = 1;
    public static int blackPhoneIndex = 2;
    public static int blackPhoneFormatIndex = 3;
    public static int blackTypeBlockIndex = 4;
    public static int blackSimIndex = 5;

    public static final String createBlackListSql = "create table if not exists spam_black_list" +
            " (_id integer primary key autoincrement," +
            blackListColumns[blackNameIndex] + " text," +
            blackListColumns[blackPhoneIndex] + " text," +
            blackListColumns[blackPhoneFormatIndex] + " text," +
            blackListColumns[blackTypeBlockIndex] + " integer," +
            blackListColumns[blackSimIndex] + " integer );";

    /**
     * Same column layout as the black list, so the two tables can be queried with either array.
     */
    public static final String[] whiteListColumns = new String[]{"_id", "name", "phone", "phone_format", "type_block", "sim"};
    public static int whiteNameIndex = 1;
    public static int whitePhoneIndex = 2;
    public static int whitePhoneFormatIndex = 3;
    public static int whiteTypeBlockIndex = 4;
    public static int whiteSimIndex = 5;
    public static final String createWhiteListSql = "create table if not exists spam_white_list" +
            " (_id integer primary key autoincrement," +
            whiteListColumns[whiteNameIndex] + " text," +
            whiteListColumns[whitePhoneIndex] + " text," +
            whiteListColumns[whitePhoneFormatIndex] + " text," +
            whiteListColumns[whiteTypeBlockIndex] + " integer," +
            whiteListColumns[whiteSimIndex] + " integer );";

    /**
     * Indexes into blockContentColumns. word is matched as a substring by isBlockedContent and as
     * an exact value by add and remove.
     */
    public static int blockWordIndex = 1;
    public static int blockSimIndex = 2;
    public static final String createBlockContentSql = "create table if not exists spam_block_content" +
            " (_id integer primary key autoincrement," +
            blockContentColumns[blockWordIndex] + " text," +
            blockContentColumns[blockSimIndex] + " integer );";

    /**
     * Indexes into timeBlockColumns. name_rule acts as the key for adding, updating and removing a
     * time rule.
     */
    public static int timeNameIndex = 1;
    public static int timeDayIndex = 2;
    public static int timeStartIndex = 3;
    public static int timeEndIndex = 4;
    public static int timeTypeBlockIndex = 5;
    public static int timeSimIndex = 6;
    public static final String createTimeBlockSql = "create table if not exists spam_time_block" +
            " (_id integer primary key autoincrement," +
            timeBlockColumns[timeNameIndex] + " text," +
            timeBlockColumns[timeDayIndex] + " integer," +
            timeBlockColumns[timeStartIndex] + " integer," +
            timeBlockColumns[timeEndIndex] + " integer," +
            timeBlockColumns[timeTypeBlockIndex] + " integer," +
            timeBlockColumns[timeSimIndex] + " integer );";

    public static int reportTypeIndex = 1;
    public static int reportDetailIndex = 2;
    public static int reportDateIndex = 3;
    public static int reportNumberIndex = 4;
    /**
     * spam_date holds the milliseconds from Date.getTime() that addReport takes at insert time.
     */
    public static final String createReportSql = "create table if not exists spam_report" +
            " (_id integer primary key autoincrement," +
            reportColumns[reportTypeIndex] + " integer," +
            reportColumns[reportDetailIndex] + " integer," +
            reportColumns[reportDateIndex] + " numeric," +
            reportColumns[reportNumberIndex] + " text );";

    public static final String createDoNotSpamSql = "create table if not exists spam_do_not_spam" +
            " (_id integer primary key autoincrement," +
            doNotSpamColumns[doNotSpamPhoneIndex] + " text," +
            doNotSpamColumns[doNotSpamFormatIndex] + " text," +
            doNotSpamColumns[doNotSpamBodyIndex] + " text," +
            doNotSpamColumns[doNotSpamSimIndex] + " integer );";

    /**
     * rule holds an encoded string that getDbspmRules passes through UrlBuilder.decodeRule when
     * reading.
     */
    public static final String createDbspmSql = "create table if not exists dbspm" +
            " (_id integer primary key autoincrement," +
            dbspmColumns[dbspmTypeIndex] + " integer," +
            dbspmColumns[dbspmRuleIndex] + " text," +
            dbspmColumns[dbspmMoreIndex] + " text );";

    /**
     * One handle shared by every instance. ensureDatabase sets it and every query uses it.
     */
    public static SQLiteDatabase database;
    public static AntiSpamDatabase cachedInstance;
    /**
     * Overwritten on each getInstance call. SingletonHolder builds its helper from it, and the
     * AppUtils calls also read it.
     */
    public static Context appContext;

    /**
     * Schema version 2: raising it makes existing databases go through onUpgrade. The application
     * context is passed so the helper does not keep the caller's context.
     */
    public AntiSpamDatabase(Context context) {
        super(context.getApplicationContext(), "anti_spam.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses "if not exists", so running onCreate again only creates the tables
        // that are missing. An exception skips the remaining statements and is only printed.
        try {
            db.execSQL(createBlackListSql);
            db.execSQL(createWhiteListSql);
            db.execSQL(createBlockContentSql);
            db.execSQL(createTimeBlockSql);
            db.execSQL(createReportSql);
            db.execSQL(createDoNotSpamSql);
            db.execSQL(createDbspmSql);
            db.execSQL(createDiaryTableSql);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped and onCreate runs right after it. That recreates the dropped table
        // and leaves the rest alone because of "if not exists", so all stored rules and diary rows
        // are lost on upgrade.
        db.execSQL("drop table spam_black_list");
        onCreate(db);
        db.execSQL("drop table spam_white_list");
        onCreate(db);
        db.execSQL("drop table spam_block_content");
        onCreate(db);
        db.execSQL("drop table spam_time_block");
        onCreate(db);
        db.execSQL("drop table spam_report");
        onCreate(db);
        db.execSQL("drop table spam_do_not_spam");
        onCreate(db);
        db.execSQL("drop table dbspm");
        onCreate(db);
        db.execSQL("drop table SpamDiaryTable");
        onCreate(db);
    }

    /**
     * Sets appContext before anything else. The helper that ensureDatabase opens is built from
     * appContext on first use, so this must run before the first ensureDatabase call.
     */
    public static AntiSpamDatabase getInstance(Context context) {
        appContext = context;
        if (cachedInstance == null)
            cachedInstance = new AntiSpamDatabase(context);

        return cachedInstance;
    }

    /**
     * Java initializes this class once, on the first access to instance, and it captures whatever
     * appContext holds at that moment.
     */
    public static class SingletonHolder {
        public static final AntiSpamDatabase instance = new AntiSpamDatabase(appContext);
    }

    @Override
    public void finalize() throws Throwable {
        // Touching SingletonHolder here initializes it if nothing has done so yet.
        if (SingletonHolder.instance != null)
            SingletonHolder.instance.close();
        super.finalize();
    }

    /**
     * Opens a writable database only when the shared handle is null or closed. It returns true
     * when the handle is already open or was just opened, and false only if getWritableDatabase
     * throws. The lock is taken on the object this is called on.
     */
    public boolean ensureDatabase() {
        synchronized (this) {
            try {
                if ((database == null) || (!database.isOpen())) {
                    database = SingletonHolder.instance.getWritableDatabase();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets type_block on every row whose name_rule equals nameRule. It does not call
     * ensureDatabase, and any error is dropped.
     */
    public void updateTimeBlockType(String nameRule, int typeBlock) {
        try {
            ContentValues values = new ContentValues();
            values.put(timeBlockColumns[timeTypeBlockIndex], Integer.valueOf(typeBlock));
            database.update("spam_time_block", values, timeBlockColumns[timeNameIndex] + "= ?", new String[]{nameRule});
        } catch (Exception localException) {
        }
    }

    /**
     * Returns 1 for an empty phone without touching the database. Otherwise it returns 1 whether
     * it inserted a row or found an existing one, and 0 on an exception. The contact lookup and
     * delete run outside the try, so their exceptions reach the caller.
     */
    public int addDoNotSpam(String phone) {
        if (TextUtils.isEmpty(phone)) return 1;

        if (AppUtils.getContactName(appContext, phone).equals("SPAM")) {
            AppUtils.deleteContactByNumber(appContext, phone);
        }

        Cursor cursor = null;
        try {
            // The duplicate check compares the raw phone column, while isDoNotSpam compares
            // phone_format. Two differently written numbers with the same format value therefore
            // each get their own row.
            cursor = database.query("spam_do_not_spam",
                    new String[]{doNotSpamColumns[doNotSpamPhoneIndex]},
                    doNotSpamColumns[doNotSpamPhoneIndex] + " = ?", new String[]{phone},
                    null, null, null);
            // A null cursor skips the insert but still returns 1.
            if ((cursor != null) && (cursor.getCount() == 0)) {
                ContentValues values = new ContentValues();
                values.put(doNotSpamColumns[doNotSpamPhoneIndex], phone);
                // This is the value isDoNotSpam matches against. The body is left empty and sim is
                // fixed at 1.
                values.put(doNotSpamColumns[doNotSpamFormatIndex], AppUtils.trimToLastNineDigits(phone));
                values.put(doNotSpamColumns[doNotSpamBodyIndex], "");
                values.put(doNotSpamColumns[doNotSpamSimIndex], Integer.valueOf(1));
                database.insert("spam_do_not_spam", null, values);
            }
            return 1;
        } catch (RuntimeException localRuntimeException) {
            return 0;
        } catch (Exception localException) {
            return 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Matches on the trimmed phone_format column. Any exception, including one from trimming,
     * gives false. It does not call ensureDatabase.
     */
    public boolean isDoNotSpam(String phone) {
        Cursor cursor = null;
        try {
            cursor = database.query("spam_do_not_spam",
                    new String[]{doNotSpamColumns[doNotSpamFormatIndex]},
                    doNotSpamColumns[doNotSpamFormatIndex] + " = ?",
                    new String[]{AppUtils.trimToLastNineDigits(phone)},
                    null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                return true;
            }
            return false;
        } catch (Exception exception) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Uses the same return codes as addBlackList: 2 if the number is already blacklisted, 3 if it
     * is already whitelisted, 1 once inserted, and 0 on an exception. The black list is checked
     * first, so a number cannot be added to both lists through these methods.
     */
    public int addWhiteList(String name, String phone, int typeBlock) {
        ensureDatabase();
        try {
            if (isInBlackList(phone))
                return 2;
            if (isInWhiteList(phone))
                return 3;

            ContentValues values = new ContentValues();
            values.put(whiteListColumns[whiteNameIndex], name);
            values.put(whiteListColumns[whitePhoneIndex], phone);
            // Stored normalized so that isInWhiteList and isInBlackList, which normalize their
            // input the same way, find it.
            values.put(whiteListColumns[whitePhoneFormatIndex], AppUtils.normalizePhoneNumber(appContext, phone));
            values.put(whiteListColumns[whiteTypeBlockIndex], Integer.valueOf(typeBlock));
            values.put(whiteListColumns[whiteSimIndex], Integer.valueOf(1));
            database.insertOrThrow("spam_white_list", null, values);
            return 1;
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * An exact match on the normalized phone_format. Any exception is printed and gives false.
     */
    public boolean isInWhiteList(String phone) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_white_list",
                    null,
                    whiteListColumns[whitePhoneFormatIndex] + "= ?",
                    new String[]{AppUtils.normalizePhoneNumber(appContext, phone)},
                    null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0))
                return true;
            return false;
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Deletes by the raw phone column, so rule must be written exactly as it was when added.
     * Returns true when at least one row was deleted.
     */
    public boolean removeWhiteList(String rule) {
        boolean ret = false;
        try {
            ret = database.delete("spam_white_list", whiteListColumns[whitePhoneIndex] + "= ?", new String[]{rule}) > 0;
        } catch (Exception localException) {
        }
        return ret;
    }

    /**
     * The caller owns the returned cursor and must close it. null means the query threw.
     */
    public Cursor queryWhiteList() {
        ensureDatabase();
        try {
            // blackListColumns holds the same names at these indexes, so the projection is name,
            // phone, phone_format, type_block.
            return database.query("spam_white_list",
                    new String[]{whiteListColumns[whiteNameIndex], blackListColumns[whitePhoneIndex], blackListColumns[whitePhoneFormatIndex], blackListColumns[whiteTypeBlockIndex]}, null, null, null, null, null);
        } catch (Exception localException) {
        }
        return null;
    }

    public int countWhiteList() {
        return countRows("spam_white_list");
    }

    /**
     * 添加到黑名单
     *
     * @param name      黑名单联系人姓名，自定义
     * @param phone     联系人号码
     * @param typeBlock 拦截类型,1：通话；2：短信；3：通话短信
     * @return 1为添加成功, 2 已经在黑名单中，3 在白名单中, 0 失败
     */
    public int addBlackList(String name, String phone, int typeBlock) {
        // Opens the database if needed before the duplicate checks query it.
        ensureDatabase();
        try {
            if (isInBlackList(phone))
                return 2;
            if (isInWhiteList(phone))
                return 3;

            ContentValues values = new ContentValues();
            values.put(blackListColumns[blackNameIndex], name);
            values.put(blackListColumns[blackPhoneIndex], phone);
            values.put(blackListColumns[blackPhoneFormatIndex], AppUtils.normalizePhoneNumber(appContext, phone));
            values.put(blackListColumns[blackTypeBlockIndex], Integer.valueOf(typeBlock));
            values.put(blackListColumns[blackSimIndex], Integer.valueOf(1));
            // insertOrThrow turns a failed insert into an exception, so it lands in the catch and
            // the method returns 0.
            database.insertOrThrow("spam_black_list", null, values);
            return 1;
        } catch (Exception localException) {
        }
        return 0;
    }

    /**
     * 是否在黑名单中
     *
     * @param phone 号码
     * @return true 在黑名单中
     */
    public boolean isInBlackList(String phone) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_black_list",
                    null,
                    blackListColumns[blackPhoneFormatIndex] + "= ?",
                    new String[]{AppUtils.normalizePhoneNumber(appContext, phone)},
                    null, null, null, null);
            // A match needs only one row with the same normalized number; type_block is not looked
            // at here.
            if ((cursor != null) && (cursor.getCount() > 0))
                return true;
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * 移除黑名单
     *
     * @param rule 电话号码
     * @return true 删除成功
     */
    public boolean removeBlackList(String rule) {
        // Like removeWhiteList, this matches the raw phone column rather than the normalized one.
        boolean ret = false;
        try {
            ret = database.delete("spam_black_list", blackListColumns[blackPhoneIndex] + "= ?", new String[]{rule}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The caller must close the cursor. Columns come back as name, phone, phone_format,
     * type_block.
     */
    public Cursor queryBlackList() {
        ensureDatabase();
        try {
            return database.query("spam_black_list",
                    new String[]{blackListColumns[blackNameIndex], blackListColumns[blackPhoneIndex], blackListColumns[blackPhoneFormatIndex], blackListColumns[blackTypeBlockIndex]}, null, null, null, null, null);
        } catch (Exception localException) {
        }
        return null;
    }

    public int countBlackList() {
        return countRows("spam_black_list");
    }

    /**
     * 判断电话号码是否在黑名单中
     *
     * @param phone     电话号码
     * @param blockType 指定拦截类型
     * @return true  假如在黑名单中，且拦截类型和参数符合
     */
    public boolean isSpamNumber(String phone, int blockType) {
        // Three forms of the input are compared: the normalized one, the one with the country code
        // stripped, and the raw one in lowercase. toLowerCase runs before the try, so a null phone
        // throws to the caller.
        String phoneFormat = AppUtils.normalizePhoneNumber(appContext, phone);
        String phone2 = AppUtils.stripCountryCode(phone);
        String phoneLowerCase = phone.toLowerCase(Locale.getDefault());
        ensureDatabase();
        Cursor cursor = null;
        try {
            // Reads every black list row and does the matching in Java. It returns on the first
            // row that both matches the number and allows blockType.
            cursor = database.query("spam_black_list", new String[]{blackListColumns[blackPhoneIndex], blackListColumns[blackPhoneFormatIndex], blackListColumns[blackTypeBlockIndex]}, null, null, null, null, null);


            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {

                    String tempPhone = cursor.getString(0);
                    String tempFormat = cursor.getString(1);
                    int tempType = cursor.getInt(2);
                    String tempPhoneLowerCase = tempPhone.toLowerCase(Locale.getDefault());
                    String tempFormatLowerCase = tempFormat.toLowerCase(Locale.getDefault());
                    // A row matches if the normalized input ends with the stored format, or if a
                    // stored value shorter than 9 characters is a prefix of the input. For
                    // example, a stored phone "400" (3 chars) matches an incoming "4001234567"
                    // through the second test.
                    if ((phoneFormat.endsWith(tempFormatLowerCase))
                            || ((tempPhoneLowerCase.length() < 9) && (phoneLowerCase.startsWith(tempPhoneLowerCase)))
                            || ((tempFormatLowerCase.length() < 9) && (phoneFormat.startsWith(tempFormatLowerCase)))
                            || ((tempFormatLowerCase.length() < 9) && (phone2.startsWith(tempFormatLowerCase)))) {
                        // Stored 3 allows every request. Request 1 needs stored 1 or 3, request 2
                        // needs stored 2 or 3, and request 3 accepts stored 1, 2 or 3. Any other
                        // blockType never returns true. A row stored as 2 and queried with 1 fails
                        // here, and the loop moves on to the next row.
                        switch (blockType) {
                            case 1:
                                if ((tempType == 1) || (tempType == 3))
                                    return true;
                                break;
                            case 2:
                                if ((tempType == 2) || (tempType == 3))
                                    return true;
                                break;
                            case 3:
                                if ((tempType == 1) || (tempType == 2) || (tempType == 3))
                                    return true;
                                break;

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public boolean isBlockedContent(String content) {
        // A null content throws here, outside the try. The comparison ignores case because both
        // sides are lowercased with the default locale.
        String contentLowerCase = content.toLowerCase(Locale.getDefault());
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_block_content", new String[]{blockContentColumns[blockWordIndex]}, null, null, null, null, null);

            // 直接匹配关键字
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    String tempTxt = cursor.getString(0);
                    // Empty or null words are skipped so they do not match every message.
                    if ((!TextUtils.isEmpty(tempTxt)) && (contentLowerCase.contains(tempTxt.toLowerCase(Locale.getDefault()))))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * The caller must close the cursor. Columns are word and sim.
     */
    public Cursor queryBlockContent() {
        ensureDatabase();
        try {
            return database.query("spam_block_content",
                    new String[]{blockContentColumns[blockWordIndex], blockContentColumns[blockSimIndex]}, null, null, null, null, null);
        } catch (Exception localException) {
        }
        return null;
    }

    public int countBlockContent() {
        return countRows("spam_block_content");
    }

    /**
     * Returns 1 whether the word was inserted or already present, and 0 on an exception. The
     * duplicate check is case-sensitive, so "Loan" and "loan" both get stored even though
     * isBlockedContent treats them alike.
     */
    public int addBlockContent(String word) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_block_content", null, blockContentColumns[blockWordIndex] + "= ?", new String[]{word}, null, null, null, null);

            if ((cursor != null) && (cursor.getCount() == 0)) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(blockContentColumns[blockWordIndex], word);
                localContentValues.put(blockContentColumns[blockSimIndex], Integer.valueOf(1));
                database.insertOrThrow("spam_block_content", null, localContentValues);
            }
            return 1;
        } catch (Exception localException) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * @param word 拦截词语
     * @return true 删除成功
     */
    public boolean removeBlockContent(String word) {
        // The word must match the stored text exactly, case included. It does not call
        // ensureDatabase.
        boolean ret = false;
        try {
            ret = this.database.delete("spam_block_content", blockContentColumns[blockWordIndex] + "= ?", new String[]{word}) > 0;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns 4 when a rule with this name exists, 1 after inserting, and 0 on an exception. The
     * name must be unique because update and remove find rules by name.
     */
    public int addTimeBlock(String nameRule, int dayBlock, int timeStart, int timeEnd, int blockType) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_time_block",
                    null,
                    timeBlockColumns[timeNameIndex] + "= ?",
                    new String[]{nameRule},
                    null,
                    null,
                    null, null);
            if ((cursor != null) && (cursor.getCount() > 0))
                return 4;
            ContentValues values = new ContentValues();
            values.put(timeBlockColumns[timeNameIndex], nameRule);
            values.put(timeBlockColumns[timeDayIndex], Integer.valueOf(dayBlock));
            values.put(timeBlockColumns[timeStartIndex], Integer.valueOf(timeStart));
            values.put(timeBlockColumns[timeEndIndex], Integer.valueOf(timeEnd));
            values.put(timeBlockColumns[timeTypeBlockIndex], Integer.valueOf(blockType));
            values.put(timeBlockColumns[timeSimIndex], Integer.valueOf(1));
            database.insertOrThrow("spam_time_block", null, values);
            return 1;
        } catch (Exception localException) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    public Cursor queryTimeBlock() {
        ensureDatabase();
        try {
            // Columns come back as name_rule, day_block, time_start, time_end, type_block, sim.
            // The caller closes the cursor.
            return database.query("spam_time_block", new String[]{timeBlockColumns[timeNameIndex], timeBlockColumns[timeDayIndex], timeBlockColumns[timeStartIndex], timeBlockColumns[timeEndIndex], timeBlockColumns[timeTypeBlockIndex], timeBlockColumns[timeSimIndex]}, null, null, null, null, null);
        } catch (Exception localException) {
        }
        return null;
    }

    public boolean removeTimeBlock(String namerule) {
        boolean ret = false;
        try {
            // Deletes every row with this name and returns true if any were deleted.
            ret = this.database.delete("spam_time_block", timeBlockColumns[timeNameIndex] + "= ?", new String[]{namerule}) > 0;
        } catch (Exception localException) {
        }
        return ret;
    }

    public int countTimeBlock() {
        return countRows("spam_time_block");
    }

    /**
     * The duplicate check includes the current millisecond timestamp, so it only skips an insert
     * when an identical row was written in that same millisecond. Returns 1 whether inserted or
     * skipped, and 0 on an exception.
     */
    public int addReport(int reportType, int reportDetail, String number) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            long time = new Date().getTime();
            cursor = database.query("spam_report", null, reportColumns[reportTypeIndex] + " = ? and " + reportColumns[reportDetailIndex] + " = ? and " +
                    reportColumns[reportDateIndex] + " = ? and " + reportColumns[reportNumberIndex] + " = ?", new String[]{String.valueOf(reportType), String.valueOf(reportDetail), String.valueOf(time), number}, null, null, null);
            if ((cursor == null) || (cursor.getCount() <= 0)) {
                // only these report types keep the number as given; others store it encrypted or masked
                String encryptedNumber = "xxxx";
                // Type 3, type 9, and type 1 with detail 10 or 711 keep the number as given. For
                // any other case, "12345" (5 chars) goes through UrlBuilder.encryptPhoneNumber,
                // while "1234", or null, is stored as "xxxx".
                if ((reportType == 3) || (((reportType == 1) && ((reportDetail == 10) || (reportDetail == 711))) || (reportType == 9))) {
                    encryptedNumber = number;
                } else if ((number != null) && (number.length() > 4))
                    encryptedNumber = UrlBuilder.encryptPhoneNumber(number);

                ContentValues values = new ContentValues();
                values.put(reportColumns[reportTypeIndex], Integer.valueOf(reportType));
                values.put(reportColumns[reportDetailIndex], Integer.valueOf(reportDetail));
                values.put(reportColumns[reportDateIndex], Long.valueOf(time));
                values.put(reportColumns[reportNumberIndex], encryptedNumber);
                database.insertOrThrow("spam_report", null, values);
            }
            return 1;
        } catch (Exception localException) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    public int countDiary() {
        return countRows("SpamDiaryTable");
    }

    /**
     * The table name is joined into the SQL text, so only the fixed table names used in this class
     * are passed in. COUNT(*) always returns one row. It does not call ensureDatabase.
     */
    public int countRows(String table) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + table, null);
        int totalRows = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            totalRows = cursor.getInt(0);
            cursor.close();
        }
        return totalRows;
    }

    /**
     * Returns null, not an empty list, when there are no rows or the query throws.
     */
    public ArrayList<SmsRecord> queryDiary(int offset, int count) {
        ArrayList<SmsRecord> idList = null;
        Cursor cursor = null;
        try {
            // The limit string uses SQLite's "offset, count" form: offset 20, count 10 gives "20,
            // 10", which skips 20 rows and returns up to 10. There is no ORDER BY.
            cursor = database.query("SpamDiaryTable", null, null, null, null, null, null, offset + ", " + count);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                idList = new ArrayList<>();
                // Walks from the last row back to the first, so the list is in the reverse of the
                // cursor's order.
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    idList.add(cursorToEntry(cursor));
                    cursor.moveToPrevious();
                }
            }
            return idList;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int clearDiary() {
        // Deletes every diary row and returns how many were removed.
        return database.delete("SpamDiaryTable", null, null);
    }

    /**
     * Returns the new row id, or -1 when entry is null or the entry is skipped. Holding the lock
     * across the check and the insert keeps two calls on the same object from both passing the
     * check.
     */
    public long insertDiary(SmsRecord entry) {
        synchronized (this) {
            long result = -1l;
            boolean isActive = false;
            // skip an entry that repeats one recorded less than 15 seconds before
            if (entry != null) {
                SmsRecord lastEntry = findDiary(entry.type, entry.address, entry.rawBody);
                // The newest matching row is compared by timestamp. Last at 100000 and new at
                // 110000 gives 10000 < 15000, so it is skipped. New at 116000 gives 16000, so it
                // is stored. A new entry older than the last one also gives a value below 15000
                // and is skipped.
                if ((lastEntry != null) && (entry.timestamp - lastEntry.timestamp < 15000))
                    isActive = true;
            }

            if ((entry != null) && (!isActive)) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(diaryColumns[1], Integer.valueOf(entry.type));
                // The thread_id column holds readTime, and cursorToEntry reads column 2 back into
                // readTime, so the two stay paired.
                localContentValues.put(diaryColumns[2], Long.valueOf(entry.readTime));
                localContentValues.put(diaryColumns[3], entry.address);
                localContentValues.put(diaryColumns[4], Long.valueOf(entry.timestamp));
                localContentValues.put(diaryColumns[5], entry.rawBody);
                localContentValues.put(diaryColumns[6], Integer.valueOf(entry.status));
                result = database.insertOrThrow("SpamDiaryTable", null, localContentValues);
            }
            return result;
        }
    }

    /**
     * A messageId other than -1 deletes by _id. Otherwise it matches the same four columns as the
     * UNIQUE clause, which identify at most one row. A null record throws.
     */
    public int deleteEntry(SmsRecord smsRecord) {
        int result = 0;
        if (smsRecord.messageId != -1)
            result = database.delete("SpamDiaryTable", diaryColumns[0] + "=?",
                    new String[]{String.valueOf(smsRecord.messageId)});
        else {
            result = database.delete("SpamDiaryTable", diaryColumns[1] + " = ? and " + diaryColumns[3] + " = ? and " + diaryColumns[4] + " = ? and " + diaryColumns[5] + " = ?", new String[]{String.valueOf(smsRecord.type), smsRecord.address, String.valueOf(smsRecord.timestamp), smsRecord.rawBody});
        }

        return result;
    }

    public ArrayList<String> getDbspmRules(int type) {
        ArrayList<String> list = new ArrayList<>();
        ensureDatabase();
        Cursor cursor = null;
        try {
            // Column 2 of the full row is rule. The list is empty when nothing matches or the
            // query throws.
            cursor = database.query("dbspm", null, dbspmColumns[dbspmTypeIndex] + "= ?", new String[]{String.valueOf(type)}, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(2);
                    list.add(UrlBuilder.decodeRule(phoneNumber));
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the newest stored entry with the same type, address and body, or null when there is
     * none or on an exception. insertDiary relies on it for the 15-second check.
     */
    public final SmsRecord findDiary(int type, String phone, String body) {
        SmsRecord entry = null;
        Cursor cursor = null;
        try {
            // If more than one row matches, the row with the latest date is used.
            cursor = database.query(true, "SpamDiaryTable", null, diaryColumns[1] + " = ? and " + diaryColumns[3] + " = ? and " + diaryColumns[5] + " = ?", new String[]{String.valueOf(type), phone, body}, null, null, diaryColumns[4] + " DESC", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                entry = cursorToEntry(cursor);
            }
            return entry;
        } catch (Exception localException) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether any whitelisted phone_format appears anywhere in content, ignoring case. Any
     * exception is printed and gives false.
     */
    public boolean isWhiteContentMatch(String content) {
        ensureDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("spam_white_list", new String[]{whiteListColumns[whitePhoneFormatIndex]}, null, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                String contentLowerCase = content.toLowerCase(Locale.getDefault());
                while (cursor.moveToNext()) {
                    String keyWordLowerCase = cursor.getString(0).toLowerCase(Locale.getDefault());
                    if ((keyWordLowerCase != null) && (contentLowerCase.contains(keyWordLowerCase)))
                        return true;
                }

                return false;
            }
            return false;
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads columns by position 0 to 6 in diaryColumns order, so the cursor must come from a query
     * with a null projection on SpamDiaryTable. The builder takes type, address and date, and the
     * other fields are set afterwards.
     */
    public final SmsRecord cursorToEntry(Cursor cursor) {
        if (cursor != null) {
            SmsRecord.Builder builder = new SmsRecord.Builder(cursor.getInt(1), cursor.getString(3), cursor.getLong(4));
            builder.rawBody = cursor.getString(5);
            builder.status = cursor.getInt(6);
            builder.readTime = cursor.getLong(2);
            builder.messageId = cursor.getLong(0);
            return builder.build();
        }
        return null;
    }
}
