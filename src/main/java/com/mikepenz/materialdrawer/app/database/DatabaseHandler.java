/*
 * Stores key/value settings and a lesson schedule in a local SQLite database named "schools", with
 * two tables: settings and schedule. Writes go through addUserInfo, addLesson, updateUserInfo and
 * deleteAll. Reads turn cursor rows into User or Lessons objects by column position, so every
 * reader depends on the column order that onCreate defines. The settings table works as a
 * key/value store: zn holds the key and info the value, and getUserInfo returns the first value
 * found for a key. The tables are created on first open, and dropped and rebuilt when
 * DATABASE_VERSION is raised.
 */
package com.mikepenz.materialdrawer.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper implements IDatabaseHandler {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops both tables and all
     * stored settings and lessons.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "schools";
    private static final String TABLE_SCH = "settings";
    private static final String TABLE_LES = "schedule";
    private static final String KEY_ID = "id";
    private static final String KEY_ZN = "zn";
    private static final String TAG_Num = "Number";
    private static final String TAG_Time = "Time";
    private static final String TAG_Yrok = "Yrok";
    private static final String TAG_Kb = "Kb";
    private static final String TAG_Date = "Date";
    private static final String KEY_INFO = "info";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it, as
        // addUserInfo does. Positions 0, 1 and 2 (id, zn, info) are the indices that getUser,
        // getAllInfo and getInfo read.
        String CREATE_INFO = "CREATE TABLE " + TABLE_SCH + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ZN + " TEXT," + KEY_INFO + " TEXT" + ")";
        db.execSQL(CREATE_INFO);
        // Number is the primary key, so only one lesson per number can exist. The column order
        // Number, Time, Yrok, Kb, Date matches the indices 0 to 4 used by getLessonInfo and
        // getAllLessons.
        String CREATE_INFO1 = "CREATE TABLE " + TABLE_LES + "(" + TAG_Num + " INTEGER PRIMARY KEY," + TAG_Time + " TEXT," + TAG_Yrok + " TEXT," + TAG_Kb + " TEXT," + TAG_Date + " TEXT" + ")";
        db.execSQL(CREATE_INFO1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate creates both tables, so both must be dropped first
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LES);
        onCreate(db);
    }

    @Override
    public void addUserInfo(User info) {
        // No id is put, so SQLite picks one. Nothing prevents two rows with the same zn, and
        // getUserInfo then returns only the first match.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ZN, info.getZn());
        values.put(KEY_INFO, info.getInfo());

        db.insert(TABLE_SCH, null, values);
        db.close();
    }

    @Override
    public void addLesson(Lessons lessons) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Number fills the primary key column. Inserting a lesson whose number already exists
        // fails inside insert, which returns -1, and that result is ignored here.
        values.put(TAG_Num, lessons.getNumber());
        values.put(TAG_Time, lessons.getTime());
        values.put(TAG_Yrok, lessons.getYrok());
        values.put(TAG_Kb, lessons.getKb());
        values.put(TAG_Date, lessons.getDate());

        db.insert(TABLE_LES, null, values);
        db.close();
    }

    @Override
    public String getUserInfo(String info) {
        String inf = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Index 2 in this projection is KEY_INFO. For example, with a row (1, "name", "X"),
        // getUserInfo("name") returns "X"; a key with no row leaves the initial empty string.
        Cursor cursor = db.query(TABLE_SCH, new String[] { KEY_ID, KEY_ZN, KEY_INFO}, KEY_ZN + "=?",
                new String[] { info }, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            inf = cursor.getString(2);
        }
        cursor.close();
        return inf;
    }

    @Override
    public List<Lessons> getLessonInfo(String name) {
        List<Lessons> contactList = new ArrayList<>();

        // The filter is an exact text match, so the argument must be written in the same form as
        // the stored Date values.
        String selectQuery = "SELECT  * FROM " + TABLE_LES+ " WHERE " + TAG_Date + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });

        if (cursor.moveToFirst()) {
            do {
                Lessons contact = new Lessons();
                // Number comes from an INTEGER PRIMARY KEY column, which cannot hold null, so
                // parseInt receives the row's integer as digits.
                contact.setNumber(Integer.parseInt(cursor.getString(0)));
                contact.setTime(cursor.getString(1));
                contact.setYrok(cursor.getString(2));
                contact.setKb(cursor.getString(3));
                contact.setDate(cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    @Override
    public List<User> getUser(String name) {
        List<User> contactList = new ArrayList<>();

        // The text argument is compared with the integer id column; SQLite applies the column's
        // integer affinity, so "3" matches row 3. Because id is the primary key, the list has at
        // most one entry.
        String selectQuery = "SELECT  * FROM " + TABLE_SCH+ " WHERE " + KEY_ID + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });

        if (cursor.moveToFirst()) {
            do {
                User contact = new User();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setZn(cursor.getString(1));
                contact.setInfo(cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    @Override
    public int updateUserInfo(User contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_INFO, contact.getInfo());

        // Only info is changed, and every row whose zn equals the key gets the new value. Returns
        // the number of rows changed: 0 when the key is absent, in which case no row is inserted.
        return db.update(TABLE_SCH, values, KEY_ZN + " = ?",
                new String[] { String.valueOf(contact.getZn()) });
    }

    @Override
    public List<User> getAllInfo() {
        List<User> contactList = new ArrayList<>();

        // Returns every settings row, with no filter and no ORDER BY.
        String selectQuery = "SELECT  * FROM " + TABLE_SCH;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                User contact = new User();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setZn(cursor.getString(1));
                contact.setInfo(cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    @Override
    public List<Lessons> getAllLessons() {
        List<Lessons> contactList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_LES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Lessons contact = new Lessons();
                contact.setNumber(Integer.parseInt(cursor.getString(0)));
                contact.setTime(cursor.getString(1));
                contact.setYrok(cursor.getString(2));
                contact.setKb(cursor.getString(3));
                contact.setDate(cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    @Override
    public List<User> getInfo(String info) {
        List<User> contactList = new ArrayList<>();

        // Uses the same zn filter as getUserInfo, but returns every matching row as a full User
        // rather than only the first value.
        String selectQuery = "SELECT  * FROM " + TABLE_SCH + " WHERE " + KEY_ZN + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(info) });

        if (cursor.moveToFirst()) {
            do {
                User contact = new User();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setZn(cursor.getString(1));
                contact.setInfo(cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return contactList;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Clears only the settings table; the schedule rows remain.
        db.delete(TABLE_SCH, null, null);
        db.close();
    }
}
