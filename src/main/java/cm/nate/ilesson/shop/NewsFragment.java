/*
 * Shows one tab of the shop list. It filters the hosting ShopNew activity's resource list by the
 * activity's item and this fragment's childItem, then shows the matches in a ListView.
 * onCreateView inflates the list, shows dialog 1 and calls loadData, which filters on a new thread
 * and then messages the handler. The handler removes the dialog and attaches the adapter, so the
 * adapter only reads resources once filtering has finished. Slide touches reach onSlideChange,
 * which shows a popup label and scrolls to a matching row. The item codes used by the filter, the
 * adapter and onSlideChange must stay in step.
 */
package cm.nate.ilesson.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.act.MusicPlayer;
import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.constant.Const;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.reader.client.FastReaderMainActivity;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements Slide.OnSlideChangeListener{
    
	/**
	 * Built with the no-arg Handler, so it runs on the looper of the thread that creates the
	 * fragment. It is the only place the adapter is set, after the background filtering sends its
	 * empty message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cx.removeDialog(1);
			list.setAdapter(adapter);
		}
	};
	
	private ShopNew cx;
	private ArrayList<Resource> resources;
	/**
	 * Sub-category index taken from the "item" argument, or 0 when there are no arguments; every
	 * filter and row label branches on it.
	 */
	private int childItem;
	private ListView list;
	
	public NewsFragment() {}
	
	/**
	 * Only this constructor subscribes to the Slide; a fragment built with the empty constructor
	 * never receives onSlideChange.
	 */
	public NewsFragment(Slide slide) {
		slide.registerListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// childItem is read before super.onCreate, and cx is cast from the activity, so the
		// fragment must live in a ShopNew.
		Bundle b = getArguments();
		childItem = b != null ? b.getInt("item"):0;
		super.onCreate(savedInstanceState);
		cx = (ShopNew) this.getActivity();
	}
	
	/**
	 * Picks the filter by the activity's item. For any item not listed, resources is left as it
	 * was (null on first load), and getCount then reports zero rows.
	 */
	private void getResourceByItemAndChildItem(){
		switch (cx.item) {
		case 0:
			getDataBySubject();
			break;
		case 1:
			getListenData();
			break;
		case 5:
			getReaderData();
			break;
		case 7:
			getReaderVoiceData();
			break;
		case 10:
			getQuickReaderData();
			break;
		case 14:
			getReaderData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 极速阅读
	 */
	private void  getQuickReaderData() {
		// Maps childItem 0, 1, 2 to info type 1, 2, 3. An info that is not a number logs the
		// exception and counts as type 0, which matches no child here.
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource res = cx.resources.get(i);
			String info = res.getInfo();
			int type = 0;
			try {
				type = Integer.parseInt(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (childItem == 0) {
				if ( 1 == type) {
					resources.add(res);
				}
			}
			
			if (1 == childItem) {
				if ( 2 == type) {
					resources.add(res);
				}
			}
			
			if (2 == childItem ) {
				if ( 3 == type ) {
					resources.add(res);
				}
			}
		}
	}
	
	/**
	 * Here childItem equals the required info type, 0 to 3. A non-numeric info parses to type 0,
	 * so that resource lands in child 0.
	 */
	private void getListenData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource res = cx.resources.get(i);
			String info = res.getInfo();
			int type = 0;
			try {
				type = Integer.parseInt(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (childItem == 0) {
				if (  type == 0) {
					resources.add(res);
				}
			}
			
			if (1 == childItem) {
				if (1 == type) {
					resources.add(res);
				}
			}
			
			
			if (2 == childItem) {
				if ( 2 == type) {
					resources.add(res);
				}
			}
			
			if (3 == childItem) {
				if (  type == 3) {
					resources.add(res);
				}
			}
		}
	}
	
	/**
	 * Splits by grade into three bands: below 8, 8 to 10, and above 10. For example, grade 9 goes
	 * only to child 1.
	 */
	private void getReaderData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource res = cx.resources.get(i);
			if (childItem == 0) {
				if (res.getGrade() < 8) {
					resources.add(res);
				}
			}
			
			if (1 == childItem) {
				if (res.getGrade() > 7 && res.getGrade() < 11) {
					resources.add(res);
				}
			}
			
			if (2 == childItem) {
				if (res.getGrade() > 10) {
					resources.add(res);
				}
			}
		}
	}
	
	/**
	 * Children 0 and 1 filter on the parsed info type, and child 0 also drops grade 1. Any other
	 * child keeps only grade 1 resources, whatever their info.
	 */
	private void getReaderVoiceData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource res = cx.resources.get(i);
			if (childItem == 0 || childItem == 1) {
				String info = res.getInfo();
				int type = 0;
				try {
					type = Integer.parseInt(info);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (childItem == 0) {
					if(type == 0 && res.getGrade() !=1){
						resources.add(res);
					}
				}
				if (1 == childItem) {
					if ( 1 == type) {
						resources.add(res);
					}
				}
			} else{
				if (res.getGrade() == 1) {
					resources.add(res);
				}
			}
			
			
			
		}
	}
	
	/**
	 * childItem 0, 1, 2 select subject 1, 2, 3.
	 */
	private void getDataBySubject() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource res = cx.resources.get(i);
			if (childItem == 0) {
				if (1 == res.getSubject()) {
					resources.add(res);
				}
			}
			if (1 == childItem) {
				if (2 == res.getSubject()) {
					resources.add(res);
				}
			}
			if (2 == childItem) {
				if (3 == res.getSubject()) {
					resources.add(res);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the activity's inflater and no parent, and returned as the fragment's
		// whole view; the adapter is attached later by handler.
		list = (ListView) cx.getLayoutInflater().inflate(R.layout.shop_list,
				null);
		// Dialog 1 stays up until handler removes it after loadData finishes.
		cx.showDialog(1);
		loadData();
		return list;
	}
	
	/**
	 * 加载数据
	 */
	public void loadData(){
		// Filtering runs off the main thread and only writes resources. The ListView is touched
		// only after the handler message, keeping view updates on the handler's thread.
		new Thread(new Runnable() {
			public void run() {
				getResourceByItemAndChildItem();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	BaseAdapter adapter = new BaseAdapter() {

		// Inflates a fresh row each time without reusing convertView. Items 0 and 1 index
		// Const.grades and Const.subjects by the resource's grade and subject; items 5, 7, 10 and
		// 14 set fixed labels per child.
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.shop_item_new, null);

			Cover cover = (Cover) view.findViewById(R.id.cover);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setSelected(true);
			final Resource res = resources.get(position);
			cover.binderResource(res);

			TextView tv_grade = (TextView) view.findViewById(R.id.grade);
			TextView tv_subject = (TextView) view.findViewById(R.id.subject);

			TextView tv_bak = (TextView) view.findViewById(R.id.bak);
			tv_bak.setSelected(true);
			
			name.setText(res.getName());
			if(cx.item == 0 || cx.item == 1){
				tv_grade.setText(Const.grades[res.getGrade()]);
				tv_subject.setText(Const.subjects[res.getSubject()]);
			}
			
			
			if (cx.item == 7) {
				if (childItem == 0) {
					// For item 7 the first two children show grade minus one (grade 3 shows 2);
					// other children show the raw grade.
					tv_grade.setText(res.getGrade() - 1 + "级");
					tv_subject.setText("英文");
				} else if (childItem == 1) {
					tv_grade.setText( res.getGrade() - 1 + "级");
					tv_subject.setText("中文");
				}else{
					tv_grade.setText(res.getGrade() + "级");
					tv_subject.setText("音乐");
				}
				
			}
			
			if (cx.item == 5) {
				tv_subject.setVisibility(View.GONE);
				if(childItem == 0){
					tv_grade.setText("小学");
				}
				if(1 == childItem){
					tv_grade.setText("初中");
				}
				if(2 == childItem){
					tv_grade.setText("高中");
				}
			}
			
			
			final TextView tv_download = (TextView) view.findViewById(R.id.download);
			
			if (cx.item == 14) {
				tv_subject.setVisibility(View.GONE);
				tv_download.setText("播　放");
				tv_bak.setVisibility(View.GONE);
				if(childItem == 0){
					tv_grade.setText("故事");
				}
				if(1 == childItem){
					tv_grade.setText("国学");
				}
				if(2 == childItem){
					tv_grade.setText("音乐");
				}
			}
			
			if (cx.item == 10) {
				tv_download.setText("收 藏");
				tv_subject.setVisibility(View.GONE);
				if(childItem == 0){
					tv_grade.setText("阅读浏览");
				}
				
				if(1 == childItem){
					tv_grade.setText("中考专题");
				}
				
				if(2 == childItem){
					tv_grade.setText("高考专题");
				}
			}
			
			
			
			
			// Item 1 replaces the subject label set above with a fixed label per child.
			if (cx.item == 1) {
				if (childItem == 0) {
					tv_subject.setText("英语");
				}
				if(1 == childItem ){
					tv_subject.setText("语文");
				}
				if(2 == childItem){
					tv_subject.setText("音乐");
				}
				if(3 == childItem){
					tv_subject.setText("其它");
				}
			}

			tv_bak.setText(res.getBak());
			// A row whose download url has a local extract is drawn as downloaded, and its button
			// opens the local copy; item 14 keeps its play label.
			final LocalResource localResource = cx
					.queryExtractByUrl(res.getDownload_url());
			if (localResource != null) {
				tv_download.setBackgroundResource(R.drawable.downloaded_alive);
				tv_download.setTextColor(Color.WHITE);
				if (cx.item != 14) {
					tv_download.setText("打 开");
				}
			}
			
			tv_download.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (localResource != null) {
						Tools.open(cx, localResource);
					} else {
						// Without a local copy, item 10 starts the fast reader with the url parsed
						// as an int id, and item 14 starts MusicPlayer with the url as path. Both
						// then pass the info, parsed as an int, to a Tools call. Other items hand
						// the resource to the activity's showDialog.
						if (cx.item == 10) {
							Intent intent = new Intent(cx, FastReaderMainActivity.class);
							intent.putExtra("id", Integer.parseInt(resources.get(position).getDownload_url()));
							cx.startActivity(intent);
							cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
							Tools.downlownQuickReaderOver(cx, Integer.parseInt(resources.get(position).getDownload_url()), resources.get(position).getName(), Integer.parseInt(resources.get(position).getInfo()));
						} else if(cx.item == 14){
							Intent intent = new Intent(cx,MusicPlayer.class);
							intent.putExtra("name", resources.get(position).getName());
							intent.putExtra("path", resources.get(position).getDownload_url());
							cx.startActivity(intent);
							Tools.downlownGxOver(cx, resources.get(position).getDownload_url(), resources.get(position).getName(), Integer.parseInt(resources.get(position).getInfo()));
						}else {
							cx.showDialog(resources.get(position));
						}
					}
				}
			});
			return view;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			// Returns null for every position; getView reads rows straight from resources.
			return null;
		}

		public int getCount() {
			// Zero until a filter has built resources.
			return resources != null ? resources.size() : 0;
		}
	};

	/**
	 * Does nothing before onCreate has set cx. Items 0, 1 and 7 show a level one higher than index
	 * and scroll by grade. Items 5, 10 and 14 show the pinyin entry at index and scroll by first
	 * letter.
	 */
	public void onSlideChange(int index) {
		if(cx != null){
			switch (cx.item) {
			case 0:
			case 1:
				cx.showPopupWindow((index + 1) + "年级");
				setIndex(index);
				break;
			case 7:
				cx.showPopupWindow((index + 1) + "级");
				setIndex(index);
				break;
			case 5:
			case 10:
			case 14:
				cx.showPopupWindow(PinYinTool.pinyin[index]);
				setIndexPinYin(index);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Scrolls to the first row whose name's first character, as PinYinTool.getFirstChar computes
	 * it, equals index. If nothing matches, the list stays where it is.
	 */
	public void setIndexPinYin(int index) {
		if(resources != null){
			for (int i = 0; i < resources.size(); i++) {
				if (index == PinYinTool.getFirstChar(resources.get(i)
						.getName())) {
					list.setSelection(i);
					return;
				}
			}
		}
	}

	/**
	 * Slide index 0 matches grade 2, so touching index 2 scrolls to the first resource with grade
	 * 4. If nothing matches, the list is unchanged.
	 */
	public void setIndex(int grade) {
		if (resources != null) {
			for (int i = 0; i < resources.size(); i++) {
				if (resources.get(i).getGrade() == grade + 2) {
					list.setSelection(i);
					return;
				}
			}
		}
	}
}
