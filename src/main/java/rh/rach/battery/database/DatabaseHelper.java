/*
 * Creates the SQLite database that holds the charge history table, and HistoryDao extends it to
 * read and write rows. The framework calls onCreate the first time the database is opened, and it
 * builds one table with an autoincrement integer key and five text columns.
 */
package rh.rach.battery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Name
    static final String DATABASE_NAME = "OneTapBatterySaver";
    // Database Version
    static final int DATABASE_VERSION = 1;


    // History table name
    public static final String TABLE_HISTORYSEARCH = "HistorySearch";

    // HistorySearch Table Columns names
    public static final String ID = "HistoryId";
    public static final String Time = "chargeTime";
    public static final String DischargeTime = "dischargeTime";
    public static final String TimeDiff = "timeDiff";
    public static final String BatteryLevel = "batteryLevel";
    public static final String DateTime = "Date";

    Context context;

    String createTableSql = new String();

    /**
     * Only stores the context; the database file is created or opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableSql = "CREATE TABLE " + TABLE_HISTORYSEARCH + "("
                + ID + " integer primary key  autoincrement,"
                + Time + " text,"
                + DischargeTime + " text,"
                + BatteryLevel + " text,"
                + TimeDiff + " text,"
                + DateTime + " text)";
        db.execSQL(createTableSql);
    }


    /**
     * Empty, so raising DATABASE_VERSION leaves an existing table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
