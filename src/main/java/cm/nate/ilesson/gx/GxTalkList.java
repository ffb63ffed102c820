/*
 * Runs a chat-style message screen for one conversation, chosen by the "id" intent extra. A
 * MessageHandler fetches messages and reports back through onReceiveMessage, which adds newer
 * messages to the end of the list and puts older ones, loaded by pull-to-refresh, at the top. The
 * user types text and can attach an image (picked from the gallery or taken with the camera, then
 * saved as a PNG in the app's resource directory) or a recording handled by the GxTalkBottom
 * panel. commit adds the outgoing message to the list only on this device, marked as sending.
 * Login state comes from the "gx_user" JSON that Login stores in shared preferences.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.gx.entity.GuoXueMessageModel;
import cm.nate.ilesson.gx.entity.UserInfo;
import cm.nate.ilesson.gx.view.GxItemController;
import cm.nate.ilesson.gx.view.GxTalkBottom;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.MyArrayList;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.PullListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the pull-list listener and as the MessageHandler's receiver, so the handler created in
 * onCreate delivers fetched messages back to this activity.
 */
public class GxTalkList extends Activity implements PullListView.IXListViewListener, AdapterView.OnItemClickListener,
        MessageHandler.IMessageReceive {
    /**
     * Id for the recording dialog; onCreateDialog builds the same recording dialog whatever id it
     * is given.
     */
    public static final int DIALOG_RECORDING = 1;
    /**
     * Parsed from the "gx_user" preference; it is null while nobody is logged in, and checkLogin
     * reloads it after a login in another screen.
     */
    public UserInfo user;
    private PullListView list;
    /**
     * Backing list for the adapter, in display order: older pages are prepended with addHeaderAll,
     * while new messages and local sends are appended.
     */
    private MyArrayList<GuoXueMessageModel> datas;
    private TextView newMsg;
    private SharedPreferences shared = null;
    private EditText content;
    /** 底部按钮的点击状态 */
    private GxTalkBottom bottom;
    /**
     * Trimmed input text, set as a side effect of isEmptyMessage, so commit relies on that check
     * running first.
     */
    private String str_content;
    /**
     * Marks that a recording is attached; it switches the voice button to the recorder_over state
     * and makes commit add path plus bottom.recordName as the voice path.
     */
    public boolean flag_recoder;
    /**
     * Set in onActivityResult after an image is saved; it makes commit attach path/imagePath and
     * makes the media button show image_over.
     */
    public boolean flag_image;
    /**
     * Conversation id from the intent, handed to MessageHandler.
     */
    public String id;
    /** 应用的文件保存路径 */
    public String path;
    /** 图片地址 */
    public String imagePath;
    /** 大图展示 */
    private View image_container;
    /** 图片展示 */
    private ImageView largeImage;
    /** 消息交互器 */
    private MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_gx_talk);
        // The list must exist before setupView binds the adapter, because the adapter's getCount
        // reads datas.size().
        datas = new MyArrayList<GuoXueMessageModel>();
        id = getIntent().getStringExtra("id");
        shared = getSharedPreferences("config", MODE_PRIVATE);
        this.setupView();
        // The path is resolved before any image is saved or message committed, since both build
        // file paths from it.
        path = FileTool.getDir(this, "/.resource_not_delete_gx");
        // Runs after shared is assigned, because getUserInfo reads the preferences.
        user = getUserInfo();
        // 初始化handler
        handler = new MessageHandler(id, this);
        // 初始化数据
        handler.getNewMessage();
    }

    /**
     * 获取用户信息
     * 
     * @return
     */
    public UserInfo getUserInfo() {
        // Returns null when no JSON is stored; otherwise Gson maps the JSON saved by Login back
        // into a UserInfo.
        String json = ConfigTool.getString(shared, "gx_user", null);
        UserInfo user = null;
        if (json != null) {
            Gson gson = new Gson();
            user = gson.fromJson(json, UserInfo.class);
        }
        return user;
    }

    /**
     * 初始化控件相关设置
     */
    private void setupView() {
        this.findViewById(R.id.gx_back).setOnClickListener(clicked);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(this.getIntent().getStringExtra("title"));
        list = (PullListView) findViewById(R.id.list);
        list.setPullLoadEnable(true);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        // Pulling down calls onRefresh, which asks the handler for older messages.
        list.setXListViewListener(this);
        // The adapter field is already assigned here, because field initializers run before
        // onCreate.
        list.setAdapter(adapter);
        newMsg = (TextView) this.findViewById(R.id.new_msg);
        newMsg.setOnClickListener(clicked);
        this.findViewById(R.id.btn_reply_voice).setOnClickListener(clicked);
        this.findViewById(R.id.btn_reply_media).setOnClickListener(clicked);
        this.findViewById(R.id.commit).setOnClickListener(clicked);
        content = (EditText) this.findViewById(R.id.content);
        View bottom_view = this.findViewById(R.id.bottom_content);
        // GxTalkBottom wraps the bottom panel view; the button handlers below switch its state.
        bottom = new GxTalkBottom(this, bottom_view);
        content.setOnClickListener(clicked);
        /** 大图展示 */
        image_container = this.findViewById(R.id.image_container);
        /** 图片展示 */
        largeImage = (ImageView) this.findViewById(R.id.photo_large);
        // Tapping the overlay or the enlarged image routes to showLargeImage, which hides the
        // overlay when it is visible.
        image_container.setOnClickListener(clicked);
        largeImage.setOnClickListener(clicked);
    }

    /**
     * 检查登陆状态
     * 
     * @return
     */
    public boolean checkLogin() {
        // Re-reads the preferences when no user is cached, so a login completed in Login is picked
        // up on the next submit.
        if (user == null) {
            user = getUserInfo();
        }
        // Counts as logged in only when a user exists and its error code is 0, the same success
        // value Login checks before saving.
        return user == null || user.getErrorCode() != 0 ? false : true;
    }

    View.OnClickListener clicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gx_back:
                    finish();
                    break;
                case R.id.commit:
                    // 提交
                    if (!checkLogin()) {
                        Intent it = new Intent(GxTalkList.this, Login.class);
                        startActivity(it);
                    } else {
                        commit();
                    }
                    break;
                case R.id.btn_reply_voice:
                    // 语音文件
                    if (!flag_recoder) {
                        bottom.setState(GxTalkBottom.State.recorder);
                    } else {
                        bottom.setState(GxTalkBottom.State.recorder_over);
                    }
                    break;
                case R.id.btn_reply_media:
                    // 图片文件
                    if (!flag_image) {
                        bottom.setState(GxTalkBottom.State.image);
                    } else {
                        bottom.setState(GxTalkBottom.State.image_over);
                    }
                    break;
                case R.id.photo_large:
                case R.id.image_container:
                    showLargeImage(null);
                    break;
                case R.id.content:
                    // Tapping the text field collapses the bottom panel.
                    bottom.setState(GxTalkBottom.State.none);
                    break;
            }
        }
    };

    /**
     * 提交数据
     */
    public void commit() {
        // isEmptyMessage also stores the trimmed text in str_content, which the message built
        // below uses.
        if (isEmptyMessage()) {
            Tools.showToastShort(this, "不能发送空消息！");
        } else {
            // Attachments become full local paths, or empty strings when absent. For example, with
            // path /x and imagePath 123.png the image is /x/123.png. The sender id is passed
            // twice, and the timestamp is the current time in epoch milliseconds.
            GuoXueMessageModel msg = new GuoXueMessageModel(user.id, str_content, flag_image ? path + "/"
                    + imagePath : "", flag_recoder ? path + "/" + bottom.recordName : "", user.id, user.name,
                    user.userImage, System.currentTimeMillis());
            // The message is flagged as sending and is only appended locally here.
            msg.is_sending=true;
            datas.add(msg);
            adapter.notifyDataSetChanged();
            // Selecting index datas.size() scrolls to the end so the new message is visible.
            list.setSelection(datas.size());
            // 重置信息
            content.setText("");
            str_content="";
            flag_recoder = false;
            flag_image = false;
            bottom.setState(GxTalkBottom.State.none);
        }
    }

    /**
     * 当前消息内容是否为空
     * 
     * @return
     */
    private boolean isEmptyMessage() {
        str_content = content.getText().toString().trim();
        // Empty only when the trimmed text is blank and there is no recording and no image, so a
        // message with just an image still passes.
        return (str_content == null || "".equals(str_content)) && !flag_recoder && !flag_image;
    }

    @Override
    public void onRefresh() {
        // Older messages come back through onReceiveMessage as older or none, and both stop the
        // refresh indicator.
        handler.getOldMessage();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Each row inflates one layout holding both a "me" and an "other" container. Both holders are
     * built once and kept as keyed tags, so a recycled row can switch sides.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GuoXueMessageModel data = datas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                ViewHolder holder_other = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.talk_item, null);
                View view_other = convertView.findViewById(R.id.contianer_other);
                holder_other.icon = (ImageView) view_other.findViewById(R.id.icon);
                holder_other.name = (TextView) view_other.findViewById(R.id.name);
                holder_other.msg = (TextView) view_other.findViewById(R.id.msg);
                holder_other.photo = (ImageView) view_other.findViewById(R.id.photo);
                holder_other.voice = (ImageView) view_other.findViewById(R.id.voice);
                holder_other.time = (TextView) view_other.findViewById(R.id.time);
                holder_other.progress = (ProgressBar) view_other.findViewById(R.id.progress);
                holder_other.state = (TextView) view_other.findViewById(R.id.state);

                ViewHolder holder_me = new ViewHolder();
                View view_me = convertView.findViewById(R.id.container_me);
                holder_me.icon = (ImageView) view_me.findViewById(R.id.icon);
                holder_me.name = (TextView) view_me.findViewById(R.id.name);
                holder_me.msg = (TextView) view_me.findViewById(R.id.msg);
                holder_me.photo = (ImageView) view_me.findViewById(R.id.photo);
                holder_me.voice = (ImageView) view_me.findViewById(R.id.voice);
                holder_me.time = (TextView) view_me.findViewById(R.id.time);
                holder_me.progress = (ProgressBar) view_me.findViewById(R.id.progress);
                holder_me.state = (TextView) view_me.findViewById(R.id.state);
                convertView.setTag(R.id.gx_other, holder_other);
                convertView.setTag(R.id.gx_me, holder_me);
                holder = (user != null && user.id == data.userId) ? holder_me : holder_other;
            } else {
                // The holder is chosen on every bind, not once per view, because a recycled view
                // may last have shown a message from the other side.
                holder = (user != null && user.id == data.userId) ? (ViewHolder) convertView
                        .getTag(R.id.gx_me) : (ViewHolder) convertView
                        .getTag(R.id.gx_other);
            }
            // Only one of the two containers is visible in each row.
            if (user != null && user.id == data.userId) {
                // 该条发送信息是当前登陆用户发送
                convertView.findViewById(R.id.container_me).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.contianer_other).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.contianer_other).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.container_me).setVisibility(View.GONE);
            }
            // A new controller is made on every bind to fill the chosen holder from the message.
            GxItemController controller = new GxItemController(GxTalkList.this, holder);
            controller.bindData(data);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Caches the child views of one side's container so getView avoids repeated lookups.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView msg;
        public ImageView photo;
        public ImageView voice;
        public TextView time;
        public ProgressBar progress;
        public TextView state;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Ignores id and args, so every dialog request returns the recording dialog.
        return makeDialog();
    }

    /**
     * 生成对话框
     * 
     * @return
     */
    private Dialog makeDialog() {
        View view = getLayoutInflater().inflate(R.layout.recording, null);
        ImageView image = (ImageView) view.findViewById(R.id.recording);
        // Expects the recording image to be an AnimationDrawable; it loops until the dialog is
        // dismissed, when the listener stops it.
        final AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
        ad.setOneShot(false);
        ad.start();
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ad != null && ad.isRunning()) {
                    ad.stop();
                }
            }
        });
        return dialog;
    }

    /**
     * 获取图片
     */
    public void getImage() {
    	// Request code 0 marks a gallery pick in onActivityResult.
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	intent.addCategory(Intent.CATEGORY_OPENABLE);
    	intent.setType("image/*");
    	startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
    }

    /**
     * 相机获取图片
     */
    public void getImageFromCapture() {
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
    	// Request code 1 marks a camera capture. With no output URI set, the camera returns only a
    	// thumbnail bitmap in the "data" extra, which onActivityResult reads.
    	startActivityForResult(intent, 1); 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Results that are not OK, or that carry no data, are ignored entirely.
	   if(resultCode==Activity.RESULT_OK && data!=null){
	       Bitmap cameraBitmap=null;
	       switch (requestCode) {
	       case 0:
	           Uri uri =data.getData();   
	            ContentResolver cr = this.getContentResolver();   
	            // Decodes the picked content URI into a bitmap; on an IOException the bitmap stays
	            // null and nothing is attached.
	            try {
					InputStream in = cr.openInputStream(uri);
					try {
						cameraBitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}   
	           break;
	       case 1:
	           cameraBitmap=(Bitmap) data.getExtras().get("data");
	           break;
	       }
	      // The file name is the current epoch milliseconds plus ".png", for example 123456.png,
	      // so each pick gets a fresh name.
	      String name=System.currentTimeMillis()+".png";
	      // The image counts as attached only after the PNG is written. imagePath holds just the
	      // name, and commit and the preview add the path prefix.
	      if(cameraBitmap!=null && saveBitmap(cameraBitmap, name)){
	          this.flag_image=true;
	          bottom.setState(GxTalkBottom.State.image_over);
	          imagePath=name;
	          bottom.setImage(path+"/"+imagePath);
	      }
	      super.onActivityResult(requestCode, resultCode, data);
	   }
	}

    /**
     * 将图片保存到本地
     * @param bm
     * @param name
     */
    public boolean saveBitmap(Bitmap bm, String name) {
        File f = new File(path, name);
        // A file of the same name is deleted and written again.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so Android ignores the quality value 90.
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            // Returns true once compress, flush and close have all finished without throwing.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示大图
     * @param localPath
     *            本地路径
     */
    public void showLargeImage(String localPath) {
        // Works as a toggle: if the overlay is visible it is hidden, whatever localPath is.
        if (image_container.getVisibility() == View.VISIBLE) {
            image_container.setVisibility(View.GONE);
        } else {
            image_container.setVisibility(View.VISIBLE);
            String local = localPath.startsWith("http") ? localPath : "file://" + localPath;
            // Uses the shared loader from ImageCacheUtils, which is set up on its first use.
            ImageLoader loader = ImageCacheUtils.getInstance(this).getmImageLoader();
            loader.displayImage(local, largeImage);
        }
    }

    @Override
    public void onReceiveMessage(MessageHandler.State result, ArrayList<GuoXueMessageModel> msgs) {
        // older prepends a page, none only stops the refresh indicator, and newer appends and
        // jumps to the end.
        switch (result) {
            case older:
                list.stopRefresh();
                // Prepending keeps the list in time order, with the oldest messages at the top.
                datas.addHeaderAll(msgs);
                adapter.notifyDataSetChanged();
                break;
            case newer:
                datas.addAll(msgs);
                adapter.notifyDataSetChanged();
                list.setSelection(datas.size());
                break;
            case none:
                list.stopRefresh();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        handler.flag_listen = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the large-image overlay, then an open bottom panel, and only after
        // that falls through to the default handling.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (image_container.getVisibility() == View.VISIBLE) {
                    image_container.setVisibility(View.GONE);
                } else if (bottom.current != GxTalkBottom.State.none) {
                    bottom.setState(GxTalkBottom.State.none);
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

}
