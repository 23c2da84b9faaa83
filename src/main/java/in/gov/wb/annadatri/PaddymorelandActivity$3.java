package in.gov.wb.annadatri;

import android.database.sqlite.SQLiteDatabase;
import android.content.DialogInterface;

import in.gov.wb.annadatri.db.LandDatabase;
import in.gov.wb.annadatri.model.LandInfo;

/**
 * Delete confirmation for one land: removes the row by id and the matching item from the list.
 */
public final class PaddymorelandActivity$3 implements DialogInterface.OnClickListener {

    final PaddymorelandActivity this$0;
    final LandInfo land;
    final String val$newText;

    public PaddymorelandActivity$3(PaddymorelandActivity paddymorelandactivity,String s, LandInfo landInfo) {
        super();
        this.this$0 = paddymorelandactivity;
        val$newText = s;
        land = landInfo;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int l) {
        LandDatabase db = this$0.dbHelper;
        // The id arrives as text and must be numeric, or parseInt throws before anything is
        // deleted.
        int i = Integer.parseInt(val$newText);

        // gets the database in write mode
        SQLiteDatabase sqldatabase = db.getWritableDatabase();

        sqldatabase.execSQL("DELETE FROM  " + LandInfo.TABLE_NAME + " WHERE " + LandInfo.ID_COLUMN + "=" + i);

        // runs the helper's table setup again on the open database
        db.onCreate(sqldatabase);

        // Removes the record from the shown list to match the deleted row; the list is then
        // refreshed.
        this$0.landRecords.remove(land);

        this$0.landAdapter.notifyDataSetChanged();
        dialoginterface.cancel();
    }
}
