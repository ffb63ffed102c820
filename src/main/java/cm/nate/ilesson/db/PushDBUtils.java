/*
 * Keeps push messages in the message table of message.db through a PushDBOpenHelper.
 * makeContentValuesNoID turns a Message into columns for insert and modify. makeMessage turns a
 * cursor row back into a Message for queryByType.
 */
package cm.nate.ilesson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cm.nate.ilesson.entity.Message;
import cm.nate.ilesson.utils.DBTool;

import java.util.ArrayList;

public class PushDBUtils { 

	private PushDBOpenHelper helper;

	public PushDBUtils(Context context) {
		helper = new PushDBOpenHelper(context, "message.db");
	}
	
	public ArrayList<Message> queryByType(int type){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorted by _id descending, so the row with the highest _id comes first in the list.
		Cursor cur = db.query("message", null, "type = ?",
				new String[] { type+ "" }, null, null, "_id DESC");
		ArrayList<Message> data = new ArrayList<Message>();
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			do {
				Message res = makeMessage(cur);
				data.add(res);
			} while (cur.moveToNext());
		}
		cur.close();
		db.close();
		return data;
	}
	
	/**
	 * Reads the row the cursor currently points at, and the caller must position it first. Each
	 * column is looked up by name through DBTool.
	 */
	public Message makeMessage(Cursor cur) {
		Message message = new Message();
		message.setId(DBTool.getInt(cur, "_id"));
		message.setType(DBTool.getInt(cur, "type"));
		message.setReaded(DBTool.getInt(cur, "readed"));
		message.setTitle(DBTool.getString(cur, "title"));
		message.setContent(DBTool.getString(cur, "content"));
		message.setExtra(DBTool.getString(cur, "extra"));
		message.setBak(DBTool.getString(cur, "bak"));
		return message;
	}

	public boolean insert(Message msg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = makeContentValuesNoID(msg);
		boolean isSuccess = db.insert("message", null, values) != -1;
		db.close();
		return isSuccess;
	}

	public boolean delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		boolean isSuccess = db.delete("message", "_id = ?",
				new String[] { id + "" }) > 0;
		db.close();
		return isSuccess;
	}

	public boolean modify(int id, Message msg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = makeContentValuesNoID(msg);
		// Every column that makeContentValuesNoID puts is overwritten, readed included. Changing
		// one field therefore means passing the whole message. Returns true when a row changed.
		return db.update("message", values, "_id = ?",
				new String[] { id + "" }) > 0;
	}

	/**
	 * Puts six columns and never _id, so insert leaves _id to the table and modify never changes
	 * it.
	 */
	public ContentValues makeContentValuesNoID(Message msg) {
		ContentValues values = new ContentValues();
		values.put("type", msg.getType());
		values.put("readed", msg.getReaded());
		values.put("title", msg.getTitle());
		values.put("content", msg.getContent());
		values.put("extra", msg.getExtra());
		values.put("bak", msg.getBak());
		return values;
	}
}
