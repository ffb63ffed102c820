/*
 * Runs the app's main screen: a sliding-menu activity whose content and menu fragments are wired
 * together in onCreate, with a one-time background resource setup guarded by the "inited"
 * preference. The category number in item is read from the "config" preferences in onCreate and
 * written back in onPause, and it steers getData, delete, makeDataByItem and startShop. Background
 * threads never touch views; they post MSG_* codes to handler, which shows toasts, closes the init
 * dialog and calls broadcast so listeners reload. Opening a resource goes through
 * DIALOG_OPEN_SELECT, which either reuses a remembered choice or asks the user and then calls
 * open.
 */
package cm.nate.ilesson.act;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.fragment.ContentFragment;
import cm.nate.ilesson.fragment.MenuFragment;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.push.Utils;
import cm.nate.ilesson.update.UpdateChecker;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.DevTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.talmetra.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Dialogs are built through the framework's showDialog/onCreateDialog path, which caches each
 * dialog by id, so every dialog here calls removeDialog when it closes to force a rebuild with
 * fresh arguments next time.
 */
public class MainNew extends SlidingFragmentActivity {

	public ContentFragment mContent;
	public MenuFragment mMenu;

	/**
	 * With left_persent at 0 both canvas transformers yield scale 1 whatever percentOpen is:
	 * behind is 1 + p * 0 and above is 1 - p * 0. At 0.2 a fully open menu would give 1.2 behind
	 * and 0.8 above.
	 */
	private float left_persent = 0f;
	private float right_persent = 1;
	/**
	 * Default category until onCreate loads the saved "main_item" value; onPause writes it back.
	 */
	public int item = 14;
	private DBUtils util;
	public SharedPreferences shared;

	/**
	 * Created on the main thread, so messages posted from the init and delete threads are handled
	 * on the UI thread, where toasts and dialog removal are allowed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj carries the finished result text built in delete.
			case MSG_DELETE:
				Tools.showToastShort(MainNew.this, (String) msg.obj);
				// refresh
				broadcast(item);
				break;
			case MSG_INIT:
				removeDialog(DIALOG_INIT);
				break;
			case MSG_INIT_ERROR:
				removeDialog(DIALOG_INIT);
				Tools.showToastShort(MainNew.this, "初始化异常！");
				break;
			}
		};

	};
	/**
	 * Written by the init thread after a successful setup, and read from preferences again on each
	 * onCreate.
	 */
	private boolean inited = false;
	/**
	 * Shared by all instances because broadcast is static; empty until a MainNew is created, as when
	 * a push message arrives with the app closed.
	 */
	private static ArrayList<OnDataChangerListener> listeners = new ArrayList<OnDataChangerListener>();
	/**
	 * Time of the last back press in milliseconds; starting at 0 means the first press always
	 * shows the toast instead of exiting.
	 */
	long time = 0;
	/**
	 * Location of the update descriptor handed to UpdateChecker.
	 */
	private static final String UPDATE = "http://api.update.example:8080/ilesson-service/update/update-guoxue.json";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		// Runs on every creation, before the layout's fragments are attached.
		UpdateChecker.checkForDialog(this, UPDATE);

		util = new DBUtils(this);

