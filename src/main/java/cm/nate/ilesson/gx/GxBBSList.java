/*
 * Shows a paged forum list. Each load-more request asks the server for the next page of 20 posts,
 * appends the parsed posts to datas and redraws the adapter. The page counter, the post list and
 * the adapter are shared by the response handler, the adapter and the click handler. Tapping a row
 * opens MyGxWebView on that post's content address; pull-to-refresh is disabled and its callback
 * does nothing.
 */
package cm.nate.ilesson.gx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.gx.entity.BBSModel;
import com.talmetra.reader.client.module.PageModel;
import cm.nate.ilesson.view.PullListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class GxBBSList extends Activity implements PullListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private static final int DEFAULT_PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_bbs);
		// datas must exist before setupView attaches the adapter, because the adapter's getCount
		// reads datas.size().
		datas = new ArrayList<BBSModel>();
		setupView();
		// gson is created before the first load starts, so the response handler can parse the
		// reply.
		gson = new Gson();
		list.startLoadMore();
	}

	private PullListView list;
	private Gson gson;
	private void setupView() {
		findViewById(R.id.gx_back).setOnClickListener(clicked);
		
		list = (PullListView) findViewById(R.id.list);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);

	}
	
	
	/**
	 * Holds the next page to request, starting at 1. It advances only after a successful,
	 * non-empty page, so a failed or empty response leaves it unchanged and the next load asks for
	 * the same page again.
	 */
	private int page = 1;
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the load-more indicator always stops.
			list.stopLoadMore();
		}

		@Override
		public void onFailure(Throwable error, String content) {
		}

		@Override
		public void onSuccess(String content) {
			PageModel<BBSModel> pm = gson.fromJson(content,
					new TypeToken<PageModel<BBSModel>>() {
					}.getType());
			if (pm != null) {
				// Posts are appended only when errorCode is 0 and the list is non-empty. For
				// example, after pages 1 and 2 both return posts, page is 3 and the next request
				// sends page=3, rows=20.
				if (pm.getErrorCode() == 0) {
					ArrayList<BBSModel> tmp = (ArrayList<BBSModel>) pm.getList();
					if (tmp != null && !tmp.isEmpty()) {
						datas.addAll(tmp);
						page++;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only an exact 200 status is parsed; other success codes are dropped without effect.
			if (statusCode == 200) {
				onSuccess(content);
			}
		}
	};
	
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.gx_item,
						null);
				holder.first = (TextView) convertView
						.findViewById(R.id.title_first);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.right_icon);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.item = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate backgrounds: positions 0, 2 and 4 get the single style, and positions
			// 1 and 3 get the double style.
			if (position % 2 == 0) {
				holder.item.setBackgroundResource(R.drawable.gx_item_single_alive);
			} else {
				holder.item.setBackgroundResource(R.drawable.gx_item_double_alive);
			}
			BBSModel data = datas.get(position);
			// The leading badge shows the title's first character, so every title must be
			// non-empty.
			holder.first.setText(data.title.substring(0, 1));
			holder.title.setText(data.title);
			holder.date.setText(data.createTime);
			holder.state.setText(data.ownerName);
			return holder.item;
		}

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
			return datas.size();
		}
	};
	
	class ViewHolder {
		TextView title;
		TextView date;
		TextView state;
		TextView first;
		ImageView icon;
		View item;
	}

	@Override
	public void onRefresh() {
		
	}

	private void loadMore() {
		RequestParams reParams = new RequestParams();
		reParams.put("page", page + "");
		reParams.put("rows", DEFAULT_PAGE_SIZE + "");
		BaseHttp.client().get(GxConst.INF_BBS_LIST, reParams, handler);
	}
	
	@Override
	public void onLoadMore() {
		loadMore();
	}
	
	private ArrayList<BBSModel> datas;

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gx_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(GxBBSList.this, MyGxWebView.class);
		intent.putExtra("is_bbs", true);
		// Row positions are offset by one from datas, so position 1 opens datas[0]. The extras
		// carry the post id, the title and the content endpoint with "?id=" and the id appended.
		intent.putExtra("id", datas.get(position-1).id + "");

		intent.putExtra("title", datas.get(position - 1).title);
		intent.putExtra(
				"url",
				GxConst.INF_BBS_CONTENT + "?"
						+ "id" + "=" + datas.get(position - 1).id
						);
		startActivity(intent);
	}

}
