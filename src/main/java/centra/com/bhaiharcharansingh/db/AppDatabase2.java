/*
 * Keeps a local SQLite store of audio tracks and short sayings on the device. The helper creates a
 * four-column track table and a one-column sayings table, and rebuilds both from scratch on a
 * version change. Tracks are added with their name, address and two status strings. They can be
 * read back in full, filtered to the liked ones, searched by name, and have their liked status
 * changed by address. Each reader maps the columns by position into ShabadClass objects.
 */
package centra.com.bhaiharcharansingh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import centra.com.bhaiharcharansingh.live_kirtan.ShabadClass;

import java.util.ArrayList;

public class AppDatabase2 extends SQLiteOpenHelper {
    /**
     * Set in onOpen to the database the framework opens; the methods below get their own handle
     * from getWritableDatabase or getReadableDatabase.
     */
    private SQLiteDatabase dba;
    private static final String TAG = "AppDatabase2";

    private static final String TABLE_ANMOL_VACHANS = "table_anmolbachan";

    private static final String NID_A = "nid";
    private static final String TITLE = "title";
    private static final String BACHAN = "bachan";
    private static final String FILENAME_A = "filename";

    String TABLE_AUDIO_ARTIST = "table_audio_artists";
    String FILE_NAME = "fileName";
    String FILE_URL = "fileUrl";
    String IS_LIKED = "isLiked";
    String IS_DOWNLOADED = "isDownloaded";
    String TABLE_RADIOS = "radios_kirtan_table";
    String RADIO_NAME = "radio_name";
    String RADIO_URL = "radioUrl";
    String RADIO_THUMBNAIL = "radioThumbnail";

    /**
     * The readers rely on this column order: index 0 is the file name, 1 the address, 2 the liked
     * status and 3 the downloaded status. No column is unique, so the same track can be stored
     * more than once.
     */
    String CREATE_TABLE_AUDIO_ARTISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_ARTIST + "(" + FILE_NAME + " text,"
            + FILE_URL + " text," + IS_LIKED + " text," + IS_DOWNLOADED + " text);";
    String CREATE_TABLE_ANMOL_BACHANS = "CREATE TABLE IF NOT EXISTS " + TABLE_ANMOL_VACHANS + "(" + BACHAN + " text);";


    Context context;

    /**
     * Uses a fixed file name and schema version 1; raising that version triggers onUpgrade.
     */
    public AppDatabase2(Context context) {
        super(context, "ApplicationNew.db", null, 1);
    }

    public AppDatabase2(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        this.dba = db;
        super.onOpen(db);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_ANMOL_BACHANS);
        sqLiteDatabase.execSQL(CREATE_TABLE_AUDIO_ARTISTS);
        Log.e(TAG, "onCreate: table created");
    }

    /**
     * Both tables are dropped and recreated, so every stored track and saying is lost on any
     * version change, whatever the old and new numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ANMOL_VACHANS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_ARTIST);
        onCreate(sqLiteDatabase);
    }

    /**
     * Each call adds a new row. Calling it twice with the same address leaves two rows, and a
     * later like update changes both.
     */
    public void insertShabad(String fileName, String fileUrl, String isLiked, String isDownloaded) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FILE_NAME, fileName);
        values.put(FILE_URL, fileUrl);
        values.put(IS_LIKED, isLiked);
        values.put(IS_DOWNLOADED, isDownloaded);
        db.insert(TABLE_AUDIO_ARTIST, null, values);
        db.close();
        Log.e(TAG, "inserted : " + fileName + " " + fileUrl + " " + isLiked);
    }


    /**
     * Rows come back in table order, and an empty table gives an empty list rather than null. The
     * getString positions depend on the column order in CREATE_TABLE_AUDIO_ARTISTS.
     */
    public ArrayList<ShabadClass> getShabads() {
        ArrayList<ShabadClass> results = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ShabadClass shabadClass = new ShabadClass();
                shabadClass.setFileName(cursor.getString(0));
                shabadClass.setFileUrl(cursor.getString(1));
                shabadClass.setIsLiked(cursor.getString(2));
                shabadClass.setIsDownloaded(cursor.getString(3));
                results.add(shabadClass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    public ArrayList<ShabadClass> getLikedShabads() {
        ArrayList<ShabadClass> results = new ArrayList<>();
        // Only rows whose status text is exactly liked match. SQLite's default text comparison is
        // case-sensitive, so Liked or a null status is left out.
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + IS_LIKED + "='liked'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ShabadClass shabadClass = new ShabadClass();
                shabadClass.setFileName(cursor.getString(0));
                shabadClass.setFileUrl(cursor.getString(1));
                shabadClass.setIsLiked(cursor.getString(2));
                shabadClass.setIsDownloaded(cursor.getString(3));
                results.add(shabadClass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    public void updateShabadLikeDislike(String fileUrl, String liked_disliked) {
        ContentValues data = new ContentValues();
        data.put(IS_LIKED, liked_disliked);
        SQLiteDatabase db = this.getWritableDatabase();
        // The address is the key: every row with this address gets the new status, and rowsUpdated
        // is 0 when none matches.
        int rowsUpdated = db.update(TABLE_AUDIO_ARTIST, data, FILE_URL + "=?", new String[]{fileUrl});
        Log.e(TAG, "updateShabadLikiDislike: " + rowsUpdated);
        db.close();
    }

    public ArrayList<ShabadClass> getSearchedString(String data) {
        ArrayList<ShabadClass> results = new ArrayList<>();
        Log.e(TAG, "fetchData: string getting:16843035");
        SQLiteDatabase db = this.getReadableDatabase();
        // The first argument asks for distinct rows, so exact duplicate rows appear once. The
        // input is wrapped in percent signs and SQLite LIKE ignores case for ASCII letters, so
        // searching raag matches Sri Raag 1. A percent sign or underscore in the input still acts
        // as a wildcard.
        Cursor c = db.query(true, TABLE_AUDIO_ARTIST, new String[]{FILE_NAME, FILE_URL, IS_LIKED, IS_DOWNLOADED}, FILE_NAME + " LIKE ?", new String[]{"%" + data + "%"},
                null, null, null, null);

        if (c.moveToFirst()) {
            do {
                ShabadClass shabadClass = new ShabadClass();
                shabadClass.setFileName(c.getString(0));
                shabadClass.setFileUrl(c.getString(1));
                shabadClass.setIsLiked(c.getString(2));
                shabadClass.setIsDownloaded(c.getString(3));
                results.add(shabadClass);
            } while (c.moveToNext());
        }
        c.close();
        return results;
    }


    /**
     * Stores only the text, since the sayings table has no other column.
     */
    public void insertBachan(String bachan) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BACHAN, bachan);
        db.insert(TABLE_ANMOL_VACHANS, null, values);
        db.close();
        Log.e(TAG, "inserted : " + bachan);
    }
}
