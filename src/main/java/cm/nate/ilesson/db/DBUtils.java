/*
 * Reads and writes LocalResource rows in the resource table of resource.db through a DBOpenHelper.
 * Each query opens the database and filters with ? placeholders. Their int arguments are turned
 * into strings by appending "". Each row becomes a LocalResource through DBTool.makeResource, and
 * then the cursor and database are closed. Writes build their columns with
 * DBTool.makeContentValuesNoID.
 */
package cm.nate.ilesson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DBTool;

import java.util.ArrayList;

public class DBUtils { 

	/**
	 * Kept for the life of the object. Each method asks it for a database instead of holding one
	 * open.
	 */
	private DBOpenHelper helper;

	public DBUtils(Context context) {
		// Every DBUtils names the file resource.db, so separate instances read and write the same
		// rows.
		helper = new DBOpenHelper(context, "resource.db");
	}

	/**
	 * 查找所有
	 */
	public ArrayList<LocalResource> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, null, null, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		// moveToFirst runs before the count check so that the do-while starts on the first row. On
		// an empty cursor the check skips the loop and an empty list is returned.
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}
	
	public void drop(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every row but keeps the table. AUTOINCREMENT ids are still not reused
		// afterwards.
		db.execSQL("delete from resource");
	}

	/**
	 * 按类别和解压状态查找资源
	 * 
	 * @param item
	 * @param state
	 */
	public ArrayList<LocalResource> queryExtract(int item, int state) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ints go in as strings, and SQLite's numeric column affinity lets them match integer
		// values. For example, item 3 and state 1 become {"3","1"}.
		Cursor cur = db.query(
				"resource",
				null,
				"item = ? and extracted = ?",
				new String[] { item + "", state + "" }, null,
				null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}
	
	public ArrayList<LocalResource> queryExtract(int item, int child_item, int state){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Like the two-argument form but also narrowed by child_item. A row whose child_item is
		// NULL never matches, because NULL = ? is not true.
		Cursor cur = db.query(
				"resource",
				null,
				"item = ? and child_item = ? and extracted = ?",
				new String[] { item + "", child_item + "", state + "" }, null,
				null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}
	/**
	 * 按解压状态和 conlection 状态查找资源
	 * 
	 * @param state
	 * @param deleteed
	 */
	public ArrayList<LocalResource> queryShowing(int state,
			int deleteed) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Filters only on extracted and conlection, across every item. The second argument is
		// compared against conlection.
		Cursor cur = db.query(
				"resource",
				null,
				"extracted = ? and conlection = ?",
				new String[] { state + "", deleteed + "" }, null,
				null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}

	/**
	 * 查询某条URL的东西是否已经存在
	 * 
	 * @param url
	 */
	public boolean queryExistByUrl(String url) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "url = ?",
				new String[] { url }, null, null, null);
		// Only the row count decides the result, and no column is read.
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

	/**
	 * 根据路径获取URL
	 * 
	 * @param path
	 */
	public String queryURLByPath(String path) {
		LocalResource res = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "path = ?",
				new String[] { path }, null, null, null);
		cur.moveToFirst();
		// If several rows share the path, only the first one the cursor returns is used.
		if (cur.getCount() != 0){
			res = DBTool.makeResource(cur);
		}  
		cur.close();
		db.close();
		// Returns null when no row has this path.
		return res == null ? null : res.getUrl();
	}

	/**
	 * 获取已解压的资源
	 * 
	 * @param item
	 * @param url
	 */
	public LocalResource queryExtractByUrl(int item, String url) {
		LocalResource res = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// extracted = 1 is fixed in the SQL, so only extracted rows match. Returns null when none
		// does.
		Cursor cur = db.query("resource", null, "item = ? and url = ? and extracted = 1",
				new String[] { item + "", url }, null, null, null);
		cur.moveToFirst();
		if (cur.getCount() != 0){
			res = DBTool.makeResource(cur);
		}  
		cur.close();
		db.close();
		return res;
	}

	/**
	 * 查询某条URL的东西是否已经解压
	 * 
	 * @param url
	 */
	public boolean queryExistByUrlAndDownload(String url) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike queryExistByUrl, a row counts only when its extracted value is 1.
		Cursor cur = db.query("resource", null, "url = ? and extracted = ?",
				new String[] { url, "1" }, null, null, null);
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
	
	/**
	 * 根据Item 查询
	 * @param item
	 */
	public ArrayList<LocalResource> queryByItem(int item){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "item = ?",
				new String[] { item+ "" }, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}
	
	/**
	 * 根据Item 和ChildItem 查询
	 * @param item
	 * @param child_item
	 */
	public ArrayList<LocalResource> queryByItemAndChildItem(int item, int child_item){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "item = ? and child_item = ?",
				new String[] { item + "", child_item + "" }, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				LocalResource res = DBTool.makeResource(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}

	public boolean insert(LocalResource res) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = DBTool.makeContentValuesNoID(res);
		// insert returns -1 on failure, such as a NULL in the NOT NULL item, path or url columns,
		// and that becomes false.
		boolean isSuccess = db.insert("resource", null, values) != -1;
		db.close();
		return isSuccess;
	}

	public boolean delete(int _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// True only when at least one row with this _id was removed.
		boolean isSuccess = db.delete("resource", "_id = ?",
				new String[] { _id + "" }) > 0;
		db.close();
		return isSuccess;
	}

	public boolean modify(int id, LocalResource res) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = DBTool.makeContentValuesNoID(res);
		// The row is chosen by the id argument. Returns true when at least one row changed.
		return db.update("resource", values, "_id = ?",
				new String[] { id + "" }) > 0;
	}
}
