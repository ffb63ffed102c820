/*
 * Posts the typed number and the device IMEI as form parameters through the shared BaseHttp
 * client, then prints the reply in the result view. The button is disabled for the whole request
 * and enabled again in onFinish. As a result, this screen cannot start a second request while one
 * is pending.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.DevTool;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.net.BaseHttp;

/**
 * Device registration, the licence check: sends the number and this device's IMEI to the
 * registration server and shows its answer.
 */
public class Register extends Activity {

	private static final String REGISTER = "http://service.example:8080/ilesson-service/RegisterServlet";

	private EditText number;
	private TextView result;
	private View ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		number = (EditText) findViewById(R.id.register_number);
		result = (TextView) findViewById(R.id.register_result);
		ok = findViewById(R.id.register_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(number.getText().toString().trim());
			}
		});
	}

	private void register(String register_number) {
		RequestParams params = new RequestParams();
		params.put("number", register_number);
		params.put("imei", DevTool.getIMEI(this));
		ok.setEnabled(false);
		result.setText("正在注册…");
		BaseHttp.client().post(REGISTER, params, registerHandler);
	}

	/** Kept here: loopj holds a handler only weakly until its answer is delivered. */
	private AsyncHttpResponseHandler registerHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			try {
				// A JSON reply shows its msg field. A reply that is not a JSON object, or that
				// lacks msg, throws a RuntimeException here and is then shown raw.
				JsonObject answer = new JsonParser().parse(content).getAsJsonObject();
				result.setText(answer.get("msg").getAsString());
			} catch (RuntimeException e) {
				result.setText(content);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			result.setText("注册失败，请检查网络");
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the button always becomes usable again.
			ok.setEnabled(true);
		}
	};
}