		shared = getSharedPreferences("config", MODE_PRIVATE);
		// Falls back to 14 when no category was ever saved.
		item = ConfigTool.getInt(shared, "main_item", 14);
		// check if the content frame contains the menu frame
		if (findViewById(R.id.menu_frame) == null) {
			// On layouts without menu_frame, the menu is placed behind the content and opened by
			// swiping anywhere; otherwise it is already on screen, so sliding is turned off.
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Above View Fragment
		if (savedInstanceState != null)
			mContent = (ContentFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {
			mContent = new ContentFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

		// set the Behind View Fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenu = new MenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// Width of the content strip left visible when the menu is open comes from a dimension
		// resource.
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);

		// A scroll scale of 0 keeps the behind view still while the content slides.
		sm.setBehindScrollScale(left_persent);
		sm.setFadeDegree(left_persent);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = right_persent + percentOpen * left_persent;
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = 1 - percentOpen * left_persent;
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		// Menu switch events go straight to the content fragment; mMenu must already be assigned,
		// which happens in the transaction just above.
		mMenu.registerOnSwitchMenuListener(mContent);

		// The static list is replaced on every onCreate, dropping listeners of any earlier
		// instance.
		listeners = new ArrayList<OnDataChangerListener>();
		// Push registration and the notification layout are set again on each creation.
		signBaidu();
		setNotificationBuilder();
		// init resource
		inited = ConfigTool.getBoolean(shared, "inited", false);
		// On a first run, or after a failed setup, a non-cancelable progress dialog is shown; only
		// MSG_INIT or MSG_INIT_ERROR removes it.
		if (!inited) {
			showDialog(DIALOG_INIT, null);
			init();
		}

	}

	/**
	 * Runs the resource setup on a new thread. A folder left by an earlier failed attempt is
	 * deleted first, and "inited" is stored only after FileTool.init returns, so a failure makes
	 * the next launch try again. Only IOException is caught.
	 */
	private void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// if have deleted old file, and try again, make sure not exist.
					File file = new File(FileTool.getDir(MainNew.this, "/.resource_not_delete_gx"));
					if (file.exists()) {
						FileTool.deleteFile(file);
					}

					FileTool.init(MainNew.this);
					// Persisted before the handler is told, so the flag is already saved when the
					// dialog closes.
					ConfigTool.putBoolean(shared, "inited", true);
					inited = true;
					handler.sendEmptyMessage(MSG_INIT);
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_INIT_ERROR);
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void signBaidu() {
		// The key is read from manifest metadata under "api_key".
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));
		// 打开地理位置推送
		PushManager.enableLbs(getApplicationContext());
	}

	private void setNotificationBuilder() {
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(), R.layout.notification_custom_builder,
				R.id.notification_icon, R.id.notification_title, R.id.notification_text);
		// Notifications built here disappear when tapped and play the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.icon);
		// 推送高级设置，通知栏样式设置为下面的ID
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/**
	 * No duplicate check: a listener added twice is called twice per broadcast.
	 */
	public void registerOnDataChangeListener(OnDataChangerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Static so callers need no instance; listeners run in the order they were added, on the
	 * calling thread.
	 */
	public static void broadcast(int item) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDataChangered(item);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled only while the menu is closed. Presses at 10000 and 11500 ms differ by
		// 1500, which is under 2000, so the activity finishes; a second press at 12500 would show
		// the toast again and reset time.
		if (!getSlidingMenu().isMenuShowing()) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				if (System.currentTimeMillis() - time < 2000) {
					finish();
				} else {
					Tools.showToastShort(this, "再按一次退出！");
					time = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}

		}
		// Returns false on every path, including after finish.
		return false;
	}

	/**
	 * Values for msg.what in handler.
	 */
	public static final int MSG_DELETE = 0x001;
	public static final int MSG_INIT = 0x002;
	public static final int MSG_INIT_ERROR = 0x003;

	/**
	 * Dialog ids passed to showDialog and removeDialog; they are a separate range from the MSG_*
	 * codes, so equal values do not clash.
	 */
	public static final int DIALOD_EXIT = 0x001;
	public static final int DIALOG_OPEN_SELECT = 0x002;
	public static final int DIALOG_DELETE = 0x003;
	public static final int DIALOG_INIT = 0x004;
	public LocalResource listen_res;
	public static final int OPEN_METHOD_IN = 0x01;
	public static final int OPEN_METHOD_UC = 0x02;
	/**
	 * Current choice: loaded from preferences in onCreateDialog and changed by the selection
	 * buttons.
	 */
	public int open_method = OPEN_METHOD_UC;

	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_DELETE:
			// With no arguments the confirm text stays empty.
			String msg_delete = "";
			if (args != null) {
				msg_delete = args.getString("msg");
			}
			dialog = makeExitDialog(msg_delete, args);
			break;
		case DIALOG_OPEN_SELECT:

			// If a choice was remembered, the file opens at once and null is returned, so no
			// dialog appears.
			boolean is_remembered = ConfigTool.getBoolean(shared, "open_method_remember", false);
			open_method = ConfigTool.getInt(shared, "open_method", OPEN_METHOD_UC);

			if (is_remembered) {
				open(open_method, args);
				dialog = null;
			} else {
				dialog = makeOpenMethodDialog(args);
			}
			break;
		case DIALOG_INIT:
			dialog = makeProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * Not cancelable; only the handler can close it.
	 */
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);

		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText(R.string.main_init);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Confirmation dialog for deletion; bd is kept by the listener so the confirm button can pass
	 * it to delete.
	 */
	private Dialog makeExitDialog(String text, final Bundle bd) {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);

		View view = getLayoutInflater().inflate(R.layout.exit, null);
		TextView view_msg = (TextView) view.findViewById(R.id.msg);
		view_msg.setText(text);

		view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is removed before the worker starts, so the next DIALOG_DELETE is
				// rebuilt with its new message.
				removeDialog(DIALOG_DELETE);
				delete(bd);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_DELETE);

			}
		});

		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_DELETE);
			}
		});

		return dialog;
	}

	/**
	 * Deletes on a worker thread and reports through MSG_DELETE. Without a Bundle, path stays
	 * empty and id is -1.
	 */
	private void delete(final Bundle bd) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "";
				int id = -1;
				if (bd != null) {
					path = bd.getString("path");
					id = bd.getInt("id");
				}

				// item 10 resources point to a shared directory, keep the files
				if (item != 10) {
					FileTool.deleteFile(new File(path));
				}
				// The file is removed before the database row, and Tools.minus runs whatever
				// util.delete returns.
				Tools.minus(shared, item);
				boolean state = util.delete(id);
				if (state) {
					// %s in the string resource is replaced with the path, so the toast names the
					// file.
					handler.obtainMessage(MSG_DELETE, getString(R.string.main_delete_ok).replace("%s", path)).sendToTarget();
				} else {
					handler.obtainMessage(MSG_DELETE, getString(R.string.main_delete_failed).replace("%s", path)).sendToTarget();
				}

			}
		}).start();

	}

	/**
	 * The two choice buttons set open_method and swap their backgrounds at once, so a cancelled
	 * dialog still leaves the last tapped choice in open_method.
	 */
	public Dialog makeOpenMethodDialog(final Bundle bd) {
		final View view = getLayoutInflater().inflate(R.layout.open_method, null);

		final View open_in = view.findViewById(R.id.open_method_in);
		final View open_uc = view.findViewById(R.id.open_method_uc);
		final CheckBox open_remember = (CheckBox) view.findViewById(R.id.open_method_remember);

		TextView open_cancel = (TextView) view.findViewById(R.id.open_method_cancel);
		TextView open_ok = (TextView) view.findViewById(R.id.open_method_ok);

		open_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open_method = OPEN_METHOD_IN;
				open_uc.setBackgroundResource(R.drawable.button_bg);
				open_in.setBackgroundResource(R.drawable.button_bg_selected);
			}
		});
		open_uc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open_method = OPEN_METHOD_UC;
				open_in.setBackgroundResource(R.drawable.button_bg);
				open_uc.setBackgroundResource(R.drawable.button_bg_selected);
			}
		});

		open_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_OPEN_SELECT);

			}
		});
		open_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unchecking only clears the flag; the saved "open_method" stays but is ignored
				// until the flag is set again.
				if (open_remember.isChecked()) {
					ConfigTool.putBoolean(shared, "open_method_remember", true);
					ConfigTool.putInt(shared, "open_method", open_method);
				} else {
					ConfigTool.putBoolean(shared, "open_method_remember", false);
				}
				// Opens before removing the dialog; the dismiss listener would remove it anyway.
				open(open_method, bd);
				removeDialog(DIALOG_OPEN_SELECT);
			}
		});

		Dialog dialog = new Dialog(this, R.style.dialog_no_background);

		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_OPEN_SELECT);
			}
		});

		return dialog;
	}

	/**
	 * Expects bd to contain "path". A failure in FileTool.checkXmlExist is only logged, and
	 * opening continues.
	 */
	public void open(int method, Bundle bd) {

		try {
			FileTool.checkXmlExist(this);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String path = bd.getString("path");
		Intent intent;
		switch (method) {
		case OPEN_METHOD_IN:
			// Built-in player: the path goes to SwfPlayer as the "path" extra.
			intent = new Intent(this, SwfPlayer.class);
			intent.putExtra("path", path);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		case OPEN_METHOD_UC:
			// If the external app is missing, the store's details page for it is opened instead;
			// when that cannot start, a long toast is shown.
			if (Tools.checkInstall(this, "com.UCMobile")) {
				Tools.openInUc(this, path);
			} else {
				try {
					Uri uri = Uri.parse("market://details?id=" + "com.UCMobile"); // 跳转到应用市场并打开详情页面
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Tools.showToastLong(this, R.string.open_swf_exceptino);
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Starts from the database rows for the current item; unregistered devices also get the
	 * built-in sample entries.
	 */
	public ArrayList<LocalResource> getData() {

		ArrayList<LocalResource> datas = new ArrayList<LocalResource>();

		datas = util.queryExtract(item, 1);

		if (!isRegistered()) {

			datas = makeDataByItem(datas);
		}

		return datas;
	}

	/**
	 * Appends built-in sample entries for categories 0, 1, 5, 7 and 10, with local paths under the
	 * hidden resource folder for that category; any other item returns the list unchanged. Each
	 * entry passes through add, which skips those already recorded.
	 */
	private ArrayList<LocalResource> makeDataByItem(ArrayList<LocalResource> datas) {
		String path = FileTool.getDir(MainNew.this, "/.resource_not_delete_gx/" + FileTool.getDirByItem(item));

		LocalResource res;
		switch (item) {
		case 0:
			res = new LocalResource(0, "外研新标准小学英语一年级上册(一起12版)", path + "/201406151951.zip",
					"/iphone/tch/201406151951.zip", false, false, false, "/iphone/tch/picture/201406151951.jpg");
			add(datas, res);

			res = new LocalResource(0, "人教PEP小学英语五年级上册(14版)", path + "/201408271941.zip", "/iphone/tch/201408271941.zip", false,
					false, false, "/iphone/tch/picture/201408271941.jpg");
			add(datas, res);
			
			res = new LocalResource(0, "广州小学英语三年级上册(三起12版)", path + "/201406162051.zip", "/iphone/tch/201406162051.zip", false,
					false, false, "/iphone/tch/picture/201406162051.jpg");
			add(datas, res);
			
			res = new LocalResource(0, "人教版小学语文二年级上册(01版)", path + "/201410042001.zip", "/iphone/tch/201410042001.zip", false, false,
					false, "/iphone/tch/picture/201410042001.jpg");
			add(datas, res);

			break;
		case 1:
			res = new LocalResource(1, "新标准小学英语四年级下册（三起2013版）", path + "/xbzxxyy4xsq2013.zip",
					"/download/lanchongtingshu/xbzxxyy4xsq2013.zip", false, false, false, "/download/lanchongtingshu/picture/xbzxxyy4xsq2013.png");
			add(datas, res);

			res = new LocalResource(1, "PEP小学英语三年级下册（三起2012版）", path + "/pepxxyy3x2012.zip",
					"/download/lanchongtingshu/pepxxyy3x2012.zip", false, false, false, "/download/lanchongtingshu/picture/pepxxyy3x2012.png");
			add(datas, res);

			res = new LocalResource(1, "人教版高中英语必修3朗读", path + "/rjbgzyybx3(reading).zip", "/download/lanchongtingshu/rjbgzyybx3(reading).zip",
					false, false, false, "/download/lanchongtingshu/picture/rjbgzyybx3(reading).png");
			add(datas, res);

			res = new LocalResource(1, "人教版小学语文二年级下册", path + "/rjbxxyw2x.zip", "/download/lanchongtingshu/rjbxxyw2x.zip",
					false, false, false, "/download/lanchongtingshu/picture/rjbxxyw2x.png");
			add(datas, res);

			break;

		case 5:
			res = new LocalResource(5, "三国演义", path + "/sgyy.zip", "/download/mingzhuyuedu/sgyy.zip", false, false, false,
					"/download/mingzhuyuedu/picture/sgyy.png");
			add(datas, res);
			res = new LocalResource(5, "西游记", path + "/xyj.zip", "/download/mingzhuyuedu/xyj.zip", false, false, false, "/download/mingzhuyuedu/picture/xyj.png");
			add(datas, res);
			res = new LocalResource(5, "哈利波特", path + "/hlbt.zip", "/download/mingzhuyuedu/hlbt.zip", false, false, false,
					"/download/mingzhuyuedu/picture/哈利波特.png");
			add(datas, res);
			res = new LocalResource(5, "安徒生童话全集", path + "/atsth.zip", "/download/mingzhuyuedu/atsth.zip", false, false, false,
					"/download/mingzhuyuedu/picture/atsth.png");
			add(datas, res);

			break;

		case 7:

			res = new LocalResource(7, "三级、狐狸和熊（中英双语）", path + "/booktest.zip", "/download/reader_voice/booktest.zip", false, false,
					false, "/download/reader_voice/picture/booktest.png");
			add(datas, res);

			res = new LocalResource(7, "典范英语2_book01（英文）", path + "/df_English_2_book01.zip", "/download/reader_voice/df_English_2_book01.zip",
					false, false, false, "/download/reader_voice/picture/df_English_2_book01.png");
			add(datas, res);

			res = new LocalResource(7, "二级、三只山羊（英文）", path + "/201410102014.zip", "/download/reader_voice/201410102014.zip", false,
					false, false, "/download/reader_voice/picture/201410102014.png");
			add(datas, res);

			res = new LocalResource(7, "一级、亡羊补牢（中文）", path + "/wangyangbulao.zip", "/download/reader_voice/wangyangbulao.zip", false, false,
					false, "/download/reader_voice/picture/wangyangbulao.png");

			add(datas, res);
			break;

		case 10:
			// Unlike the others, this entry points to a folder, uses "5" for both url and picture,
			// and sets child item 3.
			res = new LocalResource(10, "阅读理解-人物篇", path + "/quickreader", "5", false, false, false, "5");
			res.setChild_item(3);
			add(datas, res);
			break;

		default:
			break;
		}
		return datas;
	}

	/**
	 * Unregistered devices go to Register with the current item. Registered ones open MainActivity
	 * when item is 2, and ShopNew with the item otherwise.
	 */
	public void startShop() {

		if (isRegistered()) {

			if (item == 2) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			} else {
				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.setClass(MainNew.this, ShopNew.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}

		} else {
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.setClass(this, Register.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
		}
	}

	/**
	 * Skips a sample whose url util.queryExistByUrlAndDownload reports as present, so already
	 * downloaded samples are not listed twice.
	 */
	private void add(ArrayList<LocalResource> datas, LocalResource res) {
		boolean exist = util.queryExistByUrlAndDownload(res.getUrl());
		if (!exist) {
			datas.add(res);
		}
	}

	/**
	 * Registration needs a non-empty stored number and a stored IMEI equal to this device's; a
	 * number saved on another device therefore counts as unregistered here.
	 */
	public boolean isRegistered() {
		String register_number = ConfigTool.getString(shared, "register_number", "");
		String register_imei = ConfigTool.getString(shared, "register_imei", "");
		if ("".equals(register_number) || !DevTool.getIMEI(this).equals(register_imei)) {
			return false;
		}

		return true;
	}

	@Override
	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same "mContent" key.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	protected void onResume() {
		// out date
		boolean out_date = ConfigTool.getBoolean(shared, "out_date", false);
		// An expired registration sends the user to Register and finishes this screen;
		// super.onResume still runs afterwards.
		if (out_date) {
			Tools.showToastLong(this, R.string.register_out_date);

			Intent intent = new Intent();
			intent.setClass(this, Register.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			finish();
		}
		super.onResume();
		// umeng

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Saved on every pause so the next onCreate reopens the same category.
		ConfigTool.putInt(shared, "main_item", item);
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
