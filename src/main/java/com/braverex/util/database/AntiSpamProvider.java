/*
 * Exposes the anti-spam tables through a content provider at the com.braverex.antispam.provider
 * authority, with buildUriMatcher mapping six paths to codes 1 to 6. Inserts and time-block
 * updates go through the AntiSpamDatabase singleton's helper methods, while queries and deletes
 * run directly against the table each code names. Errors are printed and swallowed throughout, so
 * callers see a null cursor, null Uri or zero count instead of an exception. Inserts with known
 * paths and deletes that remove rows notify observers of the given Uri.
 */
package com.braverex.util.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.AntiSpamDatabase;
import unnamed.SmsRecord;

public class AntiSpamProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// No setup is done here; the database helper is fetched through getInstance on each call.
		return true;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// No MIME type is reported for any path.
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		// A null values object is ignored: the method returns null without touching the database
		// or notifying.
		if (values != null) {
			try {
				AntiSpamDatabase databaseHelper = AntiSpamDatabase
						.getInstance(getContext());
				// A fresh matcher is built on every call. An unknown path throws
				// IllegalArgumentException, which the outer catch prints, so the caller just gets
				// null.
				int uriType = buildUriMatcher().match(uri);
				switch (uriType) {
				// Each case has its own catch, so a failed add still falls through to notifyChange
				// below.
				case 1: // black_list
					// Them dong moi vao database
					try {
						databaseHelper.addBlackList(
								values.getAsString("name"),
								values.getAsString("phone"),
								values.getAsInteger("type_block").intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2: // white_list
					// Them dong moi vao database
					try {
						databaseHelper.addWhiteList(
								values.getAsString("name"),
								values.getAsString("phone"),
								values.getAsInteger("type_block").intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3: // block_content
					// Them dong moi vao database
					try {
						databaseHelper
								.addBlockContent(values
										.getAsString("word"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4: // time_block
					// Them dong moi vao database
					try {
						databaseHelper
								.addTimeBlock(
										values.getAsString("name_rule"),
										values.getAsInteger("day_block").intValue(),
										values.getAsInteger("time_start").intValue(),
										values.getAsInteger("time_end").intValue(),
										values.getAsInteger("type_block").intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5: // do_not_spam
					// Them dong moi vao database
					try {
						databaseHelper
								.addDoNotSpam(values
										.getAsString("phone"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6: // spam_diary
					try {
						// The boxed values are unboxed here, so a missing key makes the whole
						// diary insert fail inside this catch.
						final int itemTypeBlocked = values
								.getAsInteger("itemTypeBlocked");
						final int threadId = values
								.getAsInteger("thread_id");
						final String address = values
								.getAsString("address");
						final long date = values
								.getAsLong("date");
						final String rawBody = values
								.getAsString("body");
						final int status = values
								.getAsInteger("blocktype");
						SmsRecord.Builder builder = new SmsRecord.Builder(
								itemTypeBlocked, address, date);
						// The thread_id value is carried in the builder's readTime field and
						// blocktype in status; the constructor itself takes the blocked type,
						// address and date.
						builder.readTime = threadId;
						builder.rawBody = rawBody;
						builder.status = status;
						databaseHelper.insertDiary(builder.build());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
				}
				// Thong bao thay doi
				getContext().getContentResolver()
						.notifyChange(uri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The new row's Uri is never returned, so callers cannot learn its id from this method.
		return null;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
			@Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder) {
		Cursor cursor = null;
		try {
			// Table query
			SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
			// Each code selects one table. Projection, selection and sort order pass through
			// unchanged, and grouping and having are left null.
			switch (buildUriMatcher().match(uri)) {
			case 1:
				sqLiteQueryBuilder
						.setTables("spam_black_list");
				break;
			case 2:
				sqLiteQueryBuilder
						.setTables("spam_white_list");
				break;
			case 3:
				sqLiteQueryBuilder
						.setTables("spam_block_content");
				break;
			case 4:
				sqLiteQueryBuilder
						.setTables("spam_time_block");
				break;
			case 5:
				sqLiteQueryBuilder
						.setTables("spam_do_not_spam");
				break;
			case 6:
				sqLiteQueryBuilder.setTables("SpamDiaryTable");
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// Ket qua Query
			cursor = sqLiteQueryBuilder.query(
					AntiSpamDatabase.getInstance(getContext())
							.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the path is unknown or the query failed.
		return cursor;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values,
			@Nullable String selection, @Nullable String[] selectionArgs) {
		try {
			AntiSpamDatabase databaseHelper = AntiSpamDatabase
					.getInstance(getContext());
			int uriType = buildUriMatcher().match(uri);
			// Only time_block (code 4) changes data, setting the block type of the rule named in
			// values. Selection and its arguments are ignored, and the other known codes do
			// nothing.
			switch (uriType) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				try {
					databaseHelper
							.updateTimeBlockType(
									values.getAsString("name_rule"),
									values.getAsInteger("type_block").intValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always 0, even after a successful time-block update, and no change notification is sent.
		return 0;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection,
			@Nullable String[] selectionArgs) {
		SQLiteDatabase db;
		int count = 0;
		try {
			db = AntiSpamDatabase.getInstance(getContext())
					.getWritableDatabase();
			// Deletes go straight to the writable database. A null selection removes every row of
			// the table, and SQLiteDatabase then reports that row count.
			switch (buildUriMatcher().match(uri)) {
			case 1:
				try {
					count = db.delete("spam_black_list", selection,
							selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					count = db.delete("spam_white_list", selection,
							selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					count = db.delete("spam_block_content",
							selection, selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					count = db.delete("spam_time_block", selection,
							selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					count = db.delete("spam_do_not_spam",
							selection, selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					count = db.delete("SpamDiaryTable", selection,
							selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Observers are notified only when rows were removed. For example, a selection
			// matching 3 rows returns 3 and notifies, while one matching none returns 0 silently.
			if (count > 0) {
				// Thong bao thay doi
				getContext().getContentResolver()
						.notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	// Ma Uri: 1 black_list, 2 white_list, 3 block_content, 4 time_block,
	// 5 do_not_spam, 6 spam_diary
	public static UriMatcher buildUriMatcher() {
		// The path-to-code table here must match the case numbers in insert, query, update and
		// delete. A path outside it gets NO_MATCH (-1) and reaches the default branch.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("com.braverex.antispam.provider", "black_list",
				1);
		matcher.addURI("com.braverex.antispam.provider", "white_list",
				2);
		matcher.addURI("com.braverex.antispam.provider", "block_content",
				3);
		matcher.addURI("com.braverex.antispam.provider", "time_block",
				4);
		matcher.addURI("com.braverex.antispam.provider", "do_not_spam",
				5);
		matcher.addURI("com.braverex.antispam.provider", "spam_diary",
				6);
		return matcher;
	}
}
