/*
 * Opens one SQLite database holding a single shopping cart table. The CREATE statement is built
 * from the static column map. getInstance shares one helper across the app, and a version change
 * drops the table and builds it again.
 */
package cn.velnorex.mobile.carservice.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "heiche-service.db";
	private static final int VERSION = 1;
	/**
	 * Created lazily by the first getInstance call; later calls ignore their context argument.
	 */
	private static DBOpenHelper instance;
	public static final String TB_SHOPPINGCART = "shoppingcart";
	/**
	 * Maps column name to SQL type; the static block fills it with 24 entries before any schema is
	 * built. Only "id" gets the primary key clause. HashMap iteration order is unspecified, so the
	 * column order in the table follows hash order, not the order of the puts.
	 */
	public static final Map<String, String> SHOPPINGCART_COLUMNS = new HashMap<String, String>();
	static {
		SHOPPINGCART_COLUMNS.put("id", "integer");
		SHOPPINGCART_COLUMNS.put("areas", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("brandName", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("color", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("evalCount", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("installEffectImg", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("installRealImg", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("localImg", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("modelDesc", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("points", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("price", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("productDesc", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("productId", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("productName", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("productScore", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("productType", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("realImg", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("recommendType", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("saleNum", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("stock", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("titleImg", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("account", "varchar(100)");
		SHOPPINGCART_COLUMNS.put("buynum", "integer");
		SHOPPINGCART_COLUMNS.put("buycolor", "varchar(100)");
	}

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the shared helper from holding on to an Activity.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Gives a statement shaped like "CREATE TABLE IF NOT EXISTS shoppingcart (a varchar(100),id
	 * integer primary key autoincrement,...)". Every column is followed by a comma.
	 */
	private String getShoppingCartCreateSQL() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ").append(TB_SHOPPINGCART).append(" (");
		Iterator<String> keys = SHOPPINGCART_COLUMNS.keySet().iterator();
		while(keys.hasNext()){
			String column = keys.next();
			if("id".equals(column)){
				buffer.append(column).append(" ").append(SHOPPINGCART_COLUMNS.get(column)).append(" primary key autoincrement").append(",");
				continue;
			}
			buffer.append(column).append(" ").append(SHOPPINGCART_COLUMNS.get(column)).append(",");
		}
		// Drops the comma after the last column; the map is never empty here, so there is always
		// one to remove.
		buffer.deleteCharAt(buffer.length()-1);
		buffer.append(")");
		return buffer.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getShoppingCartCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION brings this path into play, and every cart row is lost in the rebuild.
		db.execSQL("DROP TABLE IF EXISTS "+TB_SHOPPINGCART);
		onCreate(db);
	}

}
