/*
 * Creates the gx_resource table, with an autoincrement _id plus a resource id, type, title and
 * url, in a database file whose name the caller passes.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The GX database: which resources have been opened (read), one row per opening.
 */
public class GxDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing databases go through onUpgrade on their next open.
	 */
	private static final int VERSION = 1;

	public static final String sql = "Create TABLE gx_resource("
			+ "[_id] integer PRIMARY KEY AUTOINCREMENT, "
			+ "[id] integer NOT NULL, "
			+ "[type] integer, "
			+ "[title] varchar(64), "
			+ "[url] varchar(256))";

	public GxDBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with every row and recreates it empty.
		db.execSQL("drop table if exists gx_resource");
		onCreate(db);
	}
}
