/*
 * Pager adapter for the push-message screen, showing two pages that are each a ListView bound to
 * the same inner BaseAdapter over msgs. msgs is loaded from PushDBUtils by message type, and
 * update reloads it for a new type, so both pages always show the same list. Tapping a message
 * opens MyWebView when its extra JSON carries a url; otherwise the full text goes into the host
 * activity's content panel. A long press asks the activity to show dialog 1 with the message id.
 */
package cm.nate.ilesson.push;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.act.MyWebView;
import cm.nate.ilesson.act.PushMessage;
import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.entity.Message;
import cm.nate.ilesson.gx.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 根据类型分页显示推送消息
 */
public class PushAdapter extends PagerAdapter implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	public PushDBUtils dbUtil;
	/**
	 * Replaced wholesale by update; the inner adapter reads it on every call.
	 */
	public ArrayList<Message> msgs;
	/**
	 * Holds only the most recently instantiated page.
	 */
	ListView list;
	private PushMessage cx;
	private int type;

	/**
	 * Leaves cx, dbUtil and msgs null, so update and instantiateItem need the two-argument
	 * constructor.
	 */
	public PushAdapter(){}
	public PushAdapter(PushMessage cx,int type){
		this.cx = cx;
		this.type  = type;
		dbUtil = new PushDBUtils(cx);
		msgs = dbUtil.queryByType(type);
	}
	
	public void update(int type) {
		this.type = type;
		msgs = dbUtil.queryByType(type);
		// Notifies the shared list adapter, so every page's ListView redraws; the pager itself is
		// not notified.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Pages are left in the container when the pager releases them.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		list = (ListView) cx.getLayoutInflater().inflate(R.layout.pushlist, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		
		container.addView(list);
		return list;
	}

	@Override
	public int getCount() {
		// Fixed at two pages regardless of message type.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	BaseAdapter adapter = new BaseAdapter(){
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh; convertView is not reused.
			RelativeLayout view = (RelativeLayout) cx.getLayoutInflater().inflate(R.layout.push_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.push_item_icon);
			TextView icon_txt = (TextView) view.findViewById(R.id.push_item_num);
			TextView title = (TextView) view.findViewById(R.id.push_item_text1);
			TextView content = (TextView) view.findViewById(R.id.push_item_text2);
			
			Message msg = msgs.get(position);
			String content_txt = msg.getContent();
			 
			// With no title, the title view is hidden and the badge shows the content's first
			// character; with a title, the badge shows the title's first character. An empty
			// string leaves the badge at its layout default.
			if(msg.getTitle()==null){
				title.setVisibility(View.GONE);
				if(content_txt!=null&&!"".equals(content_txt))
				icon_txt.setText(content_txt.substring(0, 1));
			}else{
				if(msg.getTitle()!=null&&!"".equals(msg.getTitle()))
				icon_txt.setText(msg.getTitle().substring(0, 1));
				
				title.setText(msg.getTitle());
			}
			
			// The icon color depends on content length: a 20-character message gives 20 % 9 = 2,
			// which maps to (80, 197, 230).
			icon.setBackgroundColor(getColorByNameLength(msg.getContent().length()));
			
			// Text longer than 60 characters becomes its first 60 plus "..."; exactly 60 is shown
			// whole.
			if(content_txt.length()>60)content_txt = content_txt.substring(0, 60)+"...";
			content.setText(content_txt);
			
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the click handlers read msgs by position instead.
			return null;
		}

		@Override
		public int getCount() {
			return msgs.size();
		}
		
	};
	
	/**
	 * Des: 根据判断求余的方式 提高显示效果
	 * @return 其它余数返回默认颜色
	 */
	private int getColorByNameLength(int length) {
		// A length is never negative, so the remainder is 0 to 8 and the default branch is not
		// reached for lengths.
		switch (length%9) {
		case 0:
			return Color.argb(255, 38, 203, 111);
		case 1:
			return Color.argb(255, 173, 61, 205);
		case 2:
			return Color.argb(255, 80, 197, 230);
		case 3:
			return Color.argb(255, 138, 143, 211);
		case 4:
			return Color.argb(255, 223, 143, 43);
		case 5:
			return Color.argb(255, 38, 143, 111);
		case 6:
			return Color.argb(255, 182, 203, 143);
		case 7:
			return Color.argb(255, 227, 43, 63);
		case 8:
			return Color.argb(255, 38, 203, 111);
		default:
			return Color.argb(255, 227, 43, 63);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bd = new Bundle();
		// The id is stored under the _id column name, which the activity's dialog code reads back.
		bd.putInt(PushConst.Tab.ID, msgs.get(position).getId());
		cx.showDialog(1, bd );
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg = msgs.get(position);
		
		//如果有超链接，转向网页
		String extra = msg.getExtra();
		if(extra!=null&&!"".equals(extra)){
			try {
				JSONObject jsonObject = new JSONObject(extra);
				// getString throws JSONException when "url" is absent, which skips to the catch
				// and falls through to showing the content.
				if(jsonObject!=null&&jsonObject.getString("url")!=null){
					Intent intent = new Intent(cx,MyWebView.class);
					intent.putExtra("flag_click", true);
					intent.putExtra("url", jsonObject.getString("url"));
					// The activity starts in a new task because of this flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					cx.startActivity(intent);
					// Returning here skips the content panel for messages that open a web page.
					return ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//显示正文
		cx.content_show.setText("     "+msg.getContent());
		cx.content_show_container.setVisibility(View.VISIBLE);
	}

}
