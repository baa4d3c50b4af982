/*
 * Hosts the app's four main tabs behind a bottom RadioGroup and swaps one fragment at a time into
 * fl_home by tag. On creation it selects the food tab, which loads the first fragment through the
 * listener, and it registers the user id as the JPush alias. A new intent with a non-zero index
 * switches to the cart tab. Leaving takes two back presses within two seconds, and the user id is
 * written into saved state but only logged on restore.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.fragment.CartFragment;
import com.teldaren.circlebuy.ui.fragment.FoodFragment;
import com.teldaren.circlebuy.ui.fragment.MineFragment;
import com.teldaren.circlebuy.ui.fragment.OrderFragment;
import com.teldaren.circlebuy.util.LogUtil;

/**
 * 主界面
 */

public class HomeActivity extends BaseActivity {
    /**
     * Set from the "index" extra of each new intent; any non-zero value selects the cart tab,
     * whatever the number.
     */
    private int currentIndex; //跳转时传入的index
    /**
     * True for 2000 ms after the first back press; a second press in that window finishes the
     * activity.
     */
    private boolean backPressed; //后退是否按下标记

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initRadioGroup();
        // The second argument is the JPush sequence number that identifies the call in its
        // callback. Both calls use 200; the alias is the user's id, so pushes reach that user.
        JPushInterface.setAlias(this, 200, MyApplication.getUid());
        JPushInterface.getAlias(this, 200);
        LogUtil.log("---", ApiUrls.apiRoot);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default of 0 leaves the current tab unchanged.
        currentIndex = intent.getIntExtra("index", 0);
        if(currentIndex != 0){
            ((RadioButton)findViewById(R.id.rb_cart)).setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRadioGroup() {
        // The listener is attached before rb_food is checked at the end, so that first check fires
        // it and loads the food fragment; checking first would leave fl_home empty.
        RadioGroup radioGroup = findViewById(R.id.rg_home);
        //监听底部RadioGroup
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each tab id maps to a fragment tag; an unknown id changes nothing.
                switch (checkedId) {
                    case R.id.rb_food:
                        switchFragment("food");
                        break;
                    case R.id.rb_cart:
                        switchFragment("cart");
                        break;
                    case R.id.rb_order:
                        switchFragment("order");
                        break;
                    case R.id.rb_manager:
                        switchFragment("manager");
                        break;
                    default:
                        break;
                }
            }
        });
        ((RadioButton)findViewById(R.id.rb_food)).setChecked(true);
    }

    /**
     * 切换Fragment
     * @param tag Fragment的标签
     */
    private void switchFragment(String tag){
        //判断Tag对应的Fragment是否存在，如果存在不需要创建
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment was in fl_home, so switching from food to cart and
        // back finds no "food" and builds a new FoodFragment. Only a tag that is still attached
        // skips creation, and then nothing is changed.
        Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        if(fragment == null){
            switch (tag){
                case "food":
                    fragmentTransaction.replace(R.id.fl_home, FoodFragment.newInstance(), tag).commit();
                    break;
                case "cart":
                    fragmentTransaction.replace(R.id.fl_home, CartFragment.newInstance(), tag).commit();
                    break;
                case "order":
                    fragmentTransaction.replace(R.id.fl_home, OrderFragment.newInstance(), tag).commit();
                    break;
                case "manager":
                    fragmentTransaction.replace(R.id.fl_home, MineFragment.newInstance(), tag).commit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true in both branches, so the default back handling never runs; other keys
        // go to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(backPressed){
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                backPressed = true;
                // A new Handler clears the flag after 2000 ms. For example, presses at 0 s and 1.5
                // s exit, while presses at 0 s and 2.5 s only show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the user id under "uid"; onRestoreInstanceState only logs it and restores
        // nothing.
        outState.putString("uid", MyApplication.getUid());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("uid", savedInstanceState.getString("uid"));
    }
}
