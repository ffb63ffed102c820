/*
 * Loads one item's resource list from the resource service. It then builds one NewsFragment page
 * and one tab for each category that Constants.getData gives for the item. The flow is onCreate,
 * then load, which shows progress dialog 1 and sends the GET, then loader. On success, loader
 * drops the dialog, stores the list in the public resources field and calls setPages. Fragments
 * call back through the public methods to look up extracted copies, queue downloads and drive the
 * popup shown while the Slide is touched.
 */
package cm.nate.ilesson.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.shop.Constants;
import cm.nate.ilesson.shop.NewsClassify;
import cm.nate.ilesson.shop.NewsFragment;
import cm.nate.ilesson.shop.Slide;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.net.BaseHttp;

import java.util.ArrayList;

/**
 * The shop of one item (extra "item"): a NewsFragment page per category tab over the item's
 * resources, and the Slide strip that jumps the lists.
 */
public class ShopNew extends FragmentActivity {

	private static final String URL = "http://service.example:8080/ilesson-service/ResourceServlet";

	/**
	 * Item id from the "item" extra, 0 if absent. It feeds the title, the slide, the request and
	 * every stored download.
	 */
	public int item;
	/**
	 * Null until the request succeeds, and set before any page exists.
	 */
	public ArrayList<Resource> resources;
	private DBUtils util;
	private Slide slide;
	private ViewPager pager;
	private LinearLayout tabs;
	private PopupWindow popup;
	private TextView popupText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_new);
		item = getIntent().getIntExtra("item", 0);
		util = new DBUtils(this);
		((TextView) findViewById(R.id.title)).setText(Tools.getItemNameByItemId(item));
		tabs = (LinearLayout) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		slide = (Slide) findViewById(R.id.slide);
		slide.initFromItem(item);
		load();
	}

	/** A field, as loopj holds its handler only weakly while the answer waits for the main thread. */
	private AsyncHttpResponseHandler loader = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			removeDialog(1);
			// Parsed as a JSON array of Resource before setPages runs, so no page is built without
			// the list.
			resources = new Gson().fromJson(content, new TypeToken<ArrayList<Resource>>() {
			}.getType());
			setPages();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			removeDialog(1);
			Tools.showToastShort(ShopNew.this, "资源列表加载失败！");
		}
	};

	private void load() {
		showDialog(1);
		RequestParams params = new RequestParams();
		params.put("item", item + "");
		BaseHttp.client().get(URL, params, loader);
	}

	private void setPages() {
		// Each category gives one fragment, which receives its id as the "item" argument, and one
		// tab; tabs and pages follow the list order.
		final ArrayList<NewsClassify> classifies = Constants.getData(item);
		final ArrayList<Fragment> pages = new ArrayList<Fragment>();
		for (final NewsClassify nc : classifies) {
			NewsFragment fragment = new NewsFragment(slide);
			Bundle b = new Bundle();
			b.putInt("item", nc.getId());
			fragment.setArguments(b);
			pages.add(fragment);

			TextView tab = new TextView(this);
			tab.setText(nc.getTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(nc.getId());
				}
			});
			// A width of 0 with weight 1 splits the tab row evenly: four categories get a quarter
			// each.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		// onPageSelected does not fire for the page shown first, so the first tab is marked here.
		markTab(0);
	}

	/**
	 * Colours the tab at position red and every other tab black; a position past the last tab
	 * marks none.
	 */
	private void markTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.BLACK);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		// Dialog 1 is the loading indicator. Both loader callbacks call removeDialog, which
		// discards it rather than only hiding it.
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("加载中,请等待...");
		dialog.setContentView(view);
		return dialog;
	}

	/** The extracted local copy of this item's resource at url, or null. */
	public LocalResource queryExtractByUrl(String url) {
		return util.queryExtractByUrl(item, url);
	}

	/**
	 * Stores the resource as a download of this item (once per url) and opens DownloadManager.
	 */
	public void showDialog(Resource res) {
		String url = res.getDownload_url();
		// A url already stored is not inserted again, but DownloadManager opens either way.
		if (!util.queryExistByUrl(url)) {
			LocalResource l = new LocalResource();
			l.setItem(item);
			l.setName(res.getName());
			l.setUrl(url);
			// The file name is the url's last segment, slash included, appended to the item's
			// folder: a url ending in /a/b.zip gives <folder>/b.zip.
			l.setPath(FileTool.getDir(this, "/.resource_not_delete_gx/" + FileTool.getDirByItem(item))
					+ url.substring(url.lastIndexOf("/")));
			util.insert(l);
		}
		startActivity(new Intent(this, DownloadManager.class));
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/** Shows text over the lists while the slide is touched. */
	public void showPopupWindow(String text) {
		// The popup and its square text view, 120 dp a side, are built on first use and reused
		// afterwards.
		if (popup == null) {
			popupText = new TextView(this);
			popupText.setTextSize(40);
			popupText.setTextColor(Color.WHITE);
			popupText.setBackgroundColor(0xAA000000);
			popupText.setGravity(Gravity.CENTER);
			int size = Tools.dip2px(this, 120);
			popup = new PopupWindow(popupText, size, size);
		}
		popupText.setText(text);
		// While the popup is shown only its text changes, so repeated calls during one touch do
		// not move the window.
		if (!popup.isShowing()) {
			popup.showAtLocation(pager, Gravity.CENTER, 0, 0);
		}
	}

	public void dismissPopupWindow() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses an open popup before the activity goes, since it is anchored on the pager.
		dismissPopupWindow();
		super.onDestroy();
	}
}
