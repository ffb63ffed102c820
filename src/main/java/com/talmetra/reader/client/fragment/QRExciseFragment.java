package com.talmetra.reader.client.fragment;

import android.os.Bundle;
import android.view.View;

import com.talmetra.reader.client.FastReaderQRMainActivity;

/** The exercises that came with the unit FastReaderQRMainActivity loaded, marked as in ExciseFragment. */
public class QRExciseFragment extends ExciseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showExcises(((FastReaderQRMainActivity) getActivity()).getmSpeedBookUnit()
				.getExciseList().getList());
	}

	@Override
	public void setTitle() {
		((FastReaderQRMainActivity) getActivity()).setTitleText("互动练习");
	}
}
