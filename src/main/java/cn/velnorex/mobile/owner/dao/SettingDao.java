package cn.velnorex.mobile.owner.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The owner's settings on this phone (SQLite): one value per device, user, car and setting name. */
public class SettingDao extends SQLiteOpenHelper {

	public SettingDao(Context context) {
		// Version 1. onUpgrade is empty, so raising the version keeps the old table as it is.
		super(context, "owner-setting.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The four-column key allows one row per device, user, car and name. The replace in
		// doCreateOrUpdate depends on it.
		db.execSQL("CREATE TABLE setting (device_no TEXT, user_id TEXT, car_id TEXT, name TEXT, value TEXT,"
				+ " PRIMARY KEY (device_no, user_id, car_id, name))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the setting's value, in place of the one stored before. */
	public void doCreateOrUpdate(String deviceNo, String userId, String carId, String settingName,
			String settingValue) {
		ContentValues values = new ContentValues();
		values.put("device_no", deviceNo);
		values.put("user_id", userId);
		values.put("car_id", carId);
		values.put("name", settingName);
		values.put("value", settingValue);
		// On a key clash the old row is deleted and the new one inserted.
		getWritableDatabase().insertWithOnConflict("setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The setting's stored value, or null when none is stored. */
	public String getValue(String deviceNo, String userId, String carId, String settingName) {
		// Values are bound as arguments, so quotes in them need no escaping.
		Cursor c = getReadableDatabase().rawQuery("SELECT value FROM setting WHERE device_no = ? AND user_id = ?"
				+ " AND car_id = ? AND name = ?", new String[] { deviceNo, userId, carId, settingName });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// Closed in finally, even if reading the value throws.
			c.close();
		}
	}
}
