/*
 * Grid tile on the MainNew screen for one LocalResource: it loads a cover image off the UI thread,
 * then opens, downloads or offers to delete the resource. setResource starts a worker thread that
 * picks a bitmap by resource type and posts it to handler. handler runs on the thread that built
 * the view, hides the spinner, fades the tile in and, for MSG_HAS_TEXT, adds the resource name
 * under the image. Both click handlers read res, so setResource must be called before the tile is
 * tapped.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.Menu;
import cm.nate.ilesson.act.MusicPlayer;
import cm.nate.ilesson.act.MusicPlayerNew;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.activity.Player;
import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class BookNameView extends FrameLayout implements View.OnClickListener , View.OnLongClickListener{
	
	/**
	 * Sent with generic or bundled images, which need the name label to tell tiles apart.
	 */
	private static final int MSG_HAS_TEXT = 1;
	/**
	 * Sent with a real cover, which is shown without a label.
	 */
	private static final int MSG_NO_TEXT = 2;
	private MainNew cx;
	public int book_width;
	public int book_height;
	private ImageView imageView;
	private ProgressBar progress;
	private LocalResource res;
	/**
	 * Both message types carry the bitmap in obj; each MSG_HAS_TEXT message adds a new TextView.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(cx, android.R.anim.fade_in);
			BookNameView.this.startAnimation(anim);
			switch(msg.what){
			case MSG_HAS_TEXT:
				TextView text = new TextView(cx);
				text.setPadding(0, 10, 0, 0);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextColor(Color.BLACK);
				text.setText(res.getName());
				BookNameView.this.addView(text);
				break;
			}
			BookNameView.this.setBackgroundResource(R.drawable.books_bg);
			imageView.setImageBitmap((Bitmap)msg.obj);
		}
		
	};

	public BookNameView(Context context) {
		super(context);
		init(context);
	}
	public BookNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BookNameView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.cx = (MainNew) context;
		// Fits three tiles per row: the screen width, less a 10 dp allowance and 90 px for three
		// tiles' 15 px left and right margins, divided by three. On a 720 px screen where 10 dp is
		// 20 px, (720-20-90)/3 gives 203.
		book_width = (int) ((Tools.getScreenWidth(cx) - Tools.dip2px(cx, 10)-90)/3.0);
		// Keeps a 163:220 cover ratio; 203 × 220 / 163 is 273.99, truncated to 273.
		book_height = (int) (book_width *220.0/163.0);
		// LinearLayout params, so the tile is meant to sit in a LinearLayout row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(book_width, book_height);
		params.gravity = Gravity.LEFT;
		params.leftMargin = 15;
		params.rightMargin = 15;
		this.setPadding(7, 4, 13, 11);
		BookNameView.this.setLayoutParams(params);
		
		imageView = new ImageView(cx);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(imageView);
		
		progress = new ProgressBar(cx);
		// The spinner stays visible until handler receives a message.
		progress.setIndeterminateDrawable(getResources().getDrawable(com.talmetra.game.R.drawable.fang_progress));
		this.addView(progress);
		
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	
	public void setResource(LocalResource res){
		this.res = res;
		//从网络取图片
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				// Types 2, 10 and 14 use bundled images, and 0, 1, 5 and 7 use a cover. Any other
				// type posts nothing, so the spinner keeps running.
				switch(res.getItem()){
				case 2:
					handler.obtainMessage(MSG_HAS_TEXT, Tools.readBitMap(cx, R.drawable.book_name_video)).sendToTarget();
					break;
				case 10:
					int book_image = R.drawable.book_name_r1;
					// A child item outside 1–3 keeps the first image.
					switch(res.getChild_item()){
					case 1:book_image = R.drawable.book_name_r1;break;
					case 2:book_image = R.drawable.book_name_r2;break;
					case 3:book_image = R.drawable.book_name_r3;break;
					}
					handler.obtainMessage(MSG_HAS_TEXT, Tools.readBitMap(cx, book_image)).sendToTarget();
					break;
				case 14:
					int book_image1 = R.drawable.gx_gx;
					switch(res.getChild_item()){
					case 1:book_image1 = R.drawable.gx_story;break;
					case 2:book_image1 = R.drawable.gx_gx;break;
					case 3:book_image1 = R.drawable.gx_music;break;
					}
					handler.obtainMessage(MSG_HAS_TEXT, Tools.readBitMap(cx, book_image1)).sendToTarget();
					break;
				case 0:
				case 1:
				case 5:
				case 7:
					//先计算保存地址是否存在
					Bitmap bitmap = getExitImage();
					if(null != bitmap){
						handler.obtainMessage(MSG_NO_TEXT, bitmap).sendToTarget();
					}else{
						//取出Cover
						String cover_path = res.getCoverUrl();
						if((null != cover_path) && (!"".equals(cover_path))){
							//说明有封面，去下载封面
							try {
								InputStream in;
								// Cover paths starting with /iphone/ are appended straight to the
								// host; all others go under the service path, both passed through
								// Tools.handerUrl.
								if(cover_path.startsWith("/iphone/")){
									in = HTTPTool.getStream("http://d.cover-host.example"+Tools.handerUrl(cover_path), null, 0);
								}else{
									in = HTTPTool.getStream("http://d.cover-host.example/ilesson-service"+Tools.handerUrl(cover_path), null, 0);
								}
								try {
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									// Closes the stream even when decoding throws.
									in.close();
								}
								handler.obtainMessage(MSG_NO_TEXT, bitmap).sendToTarget();
							} catch (IOException e) {
								// A failed download falls back to the bundled placeholder with a
								// name label, the same as a resource with no cover URL.
								bitmap = Tools.readBitMap(cx, R.drawable.book_name_none);
								handler.obtainMessage(MSG_HAS_TEXT, bitmap).sendToTarget();
								e.printStackTrace();
							}
						}else{
							//没封面使用默认
							bitmap = Tools.readBitMap(cx, R.drawable.book_name_none);
							handler.obtainMessage(MSG_HAS_TEXT, bitmap).sendToTarget();
						}
					}
					break;
				default:break;
				}
			}
		}).start();
	}
	
	private Bitmap getExitImage(){
		String img_path = getImagePath();
		return BitmapFactory.decodeFile(img_path);
	}
	
	private String getImagePath(){
		String path = res.getPath();
		// path must end with a separator, which is dropped here. For "/sdcard/books/abc/" the
		// first candidate is "/sdcard/books/abc.png" and the second is
		// "/sdcard/books/abc/picture/cover.jpg".
		String path_name = new StringBuilder(path.substring(0, path.length()-1)).append(".png").toString();
		File file = new File(path_name);
		File file_pt = new File(new StringBuilder(path).append("picture/cover.jpg").toString());
		if(!file.exists()){
			if(file_pt.exists()){
				path_name = new StringBuilder(path).append("picture/cover.jpg").toString();
			}else{
				//尝试读取目录中的.png文件
				File dir = new File(path);
				if(dir.exists()){
					// Last try: any .png inside the resource directory. listFiles order is
					// unspecified, so with several matches the pick is arbitrary.
					File[] tmp = dir.listFiles(new FilenameFilter() {
						
						@Override
						public boolean accept(File dir, String filename) {
							if(filename.endsWith(".png")){
								return true;
							}
							return false;
						}
					});
					if(null != tmp && tmp.length > 0){
						path_name = tmp[0].getAbsolutePath();
						return path_name;
					}
				}
				// With no match the directory path itself is returned; decodeFile cannot decode a
				// directory and yields null, which sends setResource to the cover URL.
				path_name = path;
			}
		}
		return path_name;
	}
	
	@Override
	public boolean onLongClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image);
		startAnimation(anim);
		Bundle bd = new Bundle();
		// %s in the localized message is replaced by the name; path and id go to the delete
		// dialog. Returning true consumes the long press so onClick does not also fire.
		bd.putString("msg", cx.getString(R.string.main_delete_text).replace("%s", res.getName()));
		bd.putString("path", res.getPath());
		bd.putInt("id", res.get_id());
		cx.showDialog(MainNew.DIALOG_DELETE, bd);
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Animation anim  = AnimationUtils.loadAnimation(cx, R.anim.image);
		BookNameView.this.startAnimation(anim);
		// Extracted resources open a viewer chosen by type; the others are queued for download.
		if(res.isExtracted()){
			//已下载
			switch(res.getItem()){
			case 2:
				//视屏
				Intent intent_video = new Intent(cx, Player.class);
				intent_video.putExtra("path", res.getPath());
				cx.startActivity(intent_video);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 7:
				intent = new Intent(cx,ReaderVoice.class);
				intent.putExtra("path", res.getPath());
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 1:
				cx.listen_res = res;
				intent = new Intent(cx, MusicPlayerNew.class);
				intent.putExtra("path", res.getPath());
				intent.putExtra("name", res.getName());
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 5:
				Tools.openInFbReader(cx, res.getPath());
				break;
			case 10:
				intent = new Intent(cx,FastReaderMainActivity.class);
				// Type 10 keeps a numeric id in the URL field; a non-numeric URL makes parseInt
				// throw NumberFormatException.
				intent.putExtra("id", Integer.parseInt(res.getUrl()));
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 0:
				final String path = res.getPath();
				File file_config = new File(new StringBuilder(path).append("config.xml").toString());
				File file_book = new File(new StringBuilder(path).append("book.json").toString());
				File file_math = new File(new StringBuilder(path).append("math.json").toString());
				// A type 0 book opens the menu only if one of these three files exists; otherwise
				// the open-select dialog gets the path.
				if (file_config.exists() || file_book.exists() || file_math.exists()) {
					intent = new Intent();
					intent.setClass(cx, Menu.class);
					intent.putExtra("name", res.getName());
					intent.putExtra("path", path);
					intent.putExtra("id", res.getChild_item());
					cx.startActivity(intent);
					cx.overridePendingTransition(R.anim.right_to_center,R.anim.center_to_left);
				}else{
					Bundle bd = new Bundle();
					bd.putString("path", path);
					cx.showDialog(MainNew.DIALOG_OPEN_SELECT, bd);
				}
				break;
			case 14:
				intent = new Intent(cx,MusicPlayer.class);
				intent.putExtra("name", res.getName());
				// Type 14 passes the URL, not the local path, as "path".
				intent.putExtra("path", res.getUrl());
				cx.startActivity(intent);
				break;
			}
		}else{
			// Checks the screen's current item, not this resource's type; in section 10 the reader
			// opens directly even without extraction.
			if(10 == cx.item){
				intent = new Intent(cx,FastReaderMainActivity.class);
				intent.putExtra("id", Integer.parseInt(res.getUrl()));
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}else{
				//没有下载，去界面入库
				DBUtils util = new DBUtils(cx);
				// The URL lookup stops repeated taps from inserting the same resource twice before
				// the download manager opens.
				boolean exist = util.queryExistByUrl(res.getUrl());
				if(!exist){
					util.insert(res);
				}
				intent = new Intent();
				intent.setClass(cx, DownloadManager.class);
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}
			
		}
	}
}
