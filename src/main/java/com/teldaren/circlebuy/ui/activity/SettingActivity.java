/*
 * A menu of settings entries, each of which opens one screen with no extras and expects no result
 * back. Every row is registered with this activity as the listener.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldaren.circlebuy.R;

/**
 * 设置: opened from the mine tab; leads to the password, wallet password, notification and face
 * photo screens.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitleBar("设置", true);
        findViewById(R.id.tv_update_password).setOnClickListener(this);
        findViewById(R.id.tv_wallet_password).setOnClickListener(this);
        findViewById(R.id.tv_notify).setOnClickListener(this);
        findViewById(R.id.tv_face).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens its screen directly, with no check first.
            case R.id.tv_update_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            // Goes through CodeActivity first, not straight to a wallet-password screen.
            case R.id.tv_wallet_password: //身份验证后设置钱包密码
                startActivity(new Intent(this, CodeActivity.class));
                break;
            case R.id.tv_notify:
                startActivity(new Intent(this, NotifyActivity.class));
                break;
            // Opens the face-photo screen, which reads and writes FileUtils.avatarFile().
            case R.id.tv_face:
                startActivity(new Intent(this, FaceRecognitionActivity.class));
                break;
        }
    }
}
