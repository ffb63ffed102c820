/*
 * Keeps GuoXueResourceAllModel entries in the gx_resource table of the gx database through a
 * GxDBOpenHelper. Offers an insert, an existence check, a single-row delete and a clear of all
 * rows.
 */
package cm.nate.ilesson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cm.nate.ilesson.gx.entity.GuoXueResourceAllModel;

public class GxDBUtils { 

	private GxDBOpenHelper helper;

	public GxDBUtils(Context context) {
		helper = new GxDBOpenHelper(context, "gx");
	}
	
	public void drop(){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL("delete from gx_resource");
	}
	
	/**
	 * Matches the id column, which insert fills from mId. delete matches _id instead, so the two
	 * methods take different keys.
	 */
	public boolean queryExistById(int id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("gx_resource", null, "id = ?",
				new String[] { id + "" }, null, null, null);
		cur.moveToFirst();
		if (cur.getCount() == 0) {
			cur.close();
			db.close();
			return false;
		} else {
			cur.close();
			db.close();
			return true;
		}
	}

	public boolean insert(GuoXueResourceAllModel res) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = makeContentValues(res);
		boolean isSuccess = db.insert("gx_resource", null, values) != -1;
		db.close();
		return isSuccess;
	}
	
	/**
	 * Copies four model fields into columns, and mFile is stored under url.
	 */
	public ContentValues makeContentValues(GuoXueResourceAllModel res) {
		ContentValues values = new ContentValues();
		values.put("type", res.mType);
		values.put("id", res.mId);
		values.put("title", res.mTitle);
		values.put("url", res.mFile);
		return values;
	}

	public boolean delete(int _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// True only when a row with this _id was removed.
		boolean isSuccess = db.delete("gx_resource", "_id = ?",
				new String[] { _id + "" }) > 0;
		db.close();
		return isSuccess;
	}
}
