/*
 * Checks a phone number and password locally, then posts them to the sign-up endpoint and reacts
 * to the answer. Both inputs are trimmed first; the phone must match the pattern and the password
 * must be 6 to 16 characters, otherwise a toast explains and nothing is sent. On a zero error code
 * it opens Login and finishes; any other parsed answer shows the server's error text.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cm.nate.ilesson.gx.entity.UserInfo;
import cm.nate.ilesson.utils.MD5Util;
import cm.nate.ilesson.utils.Tools;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.net.BaseHttp;

import java.util.regex.Pattern;

/**
 * Signs up a phone number and password with the GX server, then returns to Login.
 */
public class Register extends Activity {

	private EditText phone, pwd;

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.commit:
				String strPhone = phone.getText().toString().trim();
				String strPwd = pwd.getText().toString().trim();
				if (!Pattern.matches("^((1[3,5,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$", strPhone)) {
					Tools.showToastShort(Register.this, "手机号码输入不正确！");
				} else if (strPwd.length() < 6 || strPwd.length() > 16) {
					Tools.showToastShort(Register.this, "密码格式不正确！");
				} else {
					register(strPhone, strPwd);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_register);
		findViewById(R.id.back).setOnClickListener(clicked);
		findViewById(R.id.commit).setOnClickListener(clicked);
		phone = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);
	}

	private void register(String phone, String pwd) {
		RequestParams reParams = new RequestParams();
		reParams.put("phoneNumber", phone);
		// Only the MD5 digest of the password is sent, not the typed text.
		reParams.put("passwd", MD5Util.MD5(pwd));
		BaseHttp.client().post(GxConst.INF_REGISTER_PHONE, reParams, registerHandler);
	}

	/** Kept here: loopj holds a handler only weakly until its answer is delivered. */
	private AsyncHttpResponseHandler registerHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			UserInfo user = new Gson().fromJson(content, UserInfo.class);
			if (user != null && user.getErrorCode() == 0) {
				Tools.showToastShort(Register.this, "注册成功！");
				startActivity(new Intent(Register.this, Login.class));
				finish();
			} else if (user != null) {
				Tools.showToastShort(Register.this, user.getErrorInfoString());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Tools.showToastShort(Register.this, "注册失败！");
		}
	};
}
