/*
 * Logs a user in either with a phone number and password or through a third-party platform
 * authorized with ShareSDK. Phone login checks the inputs and POSTs the phone number with an MD5
 * hash of the password. Third-party login sends the platform's user id, icon, name and platform
 * name as a GET. Both requests share detailHandler, which shows a progress dialog during the
 * request. When the JSON reply parses to a UserInfo with error code 0, it stores the raw JSON
 * under "gx_user" in the "config" preferences, where GxTalkList reads it, and closes this screen.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cm.nate.ilesson.gx.entity.UserInfo;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.MD5Util;
import cm.nate.ilesson.utils.Tools;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class Login extends Activity implements PlatformActionListener{
	/**进度条*/
	public static final int DIALOG_PROGRESS = 1;
	
	private EditText phone,pwd;
	/**
	 * Trimmed inputs that check fills in and then passes to login.
	 */
	private String strPhone,strPwd;
	private SharedPreferences shared;
	/**
	 * Filled by initShareSdk in onCreate; the social buttons use fixed indices: 0 for the sina
	 * button, 1 for wechat and 2 for qq.
	 */
	private Platform[] shareList;
	View.OnClickListener clicked=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.commit:
				if(check()){
					login(strPhone,strPwd);
				}
				break;
			case R.id.register:
				Intent it=new Intent(Login.this,Register.class);
				startActivity(it);
				// Register replaces this screen rather than opening on top of it.
				finish();
				break;
			case R.id.login_qq:
				// The authorization result comes back to this activity through onComplete, onError
				// or onCancel.
				shareList[2].setPlatformActionListener(Login.this);
				shareList[2].authorize();
				break;
			case R.id.login_wechat:
				shareList[1].setPlatformActionListener(Login.this);
				shareList[1].authorize();
				break;
			case R.id.login_sina:
				shareList[0].setPlatformActionListener(Login.this);
				shareList[0].authorize();
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        shared=getSharedPreferences("config", MODE_PRIVATE);
        setupView();
        initShareSdk();
	}
	
	/**初始化分享sdk*/
	private void initShareSdk(){
		// 初始化SDK  
        ShareSDK.initSDK(this);
        // Connection and read timeouts are 20000 ms, that is 20 seconds each.
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);
        shareList=ShareSDK.getPlatformList();
	}
	
	private void setupView(){
		this.findViewById(R.id.back).setOnClickListener(clicked);
		this.findViewById(R.id.register).setOnClickListener(clicked);
		this.findViewById(R.id.commit).setOnClickListener(clicked);
		this.findViewById(R.id.login_qq).setOnClickListener(clicked);
		this.findViewById(R.id.login_wechat).setOnClickListener(clicked);
		this.findViewById(R.id.login_sina).setOnClickListener(clicked);
		phone=(EditText) this.findViewById(R.id.phone);
		pwd=(EditText) this.findViewById(R.id.pwd);
	}
	
	private void login(String phone,String pwd){
		RequestParams reParams = new RequestParams();
		reParams.put("phoneNumber", phone);
		// The password is sent only as its MD5 hash.
		reParams.put("passwd",MD5Util.MD5(pwd));
		BaseHttp.client().post("http://api.school.example:8080/GXManager/guoxue/appUserLogin.do",reParams,detailHandler);
	}
	
	private boolean check(){
		strPhone=phone.getText().toString().trim();
		strPwd=pwd.getText().toString().trim();
		// The phone number must be exactly 11 characters and pass isMobileNO, and the password
		// must be 6 to 16 characters after trimming. The first rule that fails shows its toast and
		// returns false.
		if(strPhone==null||"".equals(strPhone)||11!=strPhone.length()){
			Tools.showToastShort(this, "手机号码输入不正确！");
		}else if(!isMobileNO(strPhone)){
			Tools.showToastShort(this, "手机号码输入不正确！");
		}else if(strPwd==null||"".equals(strPwd)||strPwd.length()<6||strPwd.length()>16){
			Tools.showToastShort(this, "密码格式不正确！");
		}else{
			return true;
		}
		return false;
	}
	
	
	
	/** 
	 * 验证手机号码 
	 * @param mobiles 
	 * @return 
	 */  
	public boolean isMobileNO(String mobiles) {  
	// Accepts 11 digits beginning 13x, 15x or 18x; for example 13812345678 matches and 14012345678
	// does not.
	Pattern p = Pattern.compile("^((1[3,5,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
	Matcher m = p.matcher(mobiles);  
	return m.matches();  
	}
	
	private void registerSucess(String content){
		// Stores the raw response JSON, which GxTalkList.getUserInfo parses back into a UserInfo.
		ConfigTool.putString(shared, "gx_user", content);
		Tools.showToastShort(this, "登陆成功！");
		finish();
	}
	
	/**
	 * 第三方登陆接口
	 * @param useID
	 * @param img
	 * @param channel
	 * @param userName
	 */
	private void loginThird(String useID,String img,String channel,String userName){
		RequestParams reParams = new RequestParams();
		reParams.put("useID", useID);
		reParams.put("img",img);
		reParams.put("channel", channel);
		reParams.put("userName", userName);
		// Registers or logs in the third-party user in one call; the reply goes through the same
		// handler as a password login.
		BaseHttp.client().get("http://api.school.example:8080/GXManager/guoxue/userRegByThird.do",reParams,detailHandler);
	}
	
	private AsyncHttpResponseHandler detailHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			// onStart and onFinish wrap every request in the progress dialog; removeDialog
			// discards it so it is built fresh the next time.
			showDialog(DIALOG_PROGRESS);
		};

		public void onFinish() {
			removeDialog(DIALOG_PROGRESS);
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only status 200 is forwarded to the one-argument onSuccess.
			if (statusCode == 200) {
				onSuccess(content);
			}
		}

		@Override
		public void onSuccess(String content) {
			Gson gson=new Gson();
			UserInfo user=gson.fromJson(content,UserInfo.class );
			// Any other result leaves the user on this screen with no message.
			if(user!=null&&user.getErrorCode()==0){
				registerSucess(content);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
		}
	};
	
	@Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog;
        // Only DIALOG_PROGRESS is known; any other id returns null.
        switch(id) {
        case DIALOG_PROGRESS:
			dialog = makeProgressDialog();
			break;

		default:
			dialog=null;
        }
    	return dialog;
    }
	
	/**
	 * 生成进度条
	 * @return
	 */
	public Dialog makeProgressDialog(){
		Dialog dialog=new Dialog(this, R.style.dialog_no_background);
		View view=this.getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView text=(TextView) view.findViewById(R.id.dialog_text);
		text.setText("正在登陆...");
		dialog.setContentView(view);
		// Cancelable, so back dismisses the dialog; the request itself is not cancelled here.
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		//获得用户姓名，头像构图，第三方标识
		loginThird(arg0.getDb().getUserId(), arg0.getDb().getUserIcon(), arg0.getName(), arg0.getDb().getUserName());
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
}
