/*
 * Local SQLite store with two tables: audio entries (name, URL, image URL, liked flag, type) and
 * videos (name as primary key, id, liked flag). Insert and update methods write rows, and query
 * methods turn cursor rows into DisplayHelper, VideoClass or ShabadClass objects by reading
 * columns by index. The liked state is free text, and the liked queries match only the exact
 * string 'liked'. The insert and update methods close the database after writing, while the query
 * methods leave it open and close only their cursors.
 */
package centra.com.bhaiharcharansingh.audioCode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class AppDatabase extends SQLiteOpenHelper {

    private static final String TAG = "AppDatabase3";

    private static final String NID_A = "nid";

    private static final String TITLE = "title";

    private static final String FILENAME_A = "filename";

    String TABLE_AUDIO_ARTIST = "table_audio_artists";
    String FILE_NAME = "fileName";
    String FILE_URL = "fileUrl";
    String IS_LIKED = "isLiked";
    String TYPE = "fILEtYPE";
    String IMAGE_URL = "imageUrl";
    /**
     * Column order is fileName (0), fileUrl (1), imageUrl (2), isLiked (3) and fILEtYPE (4). The
     * index-based cursor reads below depend on this order.
     */
    String CREATE_TABLE_AUDIO_ARTISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_ARTIST + "("
            + FILE_NAME + " text," + FILE_URL + " text,"
            + IMAGE_URL + " text,"
            + IS_LIKED + " text,"
            + TYPE + " text" + ");";


    String TABLE_VIDEOS = "ytubevideoTable";
    String VIDEO_NAME = "videoName";
    String VIDEO_ID = "videoId";
    String VIDEO_DURATION = "videoDuration";
    String IS_VIDEO_LIKED = "isVliked";
    /**
     * Column order is videoName (0), videoId (1) and isVliked (2). videoName is the primary key,
     * so two videos cannot share a name.
     */
    String CREATE_TABLE_VIDEOS = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEOS + "("
            + VIDEO_NAME + " text primary key," + VIDEO_ID
            + " text,"
            + IS_VIDEO_LIKED + " text" + ");";

    Context context;

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
    }


    /**
     * The caller supplies the file name and schema version. Raising the version makes the open
     * helper call onUpgrade on the next open.
     */
    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this again without failing on the table it did not
        // drop.
        db.execSQL(CREATE_TABLE_AUDIO_ARTISTS);
        db.execSQL(CREATE_TABLE_VIDEOS);
        Log.e(TAG, "onCreate: table created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_ARTIST);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "onUpgrade: EXCEPTION : " + e.toString());
        }
    }

    /**
     * The audio table has no unique constraint, so inserting the same URL twice leaves two rows.
     * The insert's result is not checked.
     */
    public void insertShabad(String filename, String fileurl, String isliked, String fileType, String imageUrl) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FILE_NAME, filename);
        contentValues.put(FILE_URL, fileurl);
        contentValues.put(IS_LIKED, isliked);
        contentValues.put(TYPE, fileType);
        contentValues.put(IMAGE_URL, imageUrl);
        database.insert(TABLE_AUDIO_ARTIST, null, contentValues);
        database.close();
        Log.e(TAG, "inserted data in local: " + filename + " " + fileurl + " " + isliked + " " + fileType);
    }

    /**
     * Because videoName is the primary key, inserting a name that already exists fails.
     * SQLiteDatabase.insert reports this by returning -1, not by throwing, so no row is added and
     * the catch block is not reached.
     */
    public void insertVideo(String videoname, String videoid, String isVLiked) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(VIDEO_NAME, videoname);
            contentValues.put(VIDEO_ID, videoid);
            contentValues.put(IS_VIDEO_LIKED, isVLiked);
            database.insert(TABLE_VIDEOS, null, contentValues);
            database.close();
            Log.e(TAG, "inserted : " + videoname + " " + videoid + " " + videoname);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "insertVideo: error due to : " + e.toString());
        }

    }


    /**
     * The type is bound as a query argument, not pasted into the SQL. Columns 0, 1, 3 and 4 are
     * read, and the image URL in column 2 is not. A type with no rows gives an empty list.
     */
    public ArrayList<DisplayHelper> getShabads(String type) {
        ArrayList<DisplayHelper> shabadClassArrayList = new ArrayList<>();

        String sqlQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + TYPE + "=?";

        Log.e(TAG, "getShabads: query is : " + sqlQuery);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                Log.e(TAG, "getShabads: linkkkkkkk" + cursor.getString(1));
                DisplayHelper shabadClass = new DisplayHelper();
                shabadClass.setName(cursor.getString(0));
                shabadClass.setLink(cursor.getString(1));
                shabadClass.setIsLiked(cursor.getString(3));
                shabadClass.setType(cursor.getString(4));
                shabadClassArrayList.add(shabadClass);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClassArrayList;

    }

    /**
     * Same mapping as getShabads, but ORDER BY RANDOM() shuffles the rows again on each call.
     */
    public ArrayList<DisplayHelper> getRandomShabads(String type) {
        ArrayList<DisplayHelper> shabadClassArrayList = new ArrayList<>();

        String sqlQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + TYPE + "=?" + " order by Random()";

        Log.e(TAG, "getShabads: query is : " + sqlQuery);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                Log.e(TAG, "getShabads: linkkkkkkk" + cursor.getString(1));
                DisplayHelper shabadClass = new DisplayHelper();
                shabadClass.setName(cursor.getString(0));
                shabadClass.setLink(cursor.getString(1));
                shabadClass.setIsLiked(cursor.getString(3));
                shabadClass.setType(cursor.getString(4));
                shabadClassArrayList.add(shabadClass);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClassArrayList;

    }

    /**
     * Returns one entry per row, not per distinct type. For example, three rows of type A give A
     * three times.
     */
    public ArrayList<String> getAllTypes() {
        ArrayList<String> types = new ArrayList<>();

        String sqlQuery = "SELECT  " + TYPE + " FROM " + TABLE_AUDIO_ARTIST;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        if (cursor.moveToFirst()) {
            do {
                types.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return types;

    }

    /**
     * Returns every video in a new random order on each call, mapping columns 0 to 2.
     */
    public ArrayList<VideoClass> getAllVideos() {
        ArrayList<VideoClass> videoClassArrayList = new ArrayList<>();

        String sqlQuery = "SELECT  * FROM " + TABLE_VIDEOS + " order by random()";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        if (cursor.moveToFirst()) {
            do {
                VideoClass videoClass = new VideoClass();
                videoClass.setVideoName(cursor.getString(0));
                videoClass.setVideoLink(cursor.getString(1));
                videoClass.setIsLIked(cursor.getString(2));
                videoClassArrayList.add(videoClass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoClassArrayList;

    }

    public ArrayList<DisplayHelper> getLikedShabads() {
        ArrayList<DisplayHelper> shabadClassArrayList = new ArrayList<>();

        // Rows whose liked value is anything other than exactly 'liked', including null, are left
        // out.
        String sqlQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + IS_LIKED + "='liked'";

        Log.e(TAG, "getLikedShabads: query is : " + sqlQuery);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DisplayHelper shabadClass = new DisplayHelper();
                shabadClass.setName(cursor.getString(0));
                shabadClass.setLink(cursor.getString(1));
                shabadClass.setIsLiked(cursor.getString(3));
                shabadClass.setType(cursor.getString(4));
                shabadClassArrayList.add(shabadClass);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClassArrayList;

    }

    public ArrayList<VideoClass> getLikedVideos() {
        ArrayList<VideoClass> videoClassArrayList = new ArrayList<>();

        String sqlQuery = "SELECT  * FROM " + TABLE_VIDEOS + " where " + IS_VIDEO_LIKED + "='liked' order by random()";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        if (cursor.moveToFirst()) {
            do {
                VideoClass videoClass = new VideoClass();
                videoClass.setVideoName(cursor.getString(0));
                videoClass.setVideoLink(cursor.getString(1));
                videoClass.setIsLIked(cursor.getString(2));
                videoClassArrayList.add(videoClass);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoClassArrayList;

    }

    /**
     * Updates every row with this URL, so duplicate inserts of one URL change together. The logged
     * count shows how many rows matched, and 0 means none did.
     */
    public void updateShabadLikeDislike(String fileUrl, String isLikedOrNot) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IS_LIKED, isLikedOrNot);
        SQLiteDatabase database = this.getWritableDatabase();
        int updatedRows = database.update(TABLE_AUDIO_ARTIST, contentValues, FILE_URL + "=?", new String[]{fileUrl});
        Log.e(TAG, "updateShabadLikiDislike: " + updatedRows);
        database.close();
    }

    public void updateVideoLikeDislike(String videoName, String isVliked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IS_VIDEO_LIKED, isVliked);
        SQLiteDatabase database = this.getWritableDatabase();
        // Matches on the primary key, so at most one row changes.
        int updatedRows = database.update(TABLE_VIDEOS, contentValues, VIDEO_NAME + "=?", new String[]{videoName});
        Log.e(TAG, "updateShabadLikiDislike: " + updatedRows);
        database.close();
    }

    /**
     * Matches names containing the query anywhere, because it is wrapped in %. SQLite LIKE ignores
     * case for ASCII letters by default, and % or _ inside the query act as wildcards. The
     * distinct flag merges rows that are identical in the four selected columns.
     */
    public ArrayList<ShabadClass> getSearchedString(String searchedquery) {
        ArrayList<ShabadClass> list = new ArrayList<>();
        Log.e(TAG, "fetchData: string getting:16843035");
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(true, TABLE_AUDIO_ARTIST, new String[]{FILE_NAME, FILE_URL, IS_LIKED, TYPE}, FILE_NAME + " LIKE ?", new String[]{"%" + searchedquery + "%"}, null, null, null, null);


        if (c.moveToFirst()) {
            do {
                ShabadClass fileDetails = new ShabadClass();
                fileDetails.setFileName(c.getString(0));
                fileDetails.setFileUrl(c.getString(1));
                fileDetails.setIsLiked(c.getString(2));
                fileDetails.setIsDownloaded(c.getString(3));
                list.add(fileDetails);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Removes every audio row but keeps the table. The video table is not touched.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_AUDIO_ARTIST);

        db.execSQL("DELETE FROM " + TABLE_AUDIO_ARTIST);
    }

    /**
     * Returns true if at least one row has this URL with the value 'liked'. The cursor is closed
     * on both return paths.
     */
    public boolean isItLiked(String url) {
        ArrayList<ShabadClass> shabadClassArrayList = new ArrayList<>();

        String sqlQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + FILE_URL + "=? AND " + IS_LIKED + "='liked' ";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;


    }

}
