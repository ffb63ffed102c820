/*
 * Turns JSON text into VideoEntry and UpdateEntry lists and keeps the update list in an ACache
 * under a single key. Video lists go through Gson, while update entries are read field by field
 * from org.json objects. hasnewVideoUpdate compares the cached update list with a fetched one on
 * the entry whose updateId is 6, and seeds the cache on first use. saveUpateEntry and
 * removeUpateEntry overwrite or clear that same cache entry.
 */
package com.talmetra.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.cache.ACache;
import com.talmetra.entry.UpdateEntry;
import com.talmetra.entry.VideoEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析ILESSON
 * 
 */
public class IlessonJsonUtil {
	private static final String LiST_JSON_CACHE = "list_json_cache";
	private static final String UPDATE_JSON_CACHE = "update_json_cache";
	/**
	 * 视频更新索引位置
	 */
	private static final int VIDEO_INDEX = 6;

	/**
	 * 解析网络获取的視頻列表
	 * 
	 * @param str
	 *            返回的json
	 * @return 返回的数据模型
	 */
	public static ArrayList<VideoEntry> parseOnlineJson(ACache cache, String str) {
		// 解析json方法模型。
		Gson mGson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<VideoEntry> type at runtime, so
		// Gson builds VideoEntry objects and not maps. Gson's default List instance is an
		// ArrayList, which matches the declared return type.
		return mGson.fromJson(str,
				new TypeToken<List<VideoEntry>>() {
				}.getType());
	}

	/**
	 * 存储所有可更新的条目到本地
	 * 
	 * @param mCache
	 * @param str
	 */
	private static void saveUpdateEntryLocal(ACache mCache, String str) {
		try {
			JSONArray array = new JSONArray(str);
			if (array != null) {
				mCache.put(UPDATE_JSON_CACHE, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when the text is not a JSON array and when the array is empty, and never
	 * writes the result to the cache.
	 */
	public static List<UpdateEntry> parseUpateEntry(ACache mCache, String str) {
		List<UpdateEntry> mList = null;
		try {
			JSONArray array = new JSONArray(str);
			if (array != null) {
				mList = parseUpdateJson2UpdateEntryList(mList, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 存储数据到本地
	 * 
	 * @param mCache
	 * @param content
	 */
	public static void saveUpateEntry(ACache mCache, String content) {
		try {
			JSONArray array = new JSONArray(content);
			if (array != null) {
				mCache.put(UPDATE_JSON_CACHE, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void removeUpateEntry(ACache mCache) {
		mCache.remove(UPDATE_JSON_CACHE);
	}

	/**
	 * 判断是否有最新视频更新
	 * 
	 * @param mCache
	 * @param str
	 * @return
	 */
	public static boolean hasnewVideoUpdate(ACache mCache, List<UpdateEntry> remoteDatas, String str) {
		boolean mBoolean = false;
		// A missing cached array and an empty cached array both come back as null and count as a
		// first run: the remote text is stored and an update is reported.
		List<UpdateEntry> localList = readLocalUpdateEntryList(mCache);
		if (localList == null) {
			saveUpdateEntryLocal(mCache, str);
			mBoolean = true;
			return mBoolean;
		}
		UpdateEntry localModel = null;
		for (UpdateEntry mUpdateEntry : localList) {
			if (mUpdateEntry.updateId == VIDEO_INDEX) {
				localModel = mUpdateEntry;
				break;
			}
		}
		UpdateEntry remoteModel = null;
		for (UpdateEntry mUpdateEntry : remoteDatas) {
			if (mUpdateEntry.updateId == VIDEO_INDEX) {
				remoteModel = mUpdateEntry;
				break;
			}
		}
		// If either list lacks the updateId 6 entry, the answer stays false. Times are compared as
		// trimmed strings, so "12:00 " equals "12:00". When they differ the cache is left
		// unchanged, and only saveUpateEntry replaces it.
		if (localModel != null && remoteModel != null) {
			if (!remoteModel.updateTime.trim().equals(
					localModel.updateTime.trim())) {
				mBoolean = true;
			}
		}
		return mBoolean;
	}

	public static List<UpdateEntry> readLocalUpdateEntryList(ACache mCache) {
		List<UpdateEntry> mList = null;
		JSONArray mJSONArray = mCache.getAsJSONArray(UPDATE_JSON_CACHE);
		if (mJSONArray != null) {
			mList = parseUpdateJson2UpdateEntryList(mList, mJSONArray);
		}
		return mList;
	}

	private static List<UpdateEntry> parseUpdateJson2UpdateEntryList(
			List<UpdateEntry> mList, JSONArray array) {
		// The incoming mList is returned untouched when the array is empty, so callers that pass
		// null get null back.
		int size = array.length();
		if (size > 0) {
			mList = new ArrayList<UpdateEntry>();
			for (int i = 0; i < size; i++) {
				UpdateEntry mUpdateEntry = new UpdateEntry();
				JSONObject js = array.optJSONObject(i);
				// The opt getters fill absent keys with defaults: a missing "update_id" becomes 0
				// and missing strings become "", so {"update_id":6} yields an entry with an empty
				// updateTime.
				mUpdateEntry.updateId = js.optInt("update_id");
				mUpdateEntry.updateInfo = js.optString("update_info");
				mUpdateEntry.updateItem = js.optString("update_item");
				mUpdateEntry.updateTime = js.optString("update_datetime");
				mUpdateEntry.updateBak = js.optString("update_bak");
				mList.add(mUpdateEntry);
			}
		}
		return mList;
	}
}
