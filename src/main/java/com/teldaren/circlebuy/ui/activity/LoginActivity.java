/*
 * Hosts the login flow in one container, fl_login, swapping in the login, code, register or
 * forgot-password fragment. The public show methods let those screens switch to each other,
 * passing along the phone, id and code values they collected. Each switch is a replace that is not
 * added to the back stack.
 */
package com.teldaren.circlebuy.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.ui.fragment.CodeFragment;
import com.teldaren.circlebuy.ui.fragment.ForgetPasswordFragment;
import com.teldaren.circlebuy.ui.fragment.LoginFragment;
import com.teldaren.circlebuy.ui.fragment.RegFragment;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		showLoginFragment();
		setStatusBarTransparent();
	}

	public void setStatusBarTransparent() {
		// The status bar colour call needs Lollipop (API 21); older versions keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			// LAYOUT_FULLSCREEN lets the content draw beneath the status bar, and LAYOUT_STABLE
			// keeps the insets fixed as the system bars show or hide; with the transparent colour
			// set below, the layout shows through.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	private void showLoginFragment() {
		LoginFragment loginFragment = LoginFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, loginFragment).commit();
	}

	/* 显示验证码 */
	public void showCodeFragment(int type) {
		CodeFragment codeFragment = CodeFragment.newInstance(type);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, codeFragment).commit();
	}

	/* 显示登录 */
	public void showDefaultLoginFragment() {
		LoginFragment loginFragment = LoginFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, loginFragment).commit();
	}

	/* 显示注册 */
	public void showRegisterFragment(String phone, String id, String code) {
		RegFragment registerFragment = RegFragment.newInstance(phone, id, code);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, registerFragment).commit();
	}

	/* 显示忘记密码 */
	public void showForgetPasswordFragment(String phone, String code) {
		ForgetPasswordFragment forgetPasswordFragment = ForgetPasswordFragment.newInstance(phone, code);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, forgetPasswordFragment).commit();
	}
}
