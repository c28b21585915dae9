/*
 * Gives read-only access to the activity_block table through a content provider. query maps either
 * the list URI or a single-row URI ending in a numeric id onto a SQLiteQueryBuilder. insert,
 * delete, update and getType change nothing and return null or 0.
 */
package com.braverex.antispam.activityads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ActivityBlockDbHelper;

public class ActivityAdsProvider extends ContentProvider {
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Opened on each query through the shared helper instance, because onCreate opens nothing.
        SQLiteDatabase db = ActivityBlockDbHelper.getInstance(getContext()).getReadableDatabase();
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("activity_block");
        final int LIST = 1;
        final int SINGLE = 2;
        // The matcher is rebuilt on every call. For example, ".../activity_block" matches LIST,
        // ".../activity_block/7" matches SINGLE, and ".../activity_block/abc" falls to the default
        // case.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.braverex.bms.antispam.activityads", "activity_block", LIST);
        uriMatcher.addURI("com.braverex.bms.antispam.activityads", "activity_block" + "/#", SINGLE);
        switch (uriMatcher.match(uri)) {
            case LIST:
                break;
            case SINGLE:
                // For a URI ending in "/activity_block/5", this adds _id=5. It is ANDed
                // with any selection the caller passes. "#" lets only numeric last segments reach
                // this branch.
                query.appendWhere("_id" + "="
                        + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No grouping or having is applied, and the cursor is handed back open, so the caller must
        // close it.
        Cursor cursor = query.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Nothing is written; callers always get null.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; the database is opened lazily in query.
        return true;
    }
}
