/*
 * Shows the voucher exchange text page from its layout, with fanhui closing it.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;

/**
 * 兑换代金券: a page of text.
 */
public class VoucherCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_center);
	}

	public void fanhui(View v) {
		finish();
	}
}
