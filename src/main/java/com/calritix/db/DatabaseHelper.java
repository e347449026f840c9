/*
 * Stores quiz progress in a local SQLite database, "QuizApp.db", with two tables: one row per
 * opened level, and one row per point award keyed by level and stage ids held as text. Each query
 * method opens the database, runs one statement, reads at most one row and closes the handle, so
 * calls need no order beyond the schema existing. Point totals come from SUM over the point table.
 * Rows whose stage id is 'LU' are the ones the leaderboard screen writes for rewarded-video
 * points, and the "WithoutLifeLine" variants and the open-stage count leave them out.
 */
package com.calritix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which discards all stored progress.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "QuizApp.db";

    public static final String TABLE_POINT_NAME = "point_store";
    public static final String TABLE_LEVEL_NAME = "level";
    public static final String KEY_STAGE_ID = "stage_id";
    public static final String KEY_TOTAL_POINT = "total_point";
    public static final String KEY_LEVEL_ID = "level_id";
    public static final String KEY_LEVEL_IS_OPEN = "level_open";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is declared TEXT and neither table has a key or uniqueness constraint, so
        // the same level or stage can be inserted more than once.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_LEVEL_NAME + "("
                + KEY_LEVEL_ID + " TEXT,"
                + KEY_LEVEL_IS_OPEN + " TEXT"
                + ")");

        // total_point has TEXT affinity, so an integer put through ContentValues is stored as
        // text. SUM still adds such values numerically: stored '10' and '5' give 15.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_POINT_NAME + "("
                + KEY_LEVEL_ID + " TEXT,"
                + KEY_STAGE_ID + " TEXT,"
                + KEY_TOTAL_POINT + " TEXT"
                + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate rebuilds them, so an upgrade resets progress
        // rather than migrating it.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_POINT_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVEL_NAME);
        onCreate(sqLiteDatabase);
    }

    public void dropBothTable(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row but keeps both tables, so later inserts and queries work without
        // recreating the schema.
        db.execSQL("Delete FROM "+ TABLE_POINT_NAME);

        db.execSQL("Delete FROM "+ TABLE_LEVEL_NAME);

        db.close();
    }

    public int getTotalScore() {

        SQLiteDatabase db = this.getWritableDatabase();
        // An aggregate without GROUP BY returns exactly one row even for an empty table, so
        // moveToFirst normally succeeds. The zero default below covers a cursor with no row.
        String countQuery = "SELECT sum(" + KEY_TOTAL_POINT + ") as suma FROM " + TABLE_POINT_NAME;
        Cursor c = db.rawQuery(countQuery, null);

        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("suma"));
        }

        c.close();
        db.close();

        return total;
    }

    public int getTotalScoreWithoutLifeLine() {

        SQLiteDatabase db = this.getWritableDatabase();
        // Same sum as getTotalScore but skipping 'LU' rows. For example, rows of 10 and 5 plus an
        // 'LU' row of 20 give 15 here and 35 from getTotalScore.
        String countQuery = "SELECT sum(" + KEY_TOTAL_POINT + ") as suma FROM " + TABLE_POINT_NAME
                + " where " + KEY_STAGE_ID + " !='LU'";
        Cursor c = db.rawQuery(countQuery, null);
        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("suma"));
        }

        c.close();
        db.close();

        return total;
    }

    public int getScoreByLevel(String level) {

        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT sum(" + KEY_TOTAL_POINT + ") as suma FROM " + TABLE_POINT_NAME
                + " where " + KEY_LEVEL_ID + "=?";
        Cursor c = db.rawQuery(countQuery, new String[]{String.valueOf(level)});

        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("suma"));
        }

        c.close();
        db.close();

        return total;


    }

    public int getScoreByLevelWithoutLifeLine(String level) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Applies both filters: only rows of the given level, and no 'LU' rows.
        String countQuery = "SELECT sum(" + KEY_TOTAL_POINT + ") as suma FROM " + TABLE_POINT_NAME
                + " where " + KEY_LEVEL_ID + "=? AND " + KEY_STAGE_ID + " !='LU'";
        Cursor c = db.rawQuery(countQuery, new String[]{String.valueOf(level)});

        int total = 0;

        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndexOrThrow("suma"));
        }

        c.close();
        db.close();

        return total;


    }

    public int getNumberOfStageOpen(String level) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows rather than summing points, so a stage inserted twice is counted twice.
        String countQuery = "SELECT * FROM " + TABLE_POINT_NAME + " WHERE " + KEY_LEVEL_ID + "=? "+" AND " + KEY_STAGE_ID + " !='LU'";
        Cursor cursor = db.rawQuery(countQuery, new String[]{level});

        int total;

        if (cursor.moveToFirst()) {
            total = cursor.getCount();
        } else {
            total = 0;
        }
        cursor.close();
        db.close();
        // The result never drops below one. No matching rows give 1, and three rows give 3, so a
        // level with nothing cleared still reports one open stage.
        return total != 0 ? total : 1;
    }

    /**
     * True when any point row carries this stage id, whatever its level, so inserting a point row
     * for a stage is what makes this report it.
     */
    public boolean getStageLockById(String id) {//get stage lock
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT " + KEY_STAGE_ID + " FROM " + TABLE_POINT_NAME + " WHERE " + KEY_STAGE_ID + "=? ", new String[]{id});

        boolean isExist = cursor.moveToFirst();

        cursor.close();
        db.close();

        return isExist;
    }

    /**
     * True when the level table holds a row with this id. That table stores only ids and a flag,
     * and this check reads only the id, so presence alone decides the result.
     */
    public boolean getLevelLockById(String id) {//get level lock

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT " + KEY_LEVEL_ID + " FROM " + TABLE_LEVEL_NAME + " WHERE " + KEY_LEVEL_ID + "=? ", new String[]{id});

        boolean isExist = cursor.moveToFirst();

        cursor.close();
        db.close();

        return isExist;
    }

    /**
     * The table name is passed in by the caller, so the same method can write to either table. The
     * leaderboard screen uses it for the point table.
     */
    public void addStageClear(String table, ContentValues values, String nullcolumnhack) {//add stage
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(table, nullcolumnhack, values);
    }

}
