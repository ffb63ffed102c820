/*
 * Builds MainNew's shelf screen and keeps it in step with the activity's current item:
 * onCreateView wires the menu and shop buttons and draws the shelf, a menu choice changes cx.item
 * and redraws, and a data-change broadcast redraws whatever item is current. Drawing always goes
 * through load, which reads cx.item and cx.getData(), so cx.item has to be set before load runs.
 */
package cm.nate.ilesson.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.PushMessage;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.base.OnSwitchMenuListener;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.gx.R;
import cm.nate.ilesson.shop.Constants;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.BookNameView;

import java.util.ArrayList;

/**
 * MainNew's content: the shelf of the current item, three BookNameView tiles a row, its title,
 * the menu button and the shop button.
 */
public class ContentFragment extends Fragment implements OnSwitchMenuListener, OnDataChangerListener {

	private static final int MENU_MESSAGE = 11;

	private MainNew cx;
	private TextView title;
	private View shop;
	private LinearLayout shelf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration happens only once the view is being built, so broadcasts sent earlier do
		// not reach this fragment.
		cx = (MainNew) getActivity();
		cx.registerOnDataChangeListener(this);
		View view = inflater.inflate(R.layout.layout_content, null);
		title = (TextView) view.findViewById(R.id.content_title);
		shop = view.findViewById(R.id.content_shop);
		shelf = (LinearLayout) view.findViewById(R.id.content_shelf);
		view.findViewById(R.id.content_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cx.showMenu();
			}
		});
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cx.startShop();
			}
		});
		title.setText(Tools.getItemNameByItemId(cx.item));
		load();
		return view;
	}

	/** Fills the shelf with cx.getData(); the shop button shows for items that have a shop. */
	private void load() {
		shop.setVisibility(cx.item == 2 || !Constants.getData(cx.item).isEmpty() ? View.VISIBLE : View.GONE);
		shelf.removeAllViews();
		ArrayList<LocalResource> datas = cx.getData();
		LinearLayout row = null;
		for (int i = 0; i < datas.size(); i++) {
			// Opens a new row every third book: seven books give rows of 3, 3 and 1, and row is
			// never null at addView because i = 0 always opens one.
			if (i % 3 == 0) {
				row = new LinearLayout(cx);
				row.setPadding(0, 0, 0, 20);
				shelf.addView(row);
			}
			BookNameView book = new BookNameView(cx);
			book.setResource(datas.get(i));
			row.addView(book);
		}
	}

	@Override
	public void onSwitchMenu(int item, String name) {
		// Item 11 opens the message list instead of switching the shelf, so cx.item and the title
		// stay as they were.
		if (item == MENU_MESSAGE) {
			startActivity(new Intent(cx, PushMessage.class));
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			return;
		}
		cx.item = item;
		title.setText(name);
		load();
		cx.showContent();
	}

	@Override
	public void onDataChangered(int item) {
		// shelf is null until onCreateView has run; the item argument is ignored and the current
		// item's shelf is reloaded.
		if (shelf != null) {
			load();
		}
	}
}
