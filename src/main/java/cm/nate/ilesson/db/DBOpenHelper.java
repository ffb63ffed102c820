/*
 * Defines the single resource table of the resource database and rebuilds it when the schema
 * version changes. On the first open SQLiteOpenHelper calls onCreate, and onUpgrade runs when the
 * stored version is lower than VERSION.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes the next open call onUpgrade, which drops the table, so every
	 * stored row is lost.
	 */
	private static final int VERSION = 5;
	
	public static final String sql = "Create TABLE resource("
			+ "[_id] integer PRIMARY KEY AUTOINCREMENT, "		
			+ "[item] integer NOT NULL, "
			+ "[child_item] integer, "
			+ "[name] varchar(32), "
			+ "[path] varchar(128) NOT NULL, " 
			+ "[url] varchar(128) NOT NULL, "
			+ " [size] double, "
			+ "[download_size] double, " 
			+ "[downloaded] integer, "
			+ "[extracted] integer, "
			+ "[conlection] integer, "
			+ "[pause] integer"  + ")";
	
	public DBOpenHelper(Context context, String name) {
		// A null factory makes the helper use the default cursor.
		this(context, name, null, VERSION);
	}

	public DBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than alters the table, so onCreate must follow to rebuild it empty.
		db.execSQL("drop table if exists resource");
		onCreate(db);
	}

}
