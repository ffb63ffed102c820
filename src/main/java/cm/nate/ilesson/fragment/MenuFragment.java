/*
 * Shows a side menu with a count badge for each item and, when the user is registered, a
 * registration number. Both values are read from the host activity's shared config. A tap on most
 * items calls broadcast, which first reloads every count and then passes an item number and a
 * localized label to each registered OnSwitchMenuListener. One item instead opens GxMenu with a
 * slide transition. The fragment also registers itself with the host activity as a data-change
 * listener, so the activity can trigger the same count reload; the host must be a MainNew because
 * onCreateView casts to it.
 */
package cm.nate.ilesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.base.OnSwitchMenuListener;
import cm.nate.ilesson.gx.GxMenu;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.utils.ConfigTool;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements OnDataChangerListener {

	/**
	 * Dispatches taps by view id, and each broadcast pairs a fixed item number with its label
	 * string. Ids not listed here fall through and do nothing.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_item_gx_mp3:
				broadcast(14, R.string.main_item_gx_mp3);
				break;
			case R.id.menu_item_gx:
				startActivity(new Intent(cx, GxMenu.class));
				cx.overridePendingTransition(R.anim.right_to_center,
						R.anim.center_to_left);
				break;
			case R.id.menu_item_tch:
				broadcast(0, R.string.main_item_tch);
				break;
			case R.id.menu_item_reader_voice:
				broadcast(7, R.string.main_item_reader_voice);
				break;
			case R.id.menu_item_onlineclass:
				broadcast(2, R.string.main_item_onlineclass);
				break;
			case R.id.menu_item_questionlib:
				broadcast(8, R.string.main_item_questionlib);
				break;
			case R.id.menu_item_onlinejob:
				broadcast(9, R.string.main_item_onlinejob);
				break;
			case R.id.menu_item_listen:
				broadcast(1, R.string.main_item_listen);
				break;
			case R.id.menu_item_reader:
				broadcast(5, R.string.main_item_reader);
				break;
			case R.id.menu_item_quickreader:
				broadcast(10, R.string.main_item_quickreader);
				break;
			case R.id.menu_item_message:
				broadcast(11, R.string.main_item_message);
				break;
			case R.id.menu_item_teacher:
				broadcast(12, R.string.main_item_teacher);
				break;
			case R.id.menu_item_about:
				broadcast(13, R.string.main_item_about);
				break;
			}
		}
	};
	/**
	 * Listeners are kept and called in registration order; registering the same listener twice
	 * makes it fire twice per tap.
	 */
	private ArrayList<OnSwitchMenuListener> onSwitchMenuListeners = new ArrayList<OnSwitchMenuListener>();

	public void registerOnSwitchMenuListener(OnSwitchMenuListener listener) {
		onSwitchMenuListeners.add(listener);
	}

	/**
	 * Counts are refreshed before any listener runs, so a listener that reads the badges sees
	 * current values. The label comes from getString, which needs the fragment to be attached.
	 */
	private void broadcast(int item, int resId) {
		onDataChangered(item);
		if (onSwitchMenuListeners != null) {
			for (int i = 0; i < onSwitchMenuListeners.size(); i++)
				onSwitchMenuListeners.get(i).onSwitchMenu(item, getString(resId));
		}
	}

	private MainNew cx;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// cx must be set before setupView and initFromData, because both read its registration
		// state and shared config.
		cx = (MainNew) getActivity();
		cx.registerOnDataChangeListener(this);
		// view must be assigned before setupView, since every lookup in setupView and setByItem
		// goes through it.
		view = inflater.inflate(R.layout.layout_menu, null);
		setupView();
		initFromData();
		return view;
	}

	private void setupView() {
		TextView number = (TextView) view.findViewById(R.id.number);
		// When the user is not registered, the number text keeps whatever the layout supplies.
		if (cx.isRegistered()) {
			String register_number = ConfigTool.getString(cx.shared,
					"register_number", "");
			number.setText(register_number);
		}
		view.findViewById(R.id.menu_item_gx_mp3).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_tch).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_onlinejob).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_questionlib).setOnClickListener(
				clicked);
		view.findViewById(R.id.menu_item_reader_voice).setOnClickListener(
				clicked);
		view.findViewById(R.id.menu_item_quickreader)
				.setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_reader).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_onlineclass)
				.setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_listen).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_message).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_teacher).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_about).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_gx).setOnClickListener(clicked);

	}

	private void initFromData() {

		setByItem(R.id.menu_item_gx_mp3_count, "count_gx_mp3");
		setByItem(R.id.menu_item_tch_count, "count_tch");
		setByItem(R.id.menu_item_onlinejob_count, "count_onlinejob");
		setByItem(R.id.menu_item_questionlib_count, "count_questionlib");
		setByItem(R.id.menu_item_reader_voice_count,
				"count_reader_voice");
		setByItem(R.id.menu_item_quickreader_count, "count_quickreader");
		setByItem(R.id.menu_item_reader_count, "count_reader");
		setByItem(R.id.menu_item_onlineclass_count, "count_onlineclass");
		setByItem(R.id.menu_item_listen_count, "count_listen");
		setByItem(R.id.menu_item_message_count, "count_message");
		setByItem(R.id.menu_item_teacher_count, "count_teacher");
		setByItem(R.id.menu_item_about_count, "count_about");
	}

	private void setByItem(int itemId, String configName) {
		TextView text = (TextView) view.findViewById(itemId);
		// A missing key yields 0, so an item that was never counted shows "0"; a stored 5 becomes
		// the text "5".
		int count = ConfigTool.getInt(cx.shared, configName, 0);
		text.setText(count + "");
	}

	@Override
	public void onDataChangered(int item) {
		initFromData();
	}
}
