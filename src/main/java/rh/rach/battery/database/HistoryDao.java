/*
 * Reads and writes charge history rows in the table defined by DatabaseHelper, mapping each row to
 * a ChargeRecord. insertRecord adds one row of text values with an autoincrement id. getHistory
 * loads every row into a list in reverse cursor order.
 */
package rh.rach.battery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import rh.rach.battery.model.ChargeRecord;

public class HistoryDao extends DatabaseHelper {

    public HistoryDao(Context context) {
        super(context);
    }

    public ArrayList<ChargeRecord> getHistory() {
        ArrayList<ChargeRecord> historyList = new ArrayList<ChargeRecord>();
        Cursor cursor;

        SQLiteDatabase db = this.getWritableDatabase();

        cursor = db.rawQuery(
                "select * from HistorySearch", null);

        // Walking from moveToLast back through moveToPrevious makes the row the cursor returns
        // last the first entry in the list. An empty table makes moveToLast false, so the method
        // returns an empty list.
        if (cursor.moveToLast()) {
            do {

                ChargeRecord chargerecod = new ChargeRecord();
                chargerecod.setDate(cursor.getString(cursor
                        .getColumnIndex(DateTime)));
                chargerecod.setChargingTime(cursor.getString(cursor
                        .getColumnIndex(Time)));

                chargerecod.setDischargeTime(cursor.getString(cursor
                        .getColumnIndex(DischargeTime)));
                chargerecod.setTimediff(cursor.getString(cursor
                        .getColumnIndex(TimeDiff)));
                chargerecod.setBatteryLevel(cursor.getString(cursor
                        .getColumnIndex(BatteryLevel)));
                // Columns are looked up by name on each pass, so the column order in the CREATE
                // statement does not matter here.
                chargerecod.setId(cursor.getInt(cursor
                        .getColumnIndex(ID)));

                historyList.add(chargerecod);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return historyList;
    }

    /**
     * Parameters arrive as date, charge, discharge, diff and level, unlike ChargeRecord's
     * five-argument constructor, which takes date last.
     */
    public void insertRecord(String dateTime, String chargedTime, String dischargedTime, String timediffTime, String lastLevel) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(DateTime, dateTime);
        values.put(Time, chargedTime);
        values.put(DischargeTime, dischargedTime);
        values.put(TimeDiff, timediffTime);
        values.put(BatteryLevel, lastLevel);

        // The row id that insert returns, or -1 on failure, is discarded.
        db.insert(TABLE_HISTORYSEARCH, null, values);


    }
}
