package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

/** The poem subject's arena: today's poem, whose last page is its game. */
@EActivity
public class PoemGamingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, PoemActivity_.class).putExtras(getIntent()));
		finish();
	}
}
