/*
 * Checks DatabaseHelper's queries on a Robolectric SQLite database. setUp adds two artists,
 * songs() adds five songs with distinct titles, artists, days and sort orders, and each test
 * compares the ids a cursor returns, in order, with known answers. One song points to an absent
 * artist, so the song lists and the song count can be told apart.
 */
package com.fenvator.fenvator;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper mydb;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        mydb = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = mydb.getWritableDatabase();
        // Rows are (artist_id, artist, image); song rows copy the name by id, and the image comes
        // back as artist_image in searches.
        db.execSQL("INSERT INTO artitsts VALUES (1, 'Alpha Band', 'a.png'), (2, 'Beta Crew', 'b.png')");
    }

    /**
     * The added value is spliced into the SQL as an expression, so callers pass quoted text or a
     * datetime() call; the artist name is looked up by id and stays null when no artist row
     * matches.
     */
    private void song(int id, String title, int artistId, String added, int sortOrder) {
        db.execSQL("INSERT INTO songs (song_id, song_title, artist_id, artist, date_added, sort_order) VALUES (?, ?, ?, "
                + "(SELECT artist FROM artitsts WHERE artist_id = ?), " + added + ", ?)",
                new Object[]{id, title, artistId, artistId, sortOrder});
    }

    // Song 5 has no artist row, so the song lists leave it out.
    private void songs() {
        // Set relative to now, so the first test reads a date_diff of 3 for this song.
        song(1, "Red Sky", 1, "datetime('now', 'localtime', '-62 hours')", 5);
        song(2, "Blue Moon", 2, "'2026-01-01 23:00:00'", 9);
        song(3, "Red Rain", 2, "'2026-01-02 01:00:00'", 1);
        song(4, "Green", 1, "'2026-01-02 00:30:00'", 0);
        song(5, "Lost", 7, "'2026-01-03 10:00:00'", 8);
    }

    /**
     * Joins the first column of each remaining row, each followed by a space; an empty cursor
     * gives an empty string.
     */
    private static String ids(Cursor c) {
        String ids = "";
        while (c.moveToNext()) {
            ids += c.getInt(0) + " ";
        }
        return ids;
    }

    @Test
    public void getSongsSearchesTitleAndArtistBySortOrder() {
        songs();
        // Title match gives songs 1 and 3, listed by descending sort_order, 5 then 1.
        assertEquals("1 3 ", ids(mydb.getSongs(mydb, "Red")));
        // Artist match gives both Beta Crew songs, sort_order 9 then 1.
        assertEquals("2 3 ", ids(mydb.getSongs(mydb, "Crew")));
        Cursor c = mydb.getSongs(mydb, "Sky");
        c.moveToFirst();
        assertEquals("a.png", c.getString(c.getColumnIndexOrThrow("artist_image")));
        assertEquals(3, c.getInt(c.getColumnIndexOrThrow("date_diff")));
    }

    @Test
    public void getAllSongsListsEverySongByTitle() {
        songs();
        // Blue Moon, Green, Red Rain, Red Sky; song 5 is still left out.
        assertEquals("2 4 3 1 ", ids(mydb.getAllSongs(mydb, null)));
    }

    @Test
    public void getNewSongsPutsNewestDayFirstThenHigherId() {
        songs();
        // Song 1 has the newest day; songs 4 and 3 share a day, so the higher id comes first; song
        // 2 is a day older.
        assertEquals("1 4 3 2 ", ids(mydb.getNewSongs(mydb, null)));
    }

    @Test
    public void songListsStopAtTheirLimits() {
        for (int i = 1; i <= 120; i++) {
            song(i, "Song " + i, 1, "'2026-01-01'", i);
        }
        // With 120 songs on one artist, search stops at 30 rows, new songs at 100, and the full
        // list keeps them all.
        assertEquals(30, mydb.getSongs(mydb, null).getCount());
        assertEquals(100, mydb.getNewSongs(mydb, null).getCount());
        assertEquals(120, mydb.getAllSongs(mydb, null).getCount());
    }

    @Test
    public void getArtistsAndSongCount() {
        songs();
        Cursor c = mydb.getArtists(mydb);
        c.moveToLast();
        assertEquals(2, c.getCount());
        assertEquals("Beta Crew", c.getString(c.getColumnIndexOrThrow("artist")));
        // The count includes song 5, which the lists leave out.
        assertEquals(Integer.valueOf(5), mydb.getSongCount(mydb));
    }

    @Test
    public void refreshDbAndOnUpgradeEmptyBothTables() {
        songs();
        mydb.refreshDb(mydb);
        assertEquals(Integer.valueOf(0), mydb.getSongCount(mydb));
        assertEquals(0, mydb.getArtists(mydb).getCount());
        // Builds a fresh helper and re-adds the two artists that refreshDb removed.
        setUp();
        songs();
        mydb.onUpgrade(db, 1, 2);
        assertEquals(Integer.valueOf(0), mydb.getSongCount(mydb));
        assertEquals(0, mydb.getArtists(mydb).getCount());
    }

    @Test
    public void nullOrEmptySearchMatchesEverySong() {
        songs();
        assertEquals(4, mydb.getSongs(mydb, null).getCount());
        assertEquals(4, mydb.getSongs(mydb, "").getCount());
        assertEquals(4, mydb.getAllSongs(mydb, "").getCount());
        assertEquals(4, mydb.getNewSongs(mydb, "").getCount());
    }
}
