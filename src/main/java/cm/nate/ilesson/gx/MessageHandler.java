package cm.nate.ilesson.gx;

import android.os.Handler;

import cm.nate.ilesson.gx.entity.GuoXueMessageModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.net.BaseHttp;
import com.talmetra.reader.client.module.PageModel;

import java.util.ArrayList;

/**
 * Fetches one post's messages: the newer ones (asked again every LISTEN_DELAY while flag_listen)
 * in time order, and on demand the older ones, newest first.
 */
public class MessageHandler {
	public enum State {
		older, newer, none
	}

	public interface IMessageReceive {
		public void onReceiveMessage(State result, ArrayList<GuoXueMessageModel> msgs);
	}

	private static final int ROWS = 10;
	private static final long LISTEN_DELAY = 5000;

	public boolean flag_listen = true;
	private String id;
	private IMessageReceive receive;
	/** Ids of the newest and oldest message received; 0 before any. */
	private int newest, oldest;
	private Gson gson = new Gson();
	private Handler delay = new Handler();

	private Runnable listen = new Runnable() {
		@Override
		public void run() {
			if (flag_listen) {
				getNewMessage();
			}
		}
	};

	public MessageHandler(String id, IMessageReceive receive) {
		this.id = id;
		this.receive = receive;
	}

	/** Messages after the newest one received; the latest page at first. */
	public void getNewMessage() {
		load("new", newest, newHandler);
	}

	/** Messages before the oldest one received, newest first; State.none when there are none. */
	public void getOldMessage() {
		load("old", oldest, oldHandler);
	}

	/** The handlers are kept here: loopj holds a handler only weakly until its answer is delivered. */
	private AsyncHttpResponseHandler newHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			ArrayList<GuoXueMessageModel> msgs = parse(content);
			if (!msgs.isEmpty()) {
				newest = msgs.get(msgs.size() - 1).id;
				if (oldest == 0) {
					oldest = msgs.get(0).id;
				}
				receive.onReceiveMessage(State.newer, msgs);
			}
		}

		@Override
		public void onFinish() {
			if (flag_listen) {
				delay.postDelayed(listen, LISTEN_DELAY);
			}
		}
	};

	private AsyncHttpResponseHandler oldHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			ArrayList<GuoXueMessageModel> msgs = parse(content);
			if (msgs.isEmpty()) {
				receive.onReceiveMessage(State.none, msgs);
			} else {
				oldest = msgs.get(msgs.size() - 1).id;
				receive.onReceiveMessage(State.older, msgs);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			receive.onReceiveMessage(State.none, new ArrayList<GuoXueMessageModel>());
		}
	};

	private void load(String type, int messageID, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("bbsID", id);
		params.put("messageID", messageID + "");
		params.put("type", type);
		params.put("rows", ROWS + "");
		BaseHttp.client().get(GxConst.INF_TALK_LIST, params, handler);
	}

	private ArrayList<GuoXueMessageModel> parse(String content) {
		PageModel<GuoXueMessageModel> pm = gson.fromJson(content,
				new TypeToken<PageModel<GuoXueMessageModel>>() {
				}.getType());
		if (pm == null || pm.getErrorCode() != 0 || pm.getList() == null) {
			return new ArrayList<GuoXueMessageModel>();
		}
		return new ArrayList<GuoXueMessageModel>(pm.getList());
	}
}
