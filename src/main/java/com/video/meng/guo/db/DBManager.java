/*
 * SQLiteOpenHelper over video.db that holds watch records, one row per video_id. getInstance keeps
 * one helper per application context. onCreate builds the table on first open.
 * saveWatchRecordVideo writes the bean's values into that table.
 */
package com.video.meng.guo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：观看记录
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "video.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_WATCH_RECORD = "watch_record";

    private static DBManager instance;
    private final Context appContext;

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create one helper; the helper is rebuilt only
     * when the application context differs from the stored one.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DBManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // movie and collect are stored as INTEGER 1 or 0, and video_id as primary key allows one
        // row per video.
        db.execSQL("CREATE TABLE " + TABLE_WATCH_RECORD + " ("
                + "video_id INTEGER PRIMARY KEY, "
                + "video_name TEXT, "
                + "video_cover TEXT, "
                + "video_type TEXT, "
                + "watch_to_number INTEGER, "
                + "watch_progress INTEGER, "
                + "movie INTEGER, "
                + "collect INTEGER, "
                + "create_time INTEGER)");
    }

    /**
     * Called only when DB_VERSION exceeds the stored version; as written it leaves the schema
     * untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存观看记录：该影片已有记录时更新，否则插入
     */
    public void saveWatchRecordVideo(WatchRecordVideoBean bean) {
        ContentValues values = new ContentValues();
        values.put("video_name", bean.getVideoName());
        values.put("video_cover", bean.getVideoCover());
        values.put("video_type", bean.getVideoType());
        values.put("watch_to_number", bean.getWatchToNumber());
        values.put("watch_progress", bean.getWatchProgress());
        values.put("movie", bean.isMovie() ? 1 : 0);
        values.put("collect", bean.isCollect() ? 1 : 0);
        values.put("create_time", bean.getCreateTime());
        SQLiteDatabase db = getWritableDatabase();
        String[] whereArgs = {String.valueOf(bean.getVideoId())};
        // update returns the number of rows changed, and 0 means there is no row for this id yet.
        // Only then is video_id added to the values, because the update's where clause already
        // names it. Example: the first save of video 7 changes 0 rows and inserts; later saves
        // change that one row.
        if (db.update(TABLE_WATCH_RECORD, values, "video_id = ?", whereArgs) == 0) {
            values.put("video_id", bean.getVideoId());
            db.insert(TABLE_WATCH_RECORD, null, values);
        }
    }
}
