/*
 * Shows the payment layout and holds no state or logic beyond setting it.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;

import com.teldaren.circlebuy.R;

public class PayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
	}
}
