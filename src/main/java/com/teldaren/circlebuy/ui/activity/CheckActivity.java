/*
 * Shows the static activity_check layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;

import com.teldaren.circlebuy.R;

public class CheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
    }
}
