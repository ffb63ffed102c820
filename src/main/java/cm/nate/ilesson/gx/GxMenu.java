/*
 * Shows a paged list of resources in three tabs (constants 1, 2 and 3), each with its own data
 * list and next-page counter. A tab click changes the field item and repaints through setCurrent.
 * Pulling to load more, or the first load in onCreate, calls loadMore with the current tab's page.
 * The shared HTTP handler parses the JSON page and appends it to the list that matches the first
 * row's type. The adapter reads whichever list item selects and marks each row read or unread from
 * GxDBUtils; clicking a row opens a detail, audio or video screen and records the row in the
 * database.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.db.GxDBUtils;
import cm.nate.ilesson.gx.entity.GuoXueResourceAllModel;
import com.talmetra.reader.client.module.PageModel;
import cm.nate.ilesson.view.PullListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.activity.Player;
import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 列表
 */
public class GxMenu extends Activity implements PullListView.IXListViewListener, AdapterView.OnItemClickListener{
	/**
	 * Tab ids; the same values are sent as the request's type parameter and compared with each
	 * returned row's mType.
	 */
	private static final int ITEM_CS = 1;
	private static final int ITEM_BS = 2;
	private static final int ITEM_SP = 3;	//视频
	/**
	 * Rows requested per page.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;//默认每页20
	
	private GxDBUtils mDBUtil;
	private View currentItem;
	private TextView currentItemText;
	private TextView cs, bs, sp;
	private View cs_p; private View bs_p, sp_p;
	private PullListView list;
	/**
	 * Selected tab; drives the adapter count, getCurrent, getPageByItem and the type sent by
	 * loadMore.
	 */
	private int item = ITEM_CS;
	/**
	 * Next page to request for each tab, starting at 1 and advanced only after a non-empty
	 * successful response.
	 */
	private int cs_page = 1;
	private int bs_page = 1;
	private int sp_page = 1;
	private Gson gson;
	
