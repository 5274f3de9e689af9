/*
 * Caches response strings in one SQLite table, one row per key of URL, parameter string and page
 * number, with a save time and an update time. Every read or write first removes the page entry
 * from the argument map (default "0") and flattens the rest through getSortedArgStr, so checks,
 * reads and writes build matching keys. Writes use replace into against a unique index on those
 * three columns. The inner helper creates the table lazily from the createtable column map.
 */
package com.soldaren.commons.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldaren.commons.data.BasicRequest;
import com.soldaren.commons.data.StaticURLRequest;
import com.soldaren.commons.log.NLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBStringCache {
	private static final String DBNAME = "lfcache";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and loses every
	 * cached row.
	 */
	private static final int VERSION = 2;
	private static final String ATTRIBUTE_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT ";
	private static final String ATTRIBUTE_TEXT = "TEXT";
	private static final String ATTRIBUTE_DATETIME = "DATETIME";
	private static final String ATTRIBUTE_INT = "INTEGER";
	private static final String TABLENAME = "lfstrcache";
	private static final String DROP_TABLE = "drop table " + TABLENAME;
	private static final String COLUMN_1 = "lfsc_id";
	private static final String COLUMN_2 = "lfsc_url";
	private static final String COLUMN_3 = "lfsc_paramstr";
	private static final String COLUMN_4 = "lfsc_page";
	private static final String COLUMN_5 = "lfsc_content";
	private static final String COLUMN_6 = "lfsc_savetime";
	private static final String COLUMN_7 = "lfsc_updatetime";
	/**
	 * Column name to SQL type, filled by the constructor and read by DBHelper.onCreate; table
	 * column order follows the map's iteration order.
	 */
	HashMap<String, String> createtable = new HashMap<String, String>();

	private DBHelper mDB;

	/**
	 * True when a row for the key was updated less than availableScope seconds ago: with 300, a
	 * row updated 200 seconds earlier matches and one updated 400 seconds earlier does not. The
	 * stored save time is not consulted, and page is removed from the map passed in.
	 */
	public boolean cacheIsAvailable(String url, HashMap<String, String> _temp,
			int availableScope) {
		// 去除sign，转成url字符串 查询
		boolean res = true;
		String page = "0";
		if (_temp.containsKey("page")) {
			page = _temp.get("page");
			_temp.remove("page");
		}
		String sortedargstr = getSortedArgStr(_temp);
		String checkAvailablesql = "select * from " + TABLENAME + " where "
				+ " " + COLUMN_2 + " = ?" + " and " + COLUMN_3 + " = ?"
				+ " and " + COLUMN_4 + " = ?"
				+ " and strftime('%s','now') - strftime('%s'," + COLUMN_7
				+ ") <" + availableScope;
		SQLiteDatabase rdb = mDB.getReadableDatabase();
		Cursor cursor = rdb.rawQuery(checkAvailablesql, new String[] { url,
				sortedargstr, page });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			cursor.close();
		} else {
			res = false;
			cursor.close();
		}
		return res;
	}

	public boolean cacheIsAvailableForRequest(BasicRequest request,
			int availableScope) {
		String url = request.obtainUrlAddr();
		// A static request is keyed by obtainUrlAddr4Cache(), as its put and get are (no sign, no t).
		if (request instanceof StaticURLRequest)
			url = ((StaticURLRequest) request).obtainUrlAddr4Cache();
		HashMap<String, String> _temp = request.obtainPostData();
		return cacheIsAvailable(url, _temp, availableScope);
	}

	public String getCache4Request(BasicRequest request) {
		String url;
		if (request instanceof StaticURLRequest) {
			url = ((StaticURLRequest) request).obtainUrlAddr4Cache();
		} else {
			url = request.obtainUrlAddr();
		}
		return getCache(url, request.obtainPostData());
	}

	/**
	 * Returns the content of the first matching row whatever its age, or an empty string when no
	 * row matches.
	 */
	public String getCache(String url, HashMap<String, String> _temp) {
		String page = "0";
		if (_temp.containsKey("page")) {
			page = _temp.get("page");
			_temp.remove("page");
		}
		String sortedargstr = getSortedArgStr(_temp);
		// 去除sign，转成url字符串 查询
		String res = "";
		String getAvailabldataesql = "select * from " + TABLENAME + " where "
				+ " " + COLUMN_2 + " = ?" + " and " + COLUMN_3 + " = ?"
				+ " and " + COLUMN_4 + " = ? " + " ";
		SQLiteDatabase rdb = mDB.getReadableDatabase();
		Cursor cursor = rdb.rawQuery(getAvailabldataesql, new String[] { url,
				sortedargstr, page });
		if (cursor.moveToFirst()) {
			int valueindex = cursor.getColumnIndex(COLUMN_5);
			res = cursor.getString(valueindex);
			cursor.close();
		} else {
			cursor.close();
		}
		return res;
	}

	/**
	 * replace into deletes the row that clashes on the unique index and inserts a new one, so id,
	 * save time and update time all start fresh. An SQL error is printed and the transaction ends
	 * without being marked successful, so the write is rolled back.
	 */
	public void putCache(String url, HashMap<String, String> _temp,
			int savetime, String value) {
		// Stored as received: the statement binds it as a parameter.
		String cachedata = value;
		String page = "0";
		if (_temp.containsKey("page")) {
			page = _temp.get("page");
			_temp.remove("page");
		}

		String sortedargstr = getSortedArgStr(_temp);

		String putcachestr = "replace into " + TABLENAME + "(" + COLUMN_2 + ","
				+ COLUMN_3 + "," + COLUMN_4 + "," + COLUMN_5 + "," + COLUMN_6
				+ "," + COLUMN_7 + ") values (?,?,?,?,?,datetime('now'))";
		SQLiteDatabase db = mDB.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(putcachestr, new Object[] { url, sortedargstr, page,
					cachedata, savetime });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}

	public void putCache4Request(BasicRequest request, String content) {
		String url;
		if (request instanceof StaticURLRequest) {
			url = ((StaticURLRequest) request).obtainUrlAddr4Cache();
		} else {
			url = request.obtainUrlAddr();
		}
		HashMap<String, String> _temp = request.obtainPostData();
		int savetime = request.obtainSavetime();
		putCache(url, _temp, savetime, content);
	}

	/**
	 * Empties the cache by running the helper's upgrade path directly: drop, then recreate table
	 * and unique index.
	 */
	public void clearToCache(Context context) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		mDB.onUpgrade(db, 1, 2);
	}

	/**
	 * The column map must be filled here because the helper creates the table only on the first
	 * database access and reads createtable then.
	 */
	public DBStringCache(Context context) {
		mDB = new DBHelper(context);
		createtable.put(COLUMN_1, ATTRIBUTE_KEY);
		createtable.put(COLUMN_2, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_3, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_4, ATTRIBUTE_INT);
		createtable.put(COLUMN_5, ATTRIBUTE_TEXT);
		createtable.put(COLUMN_6, ATTRIBUTE_INT);
		createtable.put(COLUMN_7, ATTRIBUTE_DATETIME);
	}

	/**
	 * Joins key=value pairs with &, URL-encoding each value as UTF-8 and leaving out sign and t,
	 * in the HashMap's iteration order: {id=5, q=a b} gives id=5&q=a+b or q=a+b&id=5. A null or
	 * empty map gives an empty string.
	 */
	private String getSortedArgStr(HashMap<String, String> args) {
		String buff = "";
		if (args != null && args.size() > 0) {
			StringBuffer argstr = new StringBuffer("");
			Iterator<Map.Entry<String, String>> iter = args.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				try {
					if (!entry.getKey().equals("sign")
							&& !entry.getKey().equals("t")) {
						argstr.append(entry.getKey())
								.append("=")
								.append(URLEncoder.encode(entry.getValue(),
										"UTF-8")).append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The check covers a map holding only sign and t, which leaves the buffer empty.
			if (argstr.length() != 0)
				argstr.deleteCharAt(argstr.length() - 1);
			buff = argstr.toString().trim();
		}
		return buff;
	}

	private class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		/**
		 * Builds the create table statement from createtable, cutting at the last comma, then adds
		 * the unique index that lets replace into in putCache overwrite a key.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer buf = new StringBuffer();
			buf.append("create table ").append(TABLENAME).append("(");
			Iterator<Map.Entry<String, String>> iter = createtable.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				buf.append(" ").append(entry.getKey()).append(" ")
						.append(entry.getValue()).append(",");
			}
			// drop the trailing comma
			String rlt = buf.subSequence(0, buf.lastIndexOf(","))
					.toString();
			rlt += ");";
			NLog.error("db init sql " + buf.toString());
			db.execSQL(rlt);
			db.execSQL("create unique index IK_Url_Param_Page on " + TABLENAME
					+ "(" + COLUMN_2 + "," + COLUMN_3 + "," + COLUMN_4 + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(DROP_TABLE);
			onCreate(db);
		}
	}
}
