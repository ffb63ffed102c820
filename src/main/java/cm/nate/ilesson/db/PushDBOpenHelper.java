/*
 * Creates the push message table, with its name and columns taken from PushConst, in a database
 * file named by the caller. The columns are an autoincrement id, type, read flag, title, content,
 * extra and bak.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cm.nate.ilesson.push.PushConst;

public class PushDBOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	/**
	 * The column names come from PushConst.Tab, so code that reads rows must use the same
	 * constants.
	 */
	public static final String sql = "Create TABLE " + PushConst.TAB_NAME + "("
			+ "[" + PushConst.Tab.ID + "] integer PRIMARY KEY AUTOINCREMENT, "
			+ "[" + PushConst.Tab.TYPE + "] integer, "
			+ "[" + PushConst.Tab.READED + "] integer, "
			+ "[" + PushConst.Tab.TITLE + "] varchar(128), "
			+ "[" + PushConst.Tab.CONTENT + "] text, "
			+ "[" + PushConst.Tab.EXTRA + "] text, "
			+ "[" + PushConst.Tab.BAK + "] text" + ")";

	public PushDBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored messages.
		db.execSQL("drop table if exists " + PushConst.TAB_NAME);
		onCreate(db);
	}

}
