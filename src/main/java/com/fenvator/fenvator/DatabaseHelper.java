/*
 * Creates and serves a SQLite store of artists and songs. The song list queries join each song to
 * its artist's image and filter by the same optional search text. The lists differ only in sort
 * order and row limit. onUpgrade and refreshDb both drop the two tables and rebuild them through
 * onCreate, losing every row. Query methods read through the helper passed in, and callers own the
 * returned cursors and must close them.
 */
package com.fenvator.fenvator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "fenvator.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all stored artists
     * and songs.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every query below uses the table name exactly as spelled here, so a rename must change
        // each of them.
        db.execSQL(
                "CREATE TABLE artitsts (artist_id INTEGER PRIMARY KEY, artist TEXT, artist_image TEXT)"
        );
        // artist_id links a song to its artist row, while the artist text column is what the
        // search matches against.
        db.execSQL(
                "CREATE TABLE songs (song_id INTEGER PRIMARY KEY, song_title TEXT, artist_id INTEGER, " +
                "artist TEXT, song_lyrics TEXT, song_album TEXT, date_added TEXT, youtube_id TEXT, " +
                "sort_order INTEGER, with_chords INTEGER)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        db.execSQL(
                "DROP TABLE IF EXISTS artitsts"
        );
        db.execSQL(
                "DROP TABLE IF EXISTS songs"
        );
        onCreate(db);
    }

    public Cursor getSongs(DatabaseHelper mydb, String search) {
        SQLiteDatabase db = mydb.getReadableDatabase();

        String where = "";
        // A null search leaves the WHERE clause empty and passes null args. An empty string gives
        // the pattern '%%', which matches any non-null title or artist.
        String[] args = null;
        if (search != null) {
            where = " WHERE (s.`song_title` LIKE '%' || ? || '%' OR s.`artist` LIKE '%' || ? || '%')";
            args = new String[]{search, search};
        }

        // The INNER JOIN drops songs whose artist_id has no artists row. date_diff is the rounded
        // number of days since date_added, so 2.6 days gives 3. It is null when date_added is
        // null.
        return db.rawQuery( "SELECT s.`song_id`, s.`song_title`, s.`artist_id`, s.`artist`, s.`song_lyrics" +
                "`, s.`song_album`, s.`date_added`, s.`youtube_id`, s.`sort_order`, s.`with_chords" +
                "`, a.`artist_image`, round(julianday('now') - julianday(s.`date_added`, 'UTC')) as `date_diff` FROM songs s INNER JOIN " +
                "artitsts a ON s.`artist_id` = a.`artist_id`" + where +
                " ORDER BY s.`sort_order` DESC LIMIT 30", args);
    }

    public Cursor getAllSongs(DatabaseHelper mydb, String search) {
        SQLiteDatabase db = mydb.getReadableDatabase();

        String where = "";
        String[] args = null;
        if (search != null) {
            where = " WHERE (s.`song_title` LIKE '%' || ? || '%' OR s.`artist` LIKE '%' || ? || '%')";
            args = new String[]{search, search};
        }

        // Returns the same columns as getSongs, sorted by title with no row limit.
        return db.rawQuery( "SELECT s.`song_id`, s.`song_title`, s.`artist_id`, s.`artist`, s.`song_lyrics" +
                "`, s.`song_album`, s.`date_added`, s.`youtube_id`, s.`sort_order`, s.`with_chords" +
                "`, a.`artist_image`, round(julianday('now') - julianday(s.`date_added`, 'UTC')) as `date_diff` FROM songs s INNER JOIN " +
                "artitsts a ON s.`artist_id` = a.`artist_id`" + where +
                " ORDER BY s.`song_title` ASC", args);
    }

    public Cursor getNewSongs(DatabaseHelper mydb, String search) {
        SQLiteDatabase db = mydb.getReadableDatabase();

        String where = "";
        String[] args = null;
        if (search != null) {
            where = " WHERE (s.`song_title` LIKE '%' || ? || '%' OR s.`artist` LIKE '%' || ? || '%')";
            args = new String[]{search, search};
        }

        // There is no date_diff column here. Songs added on the same calendar day are ordered by
        // song_id, newest first.
        return db.rawQuery( "SELECT s.`song_id`, s.`song_title`, s.`artist_id`, s.`artist`, s.`song_lyrics" +
                "`, s.`song_album`, s.`date_added`, s.`youtube_id`, s.`sort_order`, s.`with_chords" +
                "`, a.`artist_image` FROM songs s INNER JOIN " +
                "artitsts a ON s.`artist_id` = a.`artist_id`" + where +
                " ORDER BY DATE(s.`date_added`) DESC, s.`song_id` DESC LIMIT 100", args);
    }

    public Cursor getArtists(DatabaseHelper mydb) {
        SQLiteDatabase db = mydb.getReadableDatabase();
        // The column order follows the CREATE statement in onCreate.
        return db.rawQuery("SELECT * FROM artitsts", null);
    }

    public Integer getSongCount(DatabaseHelper mydb) {
        SQLiteDatabase db = mydb.getReadableDatabase();
        // Every song_id row is fetched only to count them.
        Cursor rs = db.rawQuery("SELECT song_id FROM songs", null);
        // An empty table gives 0.
        int count = rs.getCount();
        rs.close();
        return count;
    }

    // Reset the database
    public void refreshDb(DatabaseHelper mydb) {
        SQLiteDatabase db = mydb.getReadableDatabase();
        db.execSQL(
                "DROP TABLE IF EXISTS artitsts"
        );
        db.execSQL(
                "DROP TABLE IF EXISTS songs"
        );
        // The tables are rebuilt empty while the database version stays the same.
        onCreate(db);
    }
}
