package com.melnolin.mesogjuhet.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnolin.mesogjuhet.Model.PhrasesJSON;
import com.melnolin.mesogjuhet.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The word lists. Table "lists" names each list: its table, title, category and number (0 for a
 * built-in list, 1 to 99 for the user's own). Each list is a table of phrases (native, foreign).
 * The built-in lists are read from res/raw/lists.json when the database is created.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    static class Lista {
        String table, title, category;
        List<PhrasesJSON> phrases;
    }

    public MyDatabaseHelper(Context context) {
        super(context, "mesogjuhet.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lists (tableName TEXT PRIMARY KEY, title TEXT, category TEXT, number INTEGER)");
        List<Lista> lists = new Gson().fromJson(new InputStreamReader(
                        context.getResources().openRawResource(R.raw.lists), StandardCharsets.UTF_8),
                new TypeToken<List<Lista>>() {}.getType());
        for (Lista lista : lists) {
            createList(db, lista.table, lista.title, lista.category, 0);
            for (PhrasesJSON phrase : lista.phrases) {
                ContentValues values = new ContentValues();
                values.put("nativeW", phrase.getNativeW());
                values.put("foreignW", phrase.getForeignW());
                db.insert(lista.table, null, values);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createList(SQLiteDatabase db, String table, String title, String category, int number) {
        db.execSQL("CREATE TABLE \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT, nativeW TEXT, foreignW TEXT)");
        ContentValues values = new ContentValues();
        values.put("tableName", table);
        values.put("title", title);
        values.put("category", category);
        values.put("number", number);
        db.insert("lists", null, values);
    }

    /** Makes the user's list number in the category, titled title, and returns its table. */
    public String createUserList(String category, int number, String title) {
        String table = "online_" + category + "_" + number;
        createList(getWritableDatabase(), table, title, category, number);
        return table;
    }

    /** The lists of a category, built-in first: each {table, title, number}. */
    public List<String[]> getLists(String category) {
        List<String[]> lists = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT tableName, title, number FROM lists WHERE category = ? ORDER BY number, rowid", new String[]{category})) {
            while (c.moveToNext()) {
                lists.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return lists;
    }

    /** The title the user gave the list in tableName. */
    public String getTitleTableOnline(String tableName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT title FROM lists WHERE tableName = ?", new String[]{tableName})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public List<PhrasesJSON> getPhrases(String tableName) {
        List<PhrasesJSON> phrases = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT nativeW, foreignW FROM \"" + tableName + "\" ORDER BY id", null)) {
            while (c.moveToNext()) {
                phrases.add(new PhrasesJSON(c.getString(0), c.getString(1)));
            }
        }
        return phrases;
    }
}
