/*
 * Turns JSON text from the server into reader model objects. Four methods hand the whole string to
 * Gson with the target type, and parseTransModel walks a "trans_result" array by hand with
 * org.json.
 */
package com.talmetra.reader.client.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.module.TransModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	public static PageModel<SpeedBook> parseBookList(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic argument, so Gson fills the page's
		// items as SpeedBook objects instead of untyped maps.
		Type type = new TypeToken<PageModel<SpeedBook>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static PageModel<SpeedBookUnit> parseBookUnits(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<PageModel<SpeedBookUnit>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static SpeedBookUnit parseSingleBookUnit(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<SpeedBookUnit>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static PageModel<ExciseModel> parseBookExcises(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<PageModel<ExciseModel>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static List<TransModel> parseTransModel(String json) {
		// Stays null when json is null or malformed, or when "trans_result" is missing or empty,
		// so callers must check for null before using the list.
		List<TransModel> mList = null;
		if (json != null) {
			try {
				JSONObject js = new JSONObject(json);
				if (js != null) {
					JSONArray transResult = js.optJSONArray("trans_result");
					if (transResult != null) {
						int len = transResult.length();
						if (len > 0) {
							mList = new ArrayList<TransModel>();
							for (int i = 0; i < len; i++) {
								JSONObject o = transResult.optJSONObject(i);
								TransModel mTransModel = new TransModel();
								// optString gives "" for a missing key, e.g.
								// {"trans_result":[{"src":"a","dst":"b"}]} yields one TransModel
								// with src "a" and des "b".
								mTransModel.setDes(o.optString("dst"));
								mTransModel.setSrc(o.optString("src"));
								mList.add(mTransModel);
							}
						}
					}
				}
			} catch (JSONException e) {
				// A parse error is printed and swallowed, and the method returns null.
				e.printStackTrace();
			}
		}

		return mList;
	}
}
