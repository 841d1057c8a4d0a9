/*
 * A plain holder for the path that FavoriteDbHelper writes to and reads from the posterpath
 * column.
 */
package com.example.test.slideview.model;

/**
 * One favourite: the image address less its 32-character host prefix, as stored in the favorites
 * table.
 */
public class Movie {
    private String posterPath;

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }
}
