/*
 * Lists the units of the host activity's book and passes a tapped position to
 * FastReaderMainActivity.updateReader. The unit list lives in the activity, so the server is asked
 * only while that list is empty; otherwise the names are rebuilt from the cached list. A
 * successful answer is stored in the activity before the names are shown, so a recreated fragment
 * reuses it.
 */
package com.talmetra.reader.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.reader.client.FastReaderMainActivity;
import com.talmetra.reader.client.R;
import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0: the units of the activity's book. A tapped unit goes to the reader through updateReader.
 */
public class LeftFragment extends Fragment {
	private ListView unitList;
	private FastReaderMainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fast_reader_left_layout, container, false);
		mainActivity = (FastReaderMainActivity) getActivity();
		unitList = (ListView) view.findViewById(R.id.unitList);
		unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position equals the index into the activity's unit list, because showUnits
				// adds the names in that order.
				mainActivity.updateReader(position);
			}
		});
		// getReaderDataList must not return null here; an empty list is what triggers the request.
		if (mainActivity.getReaderDataList().isEmpty()) {
			new ReaderController().getBookUnits(mainActivity.getBookId(), hander);
		} else {
			showUnits();
		}
		return view;
	}

	private void showUnits() {
		List<String> names = new ArrayList<String>();
		for (SpeedBookUnit unit : mainActivity.getReaderDataList()) {
			names.add(unit.getUnitName());
		}
		unitList.setAdapter(new ArrayAdapter<String>(mainActivity,
				android.R.layout.simple_list_item_1, names));
	}

	private AsyncHttpResponseHandler hander = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			PageModel<SpeedBookUnit> pm = JsonParser.parseBookUnits(content);
			// A null or empty answer only shows a toast and leaves the activity's list empty, so
			// the next view creation asks again.
			if (pm == null || pm.getList() == null || pm.getList().isEmpty()) {
				ToastUtil.noData(mainActivity);
				return;
			}
			mainActivity.setReaderDataList(pm.getList());
			showUnits();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError(mainActivity);
		}
	};
}
