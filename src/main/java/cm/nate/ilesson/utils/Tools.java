/*
 * Static helpers shared by the app's activities. open sends a LocalResource to a viewer activity
 * chosen by its item id. The two download-finished methods store a record for item 10 or 14, bump
 * that item's counter in the "config" preferences and broadcast the id. The rest convert units,
 * encode URLs, pick colours, launch other packages, decode bitmaps and show toasts. open,
 * getItemNameByItemId and getItemConfigNameByItemId all switch on the same item integers, though
 * each covers a different set, and the values the download methods store are the ones open reads
 * back for those ids.
 */
package cm.nate.ilesson.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cm.nate.ilesson.act.ContentShow;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.Menu;
import cm.nate.ilesson.act.MusicPlayer;
import cm.nate.ilesson.act.MusicPlayerNew;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;

import com.talmetra.activity.Player;
import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

public class Tools {

	/**
	 * Ids with no case here, for example 3, 4, 8 or 9, do nothing. Every branch except 14 plays
	 * the same slide transition, and for id 5 openInFbReader plays it only when a book file is
	 * found.
	 */
	public static final void open(Activity cx, LocalResource res) {
		switch (res.getItem()) {
		case 0:
			// The three names are appended with no separator, so path must already end in one for
			// these checks to find the files. When none of them exists, only a toast is shown.
			String path = res.getPath();
			File file = new File(path + "config.xml");
			File file_zh = new File(path + "book.json");
			File file_math = new File(path + "math.json");
			if (!file.exists() && !file_zh.exists() && !file_math.exists()) {
				showToastLong(cx, "横屏教材请返回书架打开！");
				break;
			}
			Intent intent = new Intent();
			intent.setClass(cx, Menu.class);
			intent.putExtra("name", res.getName());
			intent.putExtra("path", path);
			intent.putExtra("id", res.getChild_item());
			cx.startActivity(intent);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
			break;
		case 1:
			Intent intent_music = new Intent(cx, MusicPlayerNew.class);
			intent_music.putExtra("path", res.getPath());
			intent_music.putExtra("name", res.getName());
			cx.startActivity(intent_music);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
			break;
		case 2:
			Intent intent_video = new Intent(cx, Player.class);
			intent_video.putExtra("path", res.getPath());
			cx.startActivity(intent_video);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
			break;
		case 5:
			openInFbReader(cx, res.getPath());
			break;
		case 7:
			Intent intent_reader = new Intent(cx, ReaderVoice.class);
			intent_reader.putExtra("path", res.getPath());
			cx.startActivity(intent_reader);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
			break;
		case 10:
			Intent intent_quickreader = new Intent(cx,
					FastReaderMainActivity.class);
			// The url holds the numeric id as text, as stored by downlownQuickReaderOver, and a
			// non-numeric url throws NumberFormatException here.
			intent_quickreader.putExtra("id", Integer.parseInt(res.getUrl()));
			cx.startActivity(intent_quickreader);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
			break;
		case 14:
			Intent intent_gx = new Intent(cx, MusicPlayer.class);
			intent_gx.putExtra("name", res.getName());
			// For this item the url, not the path, goes into the "path" extra, which matches
			// downlownGxOver storing the given url there and only a shared folder as path.
			intent_gx.putExtra("path", res.getUrl());
			cx.startActivity(intent_gx);
			break;
		}
	}

