/*
 * Signs a user in with a phone number and password and then closes, so the screen underneath shows
 * again. A tap on the login button checks the network and the trimmed fields on the UI thread,
 * stores them in nameString and pwdString, and runs this activity's run() on a new thread. That
 * thread logs in, saves the flag, token, phone and profile through ShareInfoManager, and posts a
 * code to mHandler. The handler's switch runs on the UI thread, closes the wait dialog and then
 * either shows an error or finishes.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class UserLoginExActivity extends BaseActivity implements Runnable,
		View.OnClickListener {
	Context context = null;
	Drawable drawable1 = null;
	Drawable drawable11 = null;

	Button btn_member_login;
	private EditText mPhoneNumber;
	private EditText mPassword;
	String nameString = "";
	String pwdString = "";

	boolean isChecked = true;

	int waitCount = 60;

	/**
	 * Runs on the UI thread that created the activity: 0 shows the wait dialog, 1 reports no
	 * reply, 2 shows the server's refusal text, and 3 and 4 finish the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(
						UserLoginExActivity.this,
						getResources().getString(R.string.app_name),
						"登录失败，服务器连接失败,请稍后在试", null);
				break;
			case 2:
				dismissWaitDialog();
				// obj is rlt.Info and may be null, in which case a generic failure text is shown.
				if (msg.obj != null) {
					HaloToast.showInfoDialog(
							UserLoginExActivity.this,
							getResources().getString(R.string.app_name),
							(String) msg.obj, null);
				} else {
					HaloToast.showInfoDialog(
							UserLoginExActivity.this,
							getResources().getString(R.string.app_name),
							"登录失败,请稍后在试", null);
				}

				break;
			case 3:
				dismissWaitDialog();
				loginOk();
				break;
			case 4:
				dismissWaitDialog();
				loginOk();
				break;
			default:
				break;
			}

		};
	};

	public void changeSkin() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loginex_activity);

		((TextView)findViewById(R.id.title)).setText("登录");
		
		btn_member_login = (Button) findViewById(R.id.btn_login);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		context = this;

		if (btn_ok != null)
			btn_ok.setVisibility(View.GONE);

		load();
		changeSkin();
	}

	private void load() {
		mPhoneNumber = (EditText) findViewById(R.id.edit_login_phone_num);
		mPassword = (EditText) findViewById(R.id.edit_login_password);

		// The phone saved by the last successful run() fills the field, so a returning user types
		// only the password.
		mPhoneNumber.setText(ShareInfoManager.getUserPhone(this));

		// Bounds must be set before setCompoundDrawables, which uses them as they are; here they
		// are 35 by 35 pixels.
		drawable1 = getResources().getDrawable(R.drawable.usericon);
		drawable1.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，35分别是长宽
		drawable11 = getResources().getDrawable(R.drawable.souicon);
		drawable11.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，35分别是长宽
		mPhoneNumber.setCompoundDrawables(drawable1, null, null, null); // 设置左图标
		mPassword.setCompoundDrawables(drawable11, null, null, null); // 设置左图标
	}

	/**
	 * Only finishes; no other screen is started, so the caller's screen shows again.
	 */
	private void loginOk() {
		finish();
		return;
	}

	private void userLogin() {
		if (!NetUtil.isNetworkAvailable(UserLoginExActivity.this)) {
			HaloToast.showInfoDialog(
					UserLoginExActivity.this,
					getResources().getString(R.string.app_name),
					"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
			return;
		}
		nameString = mPhoneNumber.getText().toString();
		pwdString = mPassword.getText().toString();
		// Spaces are removed everywhere, not only at the ends, so "a b" is sent as "ab".
		nameString = nameString.trim();
		pwdString = pwdString.trim();
		nameString = nameString.replace(" ", "");
		pwdString = pwdString.replace(" ", "");
		if (nameString == null || nameString.equals("")) {
			HaloToast.showInfoDialog(UserLoginExActivity.this,
					getResources().getString(R.string.app_name),
					"账号不能为空", null);
			return;
		}

		if (TextUtils.isEmpty(pwdString)) {
			HaloToast.showInfoDialog(UserLoginExActivity.this,
					getResources().getString(R.string.app_name),
					"密码不能为空", null);
			return;
		}
		// run() reads the field values set above; each tap that passes validation starts a new
		// thread.
		new Thread(this).start();
	}

	/**
	 * Only btn_login is handled; any other view that reaches onClick does nothing.
	 */
	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_login) {
			userLogin();
		} 
	}

	boolean isfinish = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		isfinish = true;
	}

	// Worker thread: logs in, then stores the fetched profile locally
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		ResultModel rlt = DataHelper.Login(this, nameString, pwdString);
		// Result 1 is success; the session data is saved before the profile request, so a failed
		// profile fetch still ends in code 3.
		if (rlt != null && rlt.Result == 1) {
			ShareInfoManager.setIsLogin(UserLoginExActivity.this, true);
			
			ShareInfoManager.setToken(UserLoginExActivity.this, rlt.Token);
			
			ShareInfoManager.setUserPhone(UserLoginExActivity.this, nameString);

			rlt = DataHelper.getUserInfo(this);
			if (rlt != null && rlt.Result == 1 && rlt.data != null) {
				// A missing key makes getString throw and skips the remaining setters, so a reply
				// without "img" stores neither sex nor name.
				try {
					ShareInfoManager.setUserPic(context,
							rlt.data.getString("img"));
					ShareInfoManager.setUserSex(context,
							rlt.data.getString("sex"));
					ShareInfoManager.setUserName(context,
							rlt.data.getString("user_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			mHandler.sendEmptyMessage(3);
		}
		else if (rlt != null) {
			Message msg = new Message();
			msg.obj = rlt.Info;
			msg.what = 2;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View arg0) {
		btnClicked(arg0);
	}

	public class RegesitThead implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			ResultModel rlt = DataHelper.getYanZhengMa(UserLoginExActivity.this,
					nameString, 0);
			if (rlt != null && rlt.Result == 1) {
				mHandler.sendEmptyMessage(5);

			} else {
				mHandler.sendEmptyMessage(6);
			}
		}
	}

}