	private ArrayList<GuoXueResourceAllModel> cs_datas;
	private ArrayList<GuoXueResourceAllModel> bs_datas;
	private ArrayList<GuoXueResourceAllModel> sp_datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_menu);
		
		cs_datas = new ArrayList<GuoXueResourceAllModel>();
		bs_datas = new ArrayList<GuoXueResourceAllModel>();
		sp_datas = new ArrayList<GuoXueResourceAllModel>();
		mDBUtil = new GxDBUtils(this);
		setupView();
		gson = new Gson();
		// Starts the first fetch for the default tab; the other tabs fetch when first selected.
		list.startLoadMore();
	}

	private void setupView(){
		cs_p = findViewById(R.id.gx_cs_p);
		cs_p.setOnClickListener(clicked);
		bs_p = findViewById(R.id.gx_bs_p);
		bs_p.setOnClickListener(clicked);
		sp_p = findViewById(R.id.gx_sp_p);
		sp_p.setOnClickListener(clicked);
		
		cs = (TextView) findViewById(R.id.gx_cs);
		bs = (TextView) findViewById(R.id.gx_bs);
		sp = (TextView) findViewById(R.id.gx_sp);
		
		findViewById(R.id.gx_back).setOnClickListener(clicked);
		
		list = (PullListView) findViewById(R.id.list);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		
		// The adapter field is already built during field initialization, so the notify inside
		// setCurrent works even before setAdapter attaches it.
		setCurrent(cs_p, cs);
		
		list.setAdapter(adapter);
	}
	
	class ViewHolder{
		TextView first;
		TextView title;
		TextView date;
		TextView state;
		ImageView icon;
		View item;
	}
	
	View.OnClickListener clicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gx_back:
				finish();
				break;
			// No load here, since onCreate already started one for this tab.
			case R.id.gx_cs_p:
				item = ITEM_CS; 
				setCurrent(cs_p, cs);
				break;
			case R.id.gx_bs_p:
				item = ITEM_BS; 
				setCurrent(bs_p, bs);
				// Only an empty tab starts a fetch; once it has rows, switching back just redraws
				// the cached list.
				if(bs_datas.isEmpty()){
					list.startLoadMore();
				}
				break;
			case R.id.gx_sp_p:
				item = ITEM_SP; 
				setCurrent(sp_p, sp);
				if(sp_datas.isEmpty()){
					list.startLoadMore();
				}
				break;
			}
		}
	};
	
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Any value other than the three tabs yields an empty list.
			switch (item) {
			case ITEM_CS: 
				return cs_datas.size();
			case ITEM_BS:
				return bs_datas.size();
			case ITEM_SP: 
				return sp_datas.size();
			}
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Recycled rows carry their ViewHolder as a tag, so the view lookups run only on first
			// inflation.
			if( convertView == null ){
				holder = new ViewHolder();
				View item = getLayoutInflater().inflate(R.layout.gx_item, null);

				holder.first = (TextView) item.findViewById(R.id.title_first);
				holder.title = (TextView) item.findViewById(R.id.title);
				holder.date = (TextView) item.findViewById(R.id.date);
				holder.state = (TextView) item.findViewById(R.id.state);
				holder.icon = (ImageView) item.findViewById(R.id.right_icon);
				
				holder.item = item;
				item.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Even positions get one background and odd positions the other, so the rows
			// alternate.
			if(position % 2 == 0){
				holder.item.setBackgroundResource(R.drawable.gx_item_single_alive);
			}else{
				holder.item.setBackgroundResource(R.drawable.gx_item_double_alive);
			}
			
			if(ITEM_SP == item){
				holder.icon.setImageResource(R.drawable.gx_right_icon);
			}else{
				holder.icon.setImageResource(R.drawable.menu_right_icon);
			}
			
			GuoXueResourceAllModel data = getCurrent(position);
			holder.first.setText(data.mTitle.substring(0, 1));
			holder.title.setText(data.mTitle);
			holder.date.setText(data.mCreateTime);
			// A row counts as read once onItemClick has inserted it into the database.
			holder.state.setText(mDBUtil.queryExistById(data.mId) ? "己读":"未读");
			return holder.item;
		}
	};
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onFinish() {
			// Runs after both success and failure, so the load-more indicator is cleared either
			// way.
			list.stopLoadMore();
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Other success codes are dropped without touching the lists or the page counters.
			if(statusCode == 200){
				onSuccess(content);
			}
		}
		
		@Override
		public void onSuccess(String content) {
			System.out.println("===sc==="+content);
			// Expects a page object with an error code and a list; a zero code means success.
			PageModel<GuoXueResourceAllModel> pm  =  gson.fromJson(content, new TypeToken<PageModel<GuoXueResourceAllModel>>(){}.getType());
			if(pm != null && pm.getErrorCode() == 0){
				ArrayList<GuoXueResourceAllModel> tmp = (ArrayList<GuoXueResourceAllModel>) pm.getList();
				if(tmp != null && !tmp.isEmpty()){
					GuoXueResourceAllModel gxra = tmp.get(0);
					// The destination list is picked from the first row's type, not from the
					// current tab, so a response that arrives after the user switched tabs still
					// lands in its own list. For example, a type 2 page arriving while tab 1 is
					// shown goes into bs_datas and bs_page becomes 2, with no redraw.
					if(ITEM_CS == gxra.mType){	
						cs_datas.addAll(tmp);
						cs_page++;
					}
					if(ITEM_BS == gxra.mType) {
						bs_datas.addAll(tmp);
						bs_page++;
					}
					if(ITEM_SP == gxra.mType) {
						sp_datas.addAll(tmp);
						sp_page++;
					}
					
					// Redraws only when the page belongs to the visible tab.
					if(item == gxra.mType){
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	private void loadMore(int page) {
		RequestParams reParams = new RequestParams();
		reParams.put("page", page+"");
		reParams.put("rows", DEFAULT_PAGE_SIZE+"");
		// The type is read from item at call time, so it is the tab that was visible when loading
		// started.
		reParams.put("type", item+"");
		BaseHttp.client().get("http://api.edu-service.example:8080/GXManager/guoxue/getGuoXueResourceByType.do", reParams,handler);
	}
	
	/**
	 * Falls back to the first tab's counter for unknown values.
	 */
	private int getPageByItem(){
		switch (item) {
		case ITEM_CS: 
			return cs_page;
		case ITEM_BS:
			return bs_page;
		case ITEM_SP: 
			return sp_page;
		}
		
		return cs_page;
	}
	
	private void setCurrent(View item_p, TextView itemText){
		if(currentItem != null && currentItemText != null){
			currentItem.setBackgroundResource(R.drawable.gx_item_alive);
			currentItemText.setTextColor(Color.BLACK);
			currentItemText.setSelected(false);
		}
		currentItem = item_p;
		currentItemText = itemText;
		
		currentItem.setBackgroundResource(R.drawable.gx_item_selected_alive);
		currentItemText.setTextColor(Color.WHITE);
		currentItemText.setSelected(true);
		// Refreshes so that getCount and getView switch to the newly selected tab's list.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Any value other than 1 and 2 reads the video list.
	 */
	private GuoXueResourceAllModel getCurrent(int position){
		switch (item) {
		case ITEM_CS: 
			return cs_datas.get(position);
		case ITEM_BS:
			return  bs_datas.get(position);
			
		default:
			return  sp_datas.get(position);
		}
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		loadMore(getPageByItem());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Each tab opens its own screen: tab 1 a web view of the resource's page, tab 2 GxBei with
		// the page and its mFile, and tab 3 the Player with mFile as the path.
		if(item == ITEM_CS){
			Intent intent = new Intent(this, MyGxWebView.class);
			// Indexes at position - 1, so click position 1 opens the first stored entry.
			intent.putExtra("title", cs_datas.get(position-1).mTitle);
			intent.putExtra("url","http://api.edu-service.example:8080/GXManager/guoxue/getRuoXueResourceAll.do"+"?id="+cs_datas.get(position-1).mId);
			startActivity(intent);
			// Inserting the entry makes the adapter show it as read on the next redraw.
			mDBUtil.insert(cs_datas.get(position-1));
			overridePendingTransition(R.anim.right_to_center,R.anim.center_to_left);
			
		}else if(item == ITEM_BS){
				Intent intent_bei = new Intent(GxMenu.this, GxBei.class);
				intent_bei.putExtra("title", bs_datas.get(position-1).mTitle);
				intent_bei.putExtra("url", "http://api.edu-service.example:8080/GXManager/guoxue/getRuoXueResourceAll.do"+"?id="+bs_datas.get(position-1).mId);
				intent_bei.putExtra("mFile", bs_datas.get(position-1).mFile);
				startActivity(intent_bei);
				mDBUtil.insert(bs_datas.get(position-1));
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			

		}else if(item == ITEM_SP){
			Intent intent_video = new Intent(GxMenu.this, Player.class);
			intent_video.putExtra("path", sp_datas.get(position-1).mFile);
			startActivity(intent_video);
			mDBUtil.insert(sp_datas.get(position-1));
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			
		}
	}
}
