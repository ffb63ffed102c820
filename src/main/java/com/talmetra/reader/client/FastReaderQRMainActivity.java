/*
 * Opens one reading unit by the id passed in the intent. It fetches the unit and builds the pages
 * only after a successful reply with error code 0. Page 0 always shows the reading text; page 1,
 * the exercises, exists only when the unit has at least one exercise. A loading view covers the
 * request, the page-change handler sets each page's title, and MyPageChangeListener lets outside
 * code follow page changes.
 */
package com.talmetra.reader.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.fragment.QRExciseFragment;
import com.talmetra.reader.client.fragment.QRReaderFragment;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.reader.client.tools.ClassUtils;
import com.talmetra.reader.client.tools.ToastUtil;
import com.talmetra.reader.client.widget.LoadingView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FastReaderQRMainActivity extends FragmentActivity {
	private TextView topButtonLeft;
	private TextView titleText;
	private MyAdapter mAdapter;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private ViewPager pager;
	/**
	 * 当前课程的id ，也是页面初始传参就加载的
	 */
	private int fastReaderID = -1;

	/**
	 * Optional outside observer; page changes skip it while null.
	 */
	private MyPageChangeListener myPageChangeListener;

	// 接口页面
	public interface MyPageChangeListener {

		void onPageSelected(int position);
	}

	private SpeedBookUnit mSpeedBookUnit;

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
		return fastReaderID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_reader_main_layout);
		setUpView();
		fastReaderID = getIntent().getIntExtra("id", -1);
		// Without an id the screen closes at once and returns, so no request is sent.
		if (-1 == fastReaderID) {
			ToastUtil.showShort(this, "参数有误");
			finish();
			return;
		}
		initData(fastReaderID);
	}

	private void initData(int id) {
		ReaderController mReaderController = new ReaderController();
		// The reply arrives in hander, which builds the pages; until then the pager has no
		// adapter.
		mReaderController.getFastReaderByID(id, hander);
	}

	private AsyncHttpResponseHandler hander = new AsyncHttpResponseHandler() {
		// Key for the loading view, shared by onStart and both reply callbacks so that the view
		// shown is the one hidden.
		final long soleCode = ClassUtils.getSoleCode(FastReaderMainActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(FastReaderQRMainActivity.this, soleCode);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			LoadingView.hideLoading(soleCode);
			// Only a 200 reply is parsed. Other codes, a body that parses to a null unit, and
			// onFailure only hide the loading view and leave the pager without pages.
			if (statusCode == 200) {
				SpeedBookUnit unit = JsonParser.parseSingleBookUnit(content);
				if (unit != null) {
					// A non-zero error code closes the screen and shows a long toast instead of
					// building pages.
					if (unit.getErrorCode() == 0) {
						mSpeedBookUnit = unit;
						initFragments(mSpeedBookUnit);
					} else {
						finish();
						ToastUtil.showLong(FastReaderQRMainActivity.this, "阅读理解不存在或参数错误！");
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			LoadingView.hideLoading(soleCode);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取当前阅读单元的数据
	 * 
	 * @return
	 */
	public SpeedBookUnit getReaderDataList() {
		return mSpeedBookUnit;
	}

	public SpeedBookUnit getmSpeedBookUnit() {
		if (mSpeedBookUnit != null) {
			return mSpeedBookUnit;
		}
		return null;
	}

	void initFragments(SpeedBookUnit mSpeedBookUnit) {
		QRReaderFragment mReaderFragment = new QRReaderFragment();
		// setRetainInstance keeps this fragment across configuration changes instead of having it
		// recreated.
		mReaderFragment.setRetainInstance(true);
		pagerItemList.add(mReaderFragment);

		// A unit whose exercise model holds three items gets two pages; a null model or an empty
		// list gives only the reader page.
		PageModel<ExciseModel> mPageModel = mSpeedBookUnit.getExciseList();

		if (mPageModel != null) {
			if (mPageModel.getList().size() > 0) {
				QRExciseFragment mExciseFragment = new QRExciseFragment();
				pagerItemList.add(mExciseFragment);
			}
		}

		// The adapter is created after the list is filled because getCount reads its size.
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
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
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

			// 互动练习界面
			if (position == 1) {
				// Takes the exercise page from the adapter and not from pagerItemList; the cast
				// relies on page 1 only ever being a QRExciseFragment.
				QRExciseFragment mExciseFragment = (QRExciseFragment) mAdapter.instantiateItem(pager, position);
				mExciseFragment.setTitle();
			} else if (position == 0) {
				// Returning to page 0 restores the unit's name as the title.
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

}
