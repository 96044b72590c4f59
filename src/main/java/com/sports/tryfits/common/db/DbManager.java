/*
 * Keeps a local SQLite database, fitness.db at version 1, with three tables: downloaded files
 * keyed by url, lesson and plan resource versions, and background music keyed by id. getInstance
 * hands out one shared instance per application context. The save methods write rows, and the has
 * methods all answer through one existence query. clear wipes all three tables and also the stored
 * user. SQLiteOpenHelper opens the database on first use, so onCreate runs on the first read or
 * write rather than at construction.
 */
package com.sports.tryfits.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sports.tryfits.common.db.entity.MusicSource;
import com.sports.tryfits.common.db.entity.PlanSourceData;
import com.sports.tryfits.common.db.entity.SourceData;
import com.sports.tryfits.common.utils.FileUtils;
import com.sports.tryfits.common.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:本地数据库: 已下载的资源文件、课程方案资源和背景音乐
 */
public class DbManager extends SQLiteOpenHelper {
    /**
     * Only getInstance builds one, always from an application context, and it rebuilds the
     * instance when a different application context arrives.
     */
    private static DbManager instance;
    private final Context context;

    private DbManager(Context context) {
        super(context, "fitness.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads can't each build an instance. The application context is
     * compared by identity, so any activity of the same app gets the same instance back.
     */
    public static synchronized DbManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DbManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so saveSource with a known url replaces that row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE source (url TEXT PRIMARY KEY, filename TEXT)");
        // Only this table has a generated id and no unique column, so the same lesson and plan can
        // be stored in several rows.
        db.execSQL("CREATE TABLE plan_source (id INTEGER PRIMARY KEY AUTOINCREMENT, lesson_id TEXT, plan_id TEXT,"
                + " plan_md5 TEXT, plan_url TEXT, lesson_url TEXT, lesson_md5 TEXT, course_id TEXT)");
        // bgm_id is the key that saveMusic replaces on and hasMusic looks up.
        db.execSQL("CREATE TABLE music (bgm_id TEXT PRIMARY KEY, bgm_name TEXT, bgm_md5 TEXT, bgm_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every local record and the logged-in user with its token.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("source", null, null);
        db.delete("plan_source", null, null);
        db.delete("music", null, null);
        // The user and token live outside the database, in UserPreferences, and are cleared after
        // the tables.
        UserPreferences.getInstance(context).clear();
    }

    public boolean hasMusic(String bgmId) {
        return exists("music", "bgm_id = ?", bgmId);
    }

    public void saveMusic(MusicSource music) {
        ContentValues values = new ContentValues();
        values.put("bgm_id", music.bgmId);
        values.put("bgm_name", music.bgmName);
        values.put("bgm_md5", music.bgmMd5);
        values.put("bgm_url", music.bgmUrl);
        // An existing row with the same bgm_id is replaced in full, so the later name, md5 and url
        // win.
        getWritableDatabase().insertWithOnConflict("music", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SourceData> getSources() {
        List<SourceData> sources = new ArrayList<>();
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query("source", new String[]{"url", "filename"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                sources.add(new SourceData(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally so the cursor is released even if building an entry throws.
            cursor.close();
        }
        return sources;
    }

    public boolean hasSource(String url) {
        // A null url is reported as absent without a query, matching saveSource, which stores
        // nothing for null.
        return url != null && exists("source", "url = ?", url);
    }

    /**
     * Records a stored file by its url; its file name is what getSources reports.
     */
    public void saveSource(String url) {
        if (url == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        // The name comes from FileUtils.getFileName, the same call Downloader uses to name the
        // file on disk, so row and file agree.
        values.put("filename", FileUtils.getFileName(url));
        getWritableDatabase().insertWithOnConflict("source", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void savePlanSources(List<PlanSourceData> planSources) {
        SQLiteDatabase db = getWritableDatabase();
        for (PlanSourceData data : planSources) {
            ContentValues values = new ContentValues();
            values.put("lesson_id", data.lessonId);
            values.put("plan_id", data.planId);
            values.put("plan_md5", data.planMd5);
            values.put("plan_url", data.planUrl);
            values.put("lesson_url", data.lessonUrl);
            values.put("lesson_md5", data.lessonMd5);
            values.put("course_id", data.courseId);
            // A plain insert: every call adds new rows with fresh ids, and the id field of each
            // PlanSourceData is not written.
            db.insert("plan_source", null, values);
        }
    }

    public boolean hasPlanSource(String lessonId, String lessonMd5, String planId, String planMd5) {
        // True only when a single row matches all four values at once, so a row for the same
        // lesson and plan with a different md5 doesn't count.
        return exists("plan_source", "lesson_id = ? AND lesson_md5 = ? AND plan_id = ? AND plan_md5 = ?",
                lessonId, String.valueOf(lessonMd5), planId, String.valueOf(planMd5));
    }

    private boolean exists(String table, String selection, String... args) {
        // Selects a constant column with a limit of one, so the query stops at the first match and
        // reads no row data. moveToFirst is then true exactly when a row exists.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"1"}, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
