/*
 * Shows one resource's cover inside a LinearLayout, with a spinner and a status line while it
 * loads. binderResource chooses the source from the host ShopNew's item: 10 and 14 pick bundled
 * drawables at once, and any other value starts a worker thread that reads a cached file or
 * downloads and caches the image. Every path stores its result in the shared bitmap field and then
 * messages the handler, which updates the views. init casts the context to ShopNew, so the view
 * must be created inside one.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class Cover extends LinearLayout {
	private ProgressBar progress;
	private View state_container;
	private TextView state;
	private Resource res ;
	private Bitmap bitmap;
	private String localImageDir,url;
	private ShopNew cx;
	private ImageView image;
	private static final int LOAD_SUCCESS = 0x01;
	private static final int LOAD_EXCEPTION= 0x02;
	/**
	 * Built with no Looper argument, so it is bound to the thread that creates the view. The
	 * worker sets bitmap before sending, and a success message with a null bitmap (undecodable
	 * data) still shows the failure text.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			switch (msg.what) {
			case LOAD_SUCCESS:
				if (bitmap != null) {
					state_container.setVisibility(View.GONE);
					image.setImageBitmap(bitmap);
				}else {
					state.setText("封面加载失败！");
				}
				break;
			case LOAD_EXCEPTION:
				state.setText("封面加载失败！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public Cover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Cover(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Cover(Context context) {
		super(context);
		init();
	}
	private void init(){
		cx = (ShopNew) this.getContext();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.shop_item_image, null);
		image = (ImageView) view.findViewById(R.id.image_cover);
		state_container = view.findViewById(R.id.state_container);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		state = (TextView) view.findViewById(R.id.state);
		addView(view);
		
		localImageDir = FileTool.getDir(getContext(), "/.resource_not_delete_gx/.cache/cover");
	}
	
	private Runnable loadThread = new Runnable() {
		@Override
		public void run() {
			try {
				String imageUrl = res.getImage_url();
				// The cache name is the URL with every "/" turned into "_", so "/img/a.jpg"
				// becomes "_img_a.jpg".
				File image = new File(localImageDir+"/"+handlerPath(imageUrl));
				if (image.exists()) {
					InputStream in  = new FileInputStream(image);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}else {
					InputStream stream;
					// Paths under /iphone/ get no extra prefix after the host, and all other paths
					// go under /ilesson-service.
					if (imageUrl.startsWith("/iphone/")) {
						stream = HTTPTool
								.getStream("http://d.courseware.example"+ Tools.handerUrl(res.getImage_url()), null, 0);
					}else {
						stream = HTTPTool
								.getStream("http://d.courseware.example/ilesson-service"+Tools.handerUrl(res.getImage_url()), null, 0);
					}
					
					try {
						bitmap = BitmapFactory.decodeStream(stream);
					} finally {
						stream.close();
					}
					// Only a decoded image is cached. A failed save is just logged, and the load
					// still counts as a success.
					if (bitmap != null) {
						try {
							saveFile(bitmap,handlerPath(res.getImage_url()));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				handler.sendEmptyMessage(LOAD_SUCCESS);
			} catch (IOException e) {
				handler.sendEmptyMessage(LOAD_EXCEPTION);
				e.printStackTrace();
			}
		}
	};

	public void binderResource(Resource res) {
		this.res = res;
		if (10 == cx.item) {
			longQuickReaderCover();
		} else if(14 == cx.item){
			loadGxCover();
		}
		else {
			// A new thread is started on every call, and its result arrives later through the
			// handler.
			Thread thread = new Thread(loadThread);
			thread.start();
		}

	}

	public void longQuickReaderCover() {
		// info must parse as an int, or NumberFormatException is thrown on the caller's thread.
		// Values 1 to 3 pick the matching drawable, and anything else falls back to the first.
		int type = Integer.parseInt(res.getInfo());
		int resId = R.drawable.book_name_r1;
		switch (type) {
		case 1:
			resId = R.drawable.book_name_r1;
			break;
		case 2:
			resId = R.drawable.book_name_r2;
			break;
		case 3:
			resId = R.drawable.book_name_r3;
			break;
		}
		bitmap = Tools.readBitMap(cx, resId);
		handler.sendEmptyMessage(LOAD_SUCCESS);
	}

	public void loadGxCover() {
		int type = res.getGrade();
		int resId;
		// A grade of 7 or below gets gx_story, 8 to 10 gets gx_gx, and 11 and up gets gx_music, so
		// grade 9 maps to gx_gx.
		if (type < 8) {
			resId = R.drawable.gx_story;
		} else if (type < 11) {
			resId = R.drawable.gx_gx;
		} else {
			resId = R.drawable.gx_music;
		}
		bitmap = Tools.readBitMap(cx, resId);
		handler.sendEmptyMessage(LOAD_SUCCESS);
	}
	/***
	 * 保存封面图片到本地缓存目录
	 * @throws IOException 
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(localImageDir);
		// mkdir creates only the last directory level, so the parent must already exist for the
		// write below to succeed.
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		File myCaptureFile = new File(localImageDir+ "/"+ fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			// Re-encodes as JPEG at quality 80, so the cached copy is not the original downloaded
			// bytes.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	private String handlerPath(String path) {
		// A null path passes through unchanged.
		if (path != null) {
			path = path.replaceAll("/", "_");
		}
		return path;
	}
}
