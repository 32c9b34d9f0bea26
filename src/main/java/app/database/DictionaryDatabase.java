/*
 * Stores favorites and search history in a local SQLite database through one shared helper. Reads
 * build model objects from SELECT * rows by column position, so they depend on the column order
 * set in onCreate. Each method opens the database, runs its statements and closes it before
 * returning. History is keyed by hash and limited to its 100 newest rows, both when read and by
 * trimHistory. Any schema version change drops all tables and rebuilds them empty.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppUtils;
import app.model.Definition;
import app.model.HistoryEntry;
import app.model.WordEntry;

import java.util.ArrayList;

/**
 * Local SQLite database for favorites and search history.
 * Owns the schema; provides CRUD helpers for favoritos and historial.
 */
public class DictionaryDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dile.db";
    /**
     * Changing this value in either direction runs onUpgrade, which drops and recreates every
     * table, so stored favorites and history are lost.
     */
    private static final int DATABASE_VERSION = 9;

    public static final String TABLE_FAVORITOS = "favoritos";
    public static final String TABLE_HISTORIAL = "historial";
    public static final String TABLE_COMBO = "combo";

    private static DictionaryDatabase instance;

    public DictionaryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily creates the shared helper from the application context, so the helper holds no
     * reference to the calling activity.
     */
    public static DictionaryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<WordEntry> getFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<WordEntry> list = new ArrayList<WordEntry>();
        // Sorts by the normalized headword written in addFavorite, so the order follows
        // AppUtils.normalizeForSearch rather than the raw header.
        String query = "SELECT * FROM " + TABLE_FAVORITOS + " ORDER BY header_normalizado";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                // Positions: 0 _id, 1 header, 2 hash, 3 timestamp, as declared in onCreate;
                // header_normalizado is not read.
                list.add(new WordEntry(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return list;
    }

    public ArrayList<HistoryEntry> getHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HistoryEntry> list = new ArrayList<HistoryEntry>();
        String query = "SELECT * FROM " + TABLE_HISTORIAL + " ORDER BY timestamp DESC LIMIT 100";
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            // historial columns are ordered 0 _id, 1 hash, 2 header, 3 timestamp, unlike
            // favoritos.
            list.add(new HistoryEntry(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        db.close();
        return list;
    }

    public boolean isFavorite(String hash) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(_id) FROM " + TABLE_FAVORITOS + " WHERE hash = ?";
        // String.valueOf on a null String yields the text "null", so a null hash is compared as
        // that literal, not as SQL NULL.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(hash)});
        // COUNT always yields exactly one row, so reading column 0 is valid even when no favorite
        // matches.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count != 0;
    }

    public void trimHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Keeps the 100 rows with the largest timestamps and deletes the rest: with 130 rows the
        // 30 oldest go, and with 100 or fewer nothing is deleted.
        String query = "delete from historial where _id not in (select _id from historial order by "
                + "timestamp desc limit 100)";
        db.execSQL(query);
        db.close();
    }

    public void clearHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from " + TABLE_HISTORIAL);
        // combo rows refer to historial _id values, so they are cleared along with the history.
        db.execSQL("delete from " + TABLE_COMBO);
        db.close();
    }

    public void addFavorite(WordEntry entry) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("header", entry.getWord());
        // The link is stored as the hash that isFavorite and removeFavorite match on; adding the
        // same link a second time inserts another row.
        values.put("hash", entry.getLink());
        values.put("timestamp", entry.getTimestamp());
        values.put("header_normalizado", AppUtils.normalizeForSearch(entry.getWord()));
        db.insert(TABLE_FAVORITOS, null, values);
        db.close();
    }

    public void addHistory(HistoryEntry entry, ArrayList<Definition> items) {
        SQLiteDatabase db = this.getWritableDatabase();
        String checkQuery = "SELECT COUNT(_id) FROM " + TABLE_HISTORIAL + " WHERE hash = ?";
        Cursor c = db.rawQuery(checkQuery, new String[]{String.valueOf(entry.getHash())});
        c.moveToFirst();
        // A new hash gets a fresh row; a known one only has its timestamp replaced, keeping its
        // _id and header, so a repeated search moves to the top of getHistory without a duplicate.
        if (c.getInt(0) == 0) {
            ContentValues values = new ContentValues();
            values.put("hash", entry.getHash());
            values.put("header", entry.getHeader());
            values.put("timestamp", entry.getTimestamp());
            db.insert(TABLE_HISTORIAL, null, values);
        } else {
            String query = "UPDATE " + TABLE_HISTORIAL + " SET timestamp=? WHERE hash = ?";
            db.execSQL(query, new Object[]{String.valueOf(entry.getTimestamp()), String.valueOf(entry.getHash())});
        }
        c.close();
        db.close();
    }

    public void removeFavorite(String hash) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this hash, including duplicates.
        db.delete(TABLE_FAVORITOS, "hash = ?", new String[]{String.valueOf(hash)});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor positions read in getFavorites and getHistory.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITOS + " ("
                + "_id INTEGER PRIMARY KEY,header TEXT,"
                + "hash TEXT,timestamp TEXT,header_normalizado TEXT " + ")");
        db.execSQL("CREATE TABLE " + TABLE_HISTORIAL + " ("
                + "_id INTEGER PRIMARY KEY,hash TEXT,header TEXT,"
                + "timestamp TEXT " + ")");
        db.execSQL("CREATE TABLE " + TABLE_COMBO + " ("
                + "_id INTEGER PRIMARY KEY,hash TEXT,header TEXT,"
                + "id_principal TEXT, " + "FOREIGN KEY (id_principal) REFERENCES historial (_id) " + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORIAL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMBO);
        // back and comboBack are not part of the current schema; they are dropped when present.
        db.execSQL("DROP TABLE IF EXISTS back");
        db.execSQL("DROP TABLE IF EXISTS comboBack");
        onCreate(db);
    }
}
