/*
 * Stores favourites as rows of one SQLite table: addFavorite inserts a path under a new
 * auto-increment _id, getAllFavorite reads every path back ordered by _id, so the list follows
 * insertion order, and deleteFavorite removes a row by that id. Each call opens the helper's
 * database itself, so no setup call is needed first.
 */
package com.example.test.slideview.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.test.slideview.model.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites table. The adapters query it directly by the names "favorites", "_id" and
 * "posterpath", so those stay as they are.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorite.db";
    private static final int DATABASE_VERSION = 1;

    public FavoriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no unique constraint on posterpath, so adding the same path twice gives two
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, posterpath TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so saved favourites are lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(db);
    }

    public void addFavorite(Movie movie) {
        ContentValues values = new ContentValues();
        values.put("posterpath", movie.getPosterPath());
        getWritableDatabase().insert("favorites", null, values);
    }

    public void deleteFavorite(int id) {
        getWritableDatabase().delete("favorites", "_id = ?", new String[]{String.valueOf(id)});
    }

    public List<Movie> getAllFavorite() {
        List<Movie> favorites = new ArrayList<>();
        // Only posterpath is selected, so the returned Movies carry no _id; an empty table gives
        // an empty list.
        Cursor cursor = getReadableDatabase().query("favorites", new String[]{"posterpath"},
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            Movie movie = new Movie();
            movie.setPosterPath(cursor.getString(0));
            favorites.add(movie);
        }
        cursor.close();
        return favorites;
    }
}