	public static final void shareFile(Activity cx, File file) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		share.setType("*/*");
		cx.startActivity(Intent.createChooser(share, "爱功课文件分享"));
	}

	public static void showContent(Activity cx, String title, String content) {
		Intent intent = new Intent();
		intent.setClass(cx, ContentShow.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center,
				R.anim.center_to_left);
	}

	public static void openInFbReader(Activity cx, String path) {
		Intent mIntent = new Intent(cx, FBReader.class);
		mIntent.setAction("android.fbreader.action.VIEW");
		// getBook returns null when the folder has no matching file; then a toast is shown and
		// nothing starts.
		String book = getBook(path);
		if (book == null) {
			showToastLong(cx, "未找到图书文件！");
			return;
		}
		mIntent.setData(Uri.parse(book));
		cx.startActivity(mIntent);
		cx.overridePendingTransition(R.anim.right_to_center,
				R.anim.center_to_left);
	}

	/**
	 * Returns path, "/" and the first name ending in "txt" in File.list order, or null when none
	 * matches or path is no readable folder. The suffix check includes no dot, so any name ending in those letters counts.
	 */
	private static String getBook(String path) {
		File file = new File(path);
		String[] array = file.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith("txt");
			}
		});
		if (array != null && array.length > 0) {
			return path + "/" + array[0];
		} else {
			return null;
		}
	}

	public static final void downlownQuickReaderOver(Activity cx, int id,
			String name, int type) {
		// Item 10 is the id open sends to the fast-reader activity, and storing the id as a
		// decimal string in url is what lets open parse it back. Every quick-reader record gets
		// the same folder as its path.
		LocalResource l = new LocalResource();
		l.setName(name);
		l.setItem(10);
		String path = FileTool.getDir(cx, "/.resource_not_delete_gx/quickreader");
		l.setUrl(id + "");
		l.setPath(path);
		l.setChild_item(type);
		l.setDownloaded(true);
		l.setExtracted(true);
		DBUtils db = new DBUtils(cx);
		db.insert(l);
		SharedPreferences shared = cx.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The counter is raised only after the insert, and the broadcast carries the same item id.
		plus(shared, 10);
		MainNew.broadcast(10);
	}

	public static final void downlownGxOver(Activity cx, String url,
			String name, int type) {
		// Same flow as downlownQuickReaderOver but for item 14, keeping the remote url, which open
		// later hands to the player as its path.
		LocalResource l = new LocalResource();
		l.setName(name);
		l.setItem(14);
		String path = FileTool.getDir(cx, "/.resource_not_delete_gx/gx");
		l.setUrl(url);
		l.setPath(path);
		l.setChild_item(type);
		l.setDownloaded(true);
		l.setExtracted(true);
		DBUtils db = new DBUtils(cx);
		db.insert(l);
		SharedPreferences shared = cx.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		plus(shared, 14);
		MainNew.broadcast(14);
	}

	public static final String handerUrl(String url) {
		// Spaces become %20 first. The four later replacements insert only percent escapes, which
		// contain none of the replaced characters, so nothing is encoded twice. Example: a b[1]
		// becomes a%20b%5B1%5D. All encode calls run before any replace, so if one failed only the
		// spaces would be changed.
		String s = url.replaceAll(" ", "%20");
		try {
			String sp_1 = URLEncoder.encode("[", "utf-8");
			String sp_2 = URLEncoder.encode("]", "utf-8");
			String sp_3 = URLEncoder.encode(",", "utf-8");
			String sp_4 = URLEncoder.encode("\"", "utf-8");
			s = s.replace("[", sp_1);
			s = s.replace("]", sp_2);
			s = s.replace(",", sp_3);
			s = s.replace("\"", sp_4);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static final void plus(SharedPreferences shared, int item) {
		// Unknown ids map to count_tch, so they share item 0's counter. A missing key reads as 0,
		// so the first call stores 1.
		String itemName = Tools.getItemConfigNameByItemId(item);
		int count = ConfigTool.getInt(shared, itemName, 0);
		count = count + 1;
		ConfigTool.putInt(shared, itemName, count);
	}

	public static final void minus(SharedPreferences shared, int item) {
		String itemName = Tools.getItemConfigNameByItemId(item);
		// A missing key reads as 0 here too, so a call before any plus stores -1.
		int count = ConfigTool.getInt(shared, itemName, 0);
		count = count - 1;
		ConfigTool.putInt(shared, itemName, count);
	}

	public static int getScreenWidth(Activity cx) {
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics of the default display are read into dm, so the result is in pixels.
		cx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity cx) {
		DisplayMetrics dm = new DisplayMetrics();
		cx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int dip2px(Context cx, float dipValue) {
		float scale = cx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10 dip at density
		// 1.5 gives 15.5, cast to 15, and 11 dip gives 17.0, cast to 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context cx, float pxValue) {
		float scale = cx.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10.5, cast to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getItemNameByItemId(int item) {
		// main_item_tch doubles as the fallback, so id 0 and every id without a case, such as 9,
		// 11 or 12, get it.
		int resId = R.string.main_item_tch;
		switch (item) {
		case 1:
			resId = R.string.main_item_listen;
			break;
		case 2:
			resId = R.string.main_item_onlineclass;
			break;
		case 5:
			resId = R.string.main_item_reader;
			break;
		case 7:
			resId = R.string.main_item_reader_voice;
			break;
		case 8:
			resId = R.string.main_item_questionlib;
			break;
		case 10:
			resId = R.string.main_item_quickreader;
			break;
		case 14:
			resId = R.string.main_item_gx_mp3;
			break;
		}
		return resId;
	}

	public static String getItemConfigNameByItemId(int item) {
		// The same fallback applies: any id not listed, for example 3 or 13, yields count_tch.
		String s = "count_tch";
		switch (item) {
		case 0:
			s = "count_tch";
			break;
		case 1:
			s = "count_listen";
			break;
		case 2:
			s = "count_onlineclass";
			break;
		case 5:
			s = "count_reader";
			break;
		case 7:
			s = "count_reader_voice";
			break;
		case 8:
			s = "count_questionlib";
			break;
		case 9:
			s = "count_onlinejob";
			break;
		case 10:
			s = "count_quickreader";
			break;
		case 11:
			s = "count_message";
			break;
		case 12:
			s = "count_teacher";
			break;
		case 14:
			s = "count_gx_mp3";
			break;
		}
		return s;
	}

	public static int getColorByNameLength(int length) {
		int mColor;
		// The remainder is 0 to 9 for non-negative lengths, so length 13 picks case 3. A negative
		// length gives a negative remainder and lands in the default colour.
		int l = length % 10;
		switch (l) {
		case 0:
			mColor = Color.argb(255, 38, 203, 111);
			break;
		case 1:
			mColor = Color.argb(255, 173, 61, 205);
			break;
		case 2:
			mColor = Color.argb(255, 80, 197, 230);
			break;
		case 3:
			mColor = Color.argb(255, 138, 143, 211);
			break;
		case 4:
			mColor = Color.argb(255, 223, 143, 43);
			break;
		case 5:
			mColor = Color.argb(255, 38, 143, 111);
			break;
		case 6:
			mColor = Color.argb(255, 182, 203, 143);
			break;
		case 7:
			mColor = Color.argb(255, 227, 43, 63);
			break;
		case 8:
			mColor = Color.argb(255, 38, 203, 111);
			break;
		case 9:
			mColor = Color.argb(255, 198, 219, 47);
			break;
		default:
			mColor = Color.argb(255, 195, 91, 31);
			break;
		}
		return mColor;
	}

	public static final int createRandom(int min, int max) {
		// Math.random is in [0, 1), so the product truncates to 0 through max-min, giving min to
		// max inclusive. For example, min 1 and max 6 yields 1 to 6.
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	public static void openInUc(Activity cx, String path) {
		Intent in = new Intent();  
		in = cx.getPackageManager().getLaunchIntentForPackage("com.UCMobile");  
		in.setAction("android.intent.action.VIEW");  
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		Uri contentUrl = Uri.parse("file://" + path + "/client.html");  
		in.setData(contentUrl);
		cx.startActivity(in);
		cx.overridePendingTransition(R.anim.right_to_center,
				R.anim.center_to_left);
	}
	
	public static void openInUcSwf(Activity cx, String path) throws IOException {
		Intent in = new Intent();  
		in = cx.getPackageManager().getLaunchIntentForPackage("com.UCMobile");  
		in.setAction("android.intent.action.VIEW");  
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		// Reads the bundled index.html, replaces its swf_src placeholder with a file URL of path,
		// and writes the result into the resource folder. Each call overwrites that single copy,
		// which is the file then opened.
		String html = StreamUtils.readTextFile(cx.getAssets().open("index.html"));
		String tmp = html.replace("swf_src", "file://" + path);
		String dir = FileTool.getDir(cx, "/.resource_not_delete_gx");
		FileTool.save(dir, "index.html", tmp);
		Uri contentUrl = Uri.parse("file://" + dir + "/index.html");  
		in.setData(contentUrl);
		
		cx.startActivity(in);
		cx.overridePendingTransition(R.anim.right_to_center,
				R.anim.center_to_left);
	}
	
	public static boolean checkInstall(Activity cx, String pkg) {
		boolean isInstall = false;
		// GET_SERVICES only adds service details to each entry. The match is on the package name
		// alone and stops at the first hit.
		List<PackageInfo> infoList = cx.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infoList) {
			if (pkg.equals(info.packageName)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}

	public static void startByPackage(Activity cx, String pkg) {
		try {
			Intent in = new Intent();  
			in = cx.getPackageManager().getLaunchIntentForPackage(pkg);  
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			cx.startActivity(in);
			cx.overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
		} catch (Exception e) {
			showToastLong(cx, getString(cx, R.string.tips_install_pkg).replace(
					"%s", pkg));
		}
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888. The purgeable flags
		// let the decoded pixels be dropped and re-decoded under memory pressure on platform
		// versions that honour them.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getString(Activity cx, int resId) {
		return cx.getResources().getString(resId);
	}

	public static void showToastLong(Activity cx, String msg) {
		Toast.makeText(cx, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Activity cx, int resId) {
		Toast.makeText(cx, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Activity cx, String msg) {
		Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(Activity cx, int resId) {
		Toast.makeText(cx, resId, Toast.LENGTH_SHORT).show();
	}
	
}
