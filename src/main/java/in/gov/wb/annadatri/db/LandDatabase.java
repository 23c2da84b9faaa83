/*
 * Keeps the plots entered during a farmer's registration in a local SQLite table and reads them
 * back per voter. insertLand writes each LandInfo field to its own column, and getLandsByVoterId
 * rebuilds LandInfo objects from the rows of one voter. The table and the id and voter columns
 * take their names from LandInfo constants. The other five column names are literal strings
 * repeated in onCreate, insertLand and getLandsByVoterId, so renaming one means changing all
 * three.
 */
package in.gov.wb.annadatri.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.gov.wb.annadatri.model.LandInfo;

import java.util.ArrayList;

/**
 * Local store of the lands entered for a new farmer registration, one row per plot, keyed by the
 * farmer's voter id.
 */
public class LandDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "land.db";
    /**
     * SQLiteOpenHelper runs onCreate when land.db does not exist yet, and onUpgrade when this
     * number is higher than the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    public LandDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each new row a larger id than any row before it, so sorting by id in
        // getLandsByVoterId returns the plots in the order they were inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LandInfo.TABLE_NAME + " ("
                + LandInfo.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "khatian_no TEXT, mouza_no TEXT, dag_no TEXT, "
                + LandInfo.VOTER_ID_COLUMN + " TEXT, land_amount REAL, owner_type TEXT, mouza_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores one land and returns its row id (-1 when the insert fails).
     */
    public long insertLand(LandInfo land) {
        ContentValues values = new ContentValues();
        values.put("khatian_no", land.khatianNo);
        values.put("mouza_no", land.mouzaNo);
        values.put("dag_no", land.dagNo);
        values.put(LandInfo.VOTER_ID_COLUMN, land.voterId);
        values.put("land_amount", land.landAmount);
        values.put("owner_type", land.ownerType);
        values.put("mouza_name", land.mouzaName);
        // getWritableDatabase opens land.db on first use, creating it and running onCreate if the
        // file does not exist yet.
        return getWritableDatabase().insert(LandInfo.TABLE_NAME, null, values);
    }

    /**
     * All stored lands of one voter, oldest first.
     */
    public ArrayList<LandInfo> getLandsByVoterId(String voterId) {
        ArrayList<LandInfo> lands = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + LandInfo.TABLE_NAME + " WHERE "
                + LandInfo.VOTER_ID_COLUMN + " = ? ORDER BY " + LandInfo.ID_COLUMN, new String[]{voterId});
        // moveToFirst is false when the voter has no rows, so an empty list is returned rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                // land_amount is stored as REAL and read back with getFloat, so it is narrowed to
                // the float that LandInfo holds.
                LandInfo land = new LandInfo(cursor.getString(cursor.getColumnIndex("khatian_no")),
                        cursor.getString(cursor.getColumnIndex("mouza_no")),
                        cursor.getString(cursor.getColumnIndex("dag_no")),
                        cursor.getString(cursor.getColumnIndex(LandInfo.VOTER_ID_COLUMN)),
                        cursor.getFloat(cursor.getColumnIndex("land_amount")),
                        cursor.getString(cursor.getColumnIndex("owner_type")));
                // The constructor takes neither the row id nor the mouza name, so both are set
                // from the row after it.
                land.id = cursor.getLong(cursor.getColumnIndex(LandInfo.ID_COLUMN));
                land.mouzaName = cursor.getString(cursor.getColumnIndex("mouza_name"));
                lands.add(land);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lands;
    }
}
