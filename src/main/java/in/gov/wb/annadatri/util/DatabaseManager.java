package in.gov.wb.annadatri.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * The master data (places, banks, procurement centres) read from the database that
 * SQLiteAssetHelper copies from assets/databases/master_data.db. Callers open() it, query
 * through database and cursor or the list methods, then close() it.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "master_data.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseManager instance;

    private final SQLiteAssetHelper helper;
    public SQLiteDatabase database;
    public Cursor cursor;

    private DatabaseManager(Context context) {
        // Holding the application context lets the shared instance outlive the screen that first
        // asked for it.
        helper = new SQLiteAssetHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every caller shares this one instance, so one caller's close() also closes the database for
     * the others.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void open() {
        // The list methods use database, so open() must come first; before that, database is null.
        database = helper.getWritableDatabase();
    }

    public void close() {
        // Only the public cursor field is closed here. The list methods close their own cursors.
        if (cursor != null) {
            cursor.close();
        }
        helper.close();
    }

    /**
     * "-Select-" and then the blocks (or municipalities) of one subdivision of a district; the
     * subdivision and block type are matched without regard to case.
     */
    public ArrayList<String> getBlockNames(String district, String subdivision, String blockType) {
        ArrayList<String> names = new ArrayList<>();
        names.add("-Select-");
        // The district must match exactly, case included. Only subdivision and block type go
        // through upper(), which SQLite applies to ASCII letters.
        Cursor rows = database.rawQuery("SELECT distinct(block_name) block_name FROM master_location_app WHERE district_name = ? "
                + " AND upper(subdiv_name) = upper(?) AND upper(block_type) = upper(?) ORDER BY block_name",
                new String[]{district, subdivision, blockType});
        if (rows.moveToFirst()) {
            do {
                names.add(rows.getString(rows.getColumnIndex("block_name")));
            } while (rows.moveToNext());
        }
        rows.close();
        return names;
    }

    /**
     * "-Select-" and then the gram panchayats of one block; an empty district or subdivision is
     * left out of the filter.
     */
    public ArrayList<String> getGramPanchayats(String district, String subdivision, String blockType, String block) {
        ArrayList<String> names = new ArrayList<>();
        names.add("-Select-");
        // Arguments are added in the same order as their ? marks: block type, block, then district
        // and subdivision only when they are added to the query.
        ArrayList<String> args = new ArrayList<>();
        args.add(blockType);
        args.add(block);
        String query = "SELECT distinct(gp_name) gp_name FROM master_location_app WHERE upper(block_type) = upper(?) AND upper(block_name) = upper(?)";
        // A null district or subdivision throws here. Only "" drops the filter.
        if (!district.isEmpty()) {
            query += " AND district_name = ?";
            args.add(district);
        }
        if (!subdivision.isEmpty()) {
            query += " AND upper(subdiv_name) = upper(?)";
            args.add(subdivision);
        }
        query += " ORDER BY gp_name";
        Cursor rows = database.rawQuery(query, args.toArray(new String[0]));
        if (rows.moveToFirst()) {
            do {
                names.add(rows.getString(rows.getColumnIndex("gp_name")));
            } while (rows.moveToNext());
        }
        rows.close();
        return names;
    }

    /**
     * "-Select-" and then the procurement centres of one block, each as "name - code".
     */
    public ArrayList<String> getCentreNames(String block) {
        ArrayList<String> names = new ArrayList<>();
        names.add("-Select-");
        // ORDER BY uses the "name - code" alias, so centres sort by name and then by code. A NULL
        // code makes the whole entry null.
        Cursor rows = database.rawQuery("SELECT cpc_name || ' - ' || cpc_code cpc_name FROM master_cpc WHERE upper(block_name) = upper(?) ORDER BY cpc_name",
                new String[]{block});
        if (rows.moveToFirst()) {
            do {
                names.add(rows.getString(rows.getColumnIndex("cpc_name")));
            } while (rows.moveToNext());
        }
        rows.close();
        return names;
    }
}
