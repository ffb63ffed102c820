package cm.nate.ilesson.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.entity.Message;
import cm.nate.ilesson.utils.Tools;

import com.baidu.android.pushservice.PushConstants;

/**
 * Stores each message that the push service broadcasts as an outer message, counts it for the side
 * menu's 消息 item (11) and tells the shelf.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.setType(PushConst.Type.OUTER);
		msg.setTitle(intent.getStringExtra(PushConstants.EXTRA_TITLE));
		msg.setContent(intent.getStringExtra(PushConstants.EXTRA_CONTENT));
		msg.setExtra(intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		if (new PushDBUtils(context).insert(msg)) {
			Tools.plus(context.getSharedPreferences("config", Context.MODE_PRIVATE), 11);
			MainNew.broadcast(11);
		}
	}
}
