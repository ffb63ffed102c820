/*
 * Maps rows of the resource table between Android Cursor rows and LocalResource objects. The typed
 * getters look up a column's index by name and read that column at the cursor's current row.
 * makeResource uses them to fill a LocalResource field by field. The two ContentValues builders go
 * the other way and differ only in whether "_id" is written. Column names are literal strings
 * repeated in all three mappers, so adding or renaming a column means editing each of them.
 */
package cm.nate.ilesson.utils;

import android.content.ContentValues;
import android.database.Cursor;

import cm.nate.ilesson.entity.LocalResource;

public class DBTool {
 
    /**
     * 从DB 里面获取String 属性
     */
    public static String getString(Cursor cursor, String columnName){
        // The cursor must already be on a row, and the column must be in the query's projection,
        // because getColumnIndex returns -1 for a name it does not find.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }
 
    /**
     * 从DB 里面获取int 属性
     */
    public static int getInt(Cursor cursor, String columnName){
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    
    /**
     * 从DB 里面获取boolean 属性
     */
    public static boolean getBoolean(Cursor cursor, String columnName) {
    	// Booleans are stored as integers, so any nonzero value reads as true (1, 2 or -1) and
    	// only 0 reads as false.
    	int tmp = cursor.getInt(cursor.getColumnIndex(columnName));
    	return tmp != 0;
    }
    
    /**
     * 从DB 里面获取long 属性
     */
    public static long getLong(Cursor cursor, String columnName) {
    	return cursor.getLong(cursor.getColumnIndex(columnName));
    }
    
    /**
     * 从DB 里面获取double 属性
     */
    public static double getDouble(Cursor cursor, String columnName) {
    	return cursor.getDouble(cursor.getColumnIndex(columnName));
    }
 
 
    /**
     * 根据DB 里面的某一条记录创建一个LocalResource 对象
     */
    public static LocalResource makeResource(Cursor cur) {
        // Reads only the current row and never moves the cursor, so a caller loops with moveToNext
        // and calls this once per row.
        LocalResource res = new LocalResource();
        res.set_id(DBTool.getInt(cur, "_id"));
        res.setItem(DBTool.getInt(cur, "item"));
        res.setChild_item(DBTool.getInt(cur, "child_item"));
        res.setName(DBTool.getString(cur, "name"));
        res.setPath(DBTool.getString(cur, "path"));
        res.setUrl(DBTool.getString(cur, "url"));
        res.setSize(DBTool.getLong(cur, "size"));
        res.setDownload_size(DBTool.getLong(cur, "download_size"));
        res.setDownloaded(DBTool.getBoolean(cur, "downloaded"));
        res.setExtracted(DBTool.getBoolean(cur, "extracted"));
        res.setConlection(DBTool.getBoolean(cur, "conlection"));
        res.setPause(DBTool.getBoolean(cur, "pause"));
        return res;
    }
 
 
    /**
     * 创建一个不带_id 的ContentValues 对象
     */
    public static ContentValues makeContentValuesNoID(LocalResource res) {
        // Leaves out _id so that on insert the database assigns the row id itself.
        ContentValues values = new ContentValues();
        values.put("item", res.getItem());
        values.put("child_item", res.getChild_item());
        values.put("name", res.getName());
        values.put("path", res.getPath());
        values.put("url", res.getUrl());
        values.put("size", res.getSize());
        values.put("download_size", res.getDownload_size());
        // ContentValues stores a Boolean that SQLite keeps as 1 or 0, which getBoolean reads back
        // as true or false.
        values.put("downloaded", res.isDownloaded());
        values.put("extracted", res.isExtracted());
        values.put("conlection", res.isConlection());
        values.put("pause", res.isPause());
        return values;
    }
 
 
    /**
     * 创建一个带_id 的ContentValues 对象, 一般用于update 操作
     */
    public static ContentValues makeContentValues(LocalResource res) {
        ContentValues values = new ContentValues();
        // Carries the row's own _id, so the values describe one existing row rather than a new
        // one.
        values.put("_id", res.get_id()) ;
        values.put("item", res.getItem()) ;
        values.put("child_item", res.getChild_item()) ;
        values.put("name", res.getName()) ;
        values.put("path", res.getPath()) ;
        values.put("url", res.getUrl()) ;
        values.put("size", res.getSize()) ;
        values.put("download_size", res.getDownload_size()) ;
        values.put("downloaded", res.isDownloaded()) ;
        values.put("extracted", res.isExtracted()) ;
        values.put("conlection", res.isConlection()) ;
        values.put("pause", res.isPause()) ;
        return values;
    }
}
