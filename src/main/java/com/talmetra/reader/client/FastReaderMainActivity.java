/*
 * Hosts a three-page ViewPager for a course: page 0 lists units, page 1 shows the reading text and
 * page 2 the exercises. Choosing a unit through updateReader stores it, sends a broadcast and
 * jumps to page 1, where the page-change handler titles the screen with that unit. The unit list
 * arrives through setReaderDataList. Outside code can follow page changes through
 * MyPageChangeListener, which is called after the activity's own handling.
 */
package com.talmetra.reader.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmetra.reader.client.fragment.ExciseFragment;
import com.talmetra.reader.client.fragment.LeftFragment;
import com.talmetra.reader.client.fragment.ReaderFragment;
import com.talmetra.reader.client.module.SpeedBookUnit;

import java.util.ArrayList;
import java.util.List;

public class FastReaderMainActivity extends FragmentActivity {
	private TextView topButtonLeft;
	private TextView titleText;
	private MyAdapter mAdapter;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private ViewPager pager;
	/**
	 * 当前课程的id ，也是页面初始传参就加载的
	 */
	private int bookId = -1;

	/**
	 * Optional outside observer; it stays null until setMyPageChangeListener is called, and page
	 * changes skip it while null.
	 */
	private MyPageChangeListener myPageChangeListener;

	// 接口页面
	public interface MyPageChangeListener {

		void onPageSelected(int position);
	}

	private SpeedBookUnit mSpeedBookUnit;

	// 左侧列表页面
	private List<SpeedBookUnit> readerDataList = new ArrayList<SpeedBookUnit>();

	/***
	 * 初始化布局
	 */
	private void setUpView() {
		pager = (ViewPager) findViewById(R.id.pager);
		titleText = (TextView) findViewById(R.id.titleText);
		topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
		topButtonLeft.setVisibility(View.VISIBLE);
		pager.setOnPageChangeListener(mViewOnPageChangeListener);
	}

	public void exit(View v) {
		finish();
	}

	/***
	 * 获取当前课程的id
	 * 
	 * @return
	 */
	public int getBookId() {
		return bookId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_reader_main_layout);
		setUpView();
		preInit();
		// A missing "id" extra leaves bookId at -1; it is read only after the pages have been
		// built.
		bookId = getIntent().getIntExtra("id", -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取左侧列表页面的数据
	 * 
	 * @return
	 */
	public List<SpeedBookUnit> getReaderDataList() {
		return readerDataList;
	}

	public void setReaderDataList(List<SpeedBookUnit> readerDataList) {
		this.readerDataList = readerDataList;
	}

	/**
	 * Same as reading the field: null until updateReader has chosen a unit.
	 */
	public SpeedBookUnit getmSpeedBookUnit() {
		if (mSpeedBookUnit != null) {
			return mSpeedBookUnit;
		}
		return null;
	}

	/**
	 * 点击左侧后 阅读内容刷新
	 * 
	 * @param positon
	 */
	public void updateReader(int positon) {
		// The unit is stored before the page switch so that the title set on selecting page 1
		// reads the new choice. The position must lie inside the list given to setReaderDataList,
		// or get throws.
		mSpeedBookUnit = getReaderDataList().get(positon);
		updateReaderText();

		pager.setCurrentItem(1);

	}

	/**
	 * 初始化fragment
	 */
	void preInit() {
		ReaderFragment mReaderFragment = new ReaderFragment();
		mReaderFragment.setRetainInstance(true);
		ExciseFragment mExciseFragment = new ExciseFragment();

		LeftFragment mLeftFragment = new LeftFragment();

		// Insertion order fixes the page positions 0, 1 and 2 that onPageSelected relies on.
		pagerItemList.add(mLeftFragment);
		pagerItemList.add(mReaderFragment);
		pagerItemList.add(mExciseFragment);

		mAdapter = new MyAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(mViewOnPageChangeListener);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reads the shared list's size, so pages must be added before the adapter is attached.
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Any position past the end falls back to page 0.
			if (position < pagerItemList.size()) {
				fragment = pagerItemList.get(position);
			} else {
				fragment = pagerItemList.get(0);
			}
			return fragment;
		}

	}

	private ViewPager.OnPageChangeListener mViewOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			if (position == 2) {
				// The page the adapter shows: after a restart it is the restored fragment, not the list's.
				ExciseFragment mExciseFragment = (ExciseFragment) mAdapter.instantiateItem(pager, position);
				mExciseFragment.loadExcise();
				mExciseFragment.setTitle();
			} else if (position == 1) {
				// Before any unit is chosen, the title is left as it was.
				if (mSpeedBookUnit != null) {
					String text = mSpeedBookUnit.getUnitName();
					setTitleText(text);
				}
			} else {
				setTitleText("快速阅读");
			}
			if (myPageChangeListener != null) {
				myPageChangeListener.onPageSelected(position);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void setMyPageChangeListener(MyPageChangeListener l) {
		myPageChangeListener = l;
	}

	/**
	 * 更新朗读页面
	 */
	private void updateReaderText() {

		// Implicit broadcast that carries only an action and no extras.
		Intent mIntent = new Intent();
		mIntent.setAction("CHANGE_READER_ACTION");

		sendBroadcast(mIntent);
	}
}
