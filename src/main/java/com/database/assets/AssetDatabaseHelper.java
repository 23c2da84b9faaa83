package com.database.assets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the database "name.db", building it on first use from the SQL text file
 * assets/databases/name.sql: the file's statements are run one by one, in order.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private final Context context;
    private final String name;

    public AssetDatabaseHelper(Context context, String name) {
        super(context, name + ".db", null, DATABASE_VERSION);
        this.context = context;
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        try {
            InputStream input = context.getAssets().open("databases/" + name + ".sql");
            // trimmed, so the line break after the last ';' is not taken for one more statement
            sql = StreamUtils.readText(input).trim();
            input.close();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read databases/" + name + ".sql", e);
        }
        for (String statement : StreamUtils.splitStatements(sql)) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
