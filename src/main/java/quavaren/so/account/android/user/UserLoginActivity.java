/*
 * Lets a user sign in with a phone number and password, or go to registration, password recovery
 * or MainActivity without signing in. A tap on the login button checks the network and the trimmed
 * fields on the UI thread, copies them into nameString and pwdString, and starts a thread on this
 * activity's run(). That thread calls the login service and saves the session and profile in
 * ShareInfoManager. It then reports back to mHandler with a message code, and the handler closes
 * the wait dialog and either shows an error or opens MainActivity. A saved login flag makes
 * onCreate skip the form entirely.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.content.Intent;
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
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class UserLoginActivity extends BaseActivity implements Runnable,
		View.OnClickListener {
	Context context = null;
	Drawable drawable1 = null;
	Drawable drawable11 = null;

	TextView btn_regisit;
	TextView btn_regisitex;
	TextView btn_findpwd;
	TextView btn_findpwdex;

	Button btn_member_login;
	private EditText mPhoneNumber;
	private EditText mPassword;
	String nameString = "";
	String pwdString = "";

	boolean isChecked = true;

	int waitCount = 60;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch
	 * dialogs. Codes: 0 starts a request, 1 means no response object, 2 means the server refused
	 * (obj holds its text), 3 means logged in. Nothing is done once the screen is destroyed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isfinish)
				return;
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(
						UserLoginActivity.this,
						getResources().getString(R.string.app_name),
						"登录失败，服务器连接失败,请稍后在试", null);
				break;
			case 2:
				dismissWaitDialog();
				// obj carries rlt.Info from run(), which can be null when the server sends no
				// text, so a generic message is shown instead.
				if (msg.obj != null) {
					HaloToast.showInfoDialog(
							UserLoginActivity.this,
							getResources().getString(R.string.app_name),
							(String) msg.obj, null);
				} else {
					HaloToast.showInfoDialog(
							UserLoginActivity.this,
							getResources().getString(R.string.app_name),
							"登录失败,请稍后在试", null);
				}

				break;
			case 3:
				dismissWaitDialog();
				loginOk();
				break;
			// Code 4 takes the same path as 3; run() in this class posts only 3 on success.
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
		setContentView(R.layout.user_login_activity);
		btn_regisit = (TextView) findViewById(R.id.btn_regisit);
		btn_regisitex = (TextView) findViewById(R.id.btn_regisitex);
		btn_findpwd = (TextView) findViewById(R.id.btn_findpwd);
		btn_findpwdex = (TextView) findViewById(R.id.btn_findpwdex);
		btn_regisit.setOnClickListener(this);
		btn_regisitex.setOnClickListener(this);
		btn_findpwd.setOnClickListener(this);
		btn_findpwdex.setOnClickListener(this);

		btn_member_login = (Button) findViewById(R.id.btn_login);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		context = this;

		if (btn_ok != null)
			btn_ok.setVisibility(View.GONE);

		load();
		changeSkin();

		// The flag is set true by run() after a good login and false by the no-login button; when
		// it is true, loginOk opens MainActivity and finishes before the form is used.
		if (ShareInfoManager.getIsLogin(UserLoginActivity.this))
			loginOk();
	}

	private void load() {
		mPhoneNumber = (EditText) findViewById(R.id.edit_login_phone_num);
		mPassword = (EditText) findViewById(R.id.edit_login_password);

		// Prefills the phone saved by the last successful login in run().
		mPhoneNumber.setText(ShareInfoManager.getUserPhone(this));

		// setCompoundDrawables draws with the bounds already on the drawable, so each icon needs
		// its bounds set first or it has no size; here they are 35 by 35 pixels.
		drawable1 = getResources().getDrawable(R.drawable.usericon);
		drawable1.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，35分别是长宽
		drawable11 = getResources().getDrawable(R.drawable.souicon);
		drawable11.setBounds(0, 0, 35, 35);// 第一0是距左边距离，第二0是距上边距离，35分别是长宽
		mPhoneNumber.setCompoundDrawables(drawable1, null, null, null); // 设置左图标
		mPassword.setCompoundDrawables(drawable11, null, null, null); // 设置左图标
	}

	/**
	 * Finishing removes the login screen from the back stack, so Back in MainActivity does not
	 * return here.
	 */
	private void loginOk() {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		finish();
		return;
	}

	private void userLogin() {
		if (!NetUtil.isNetworkAvailable(UserLoginActivity.this)) {
			HaloToast.showInfoDialog(
					UserLoginActivity.this,
					getResources().getString(R.string.app_name),
					"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
			return;
		}
		nameString = mPhoneNumber.getText().toString();
		pwdString = mPassword.getText().toString();
		// Trimming and then removing every space turns input such as " 12 34 " into "1234"; a
		// field of only spaces becomes empty and fails the checks below.
		nameString = nameString.trim();
		pwdString = pwdString.trim();
		nameString = nameString.replace(" ", "");
		pwdString = pwdString.replace(" ", "");
		if (nameString == null || nameString.equals("")) {
			HaloToast.showInfoDialog(UserLoginActivity.this,
					getResources().getString(R.string.app_name),
					"账号不能为空", null);
			return;
		}

		if (TextUtils.isEmpty(pwdString)) {
			HaloToast.showInfoDialog(UserLoginActivity.this,
					getResources().getString(R.string.app_name),
					"密码不能为空", null);
			return;
		}
		// run() reads nameString and pwdString as set just above; each tap that passes validation
		// starts one more thread.
		new Thread(this).start();
	}

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_login) {
			userLogin();
		} else if (view.getId() == R.id.btn_regisit
				|| view.getId() == R.id.btn_regisitex) {
			Intent it = new Intent(this, UserRegistActivity.class);
			startActivity(it);
		} else if (view.getId() == R.id.btn_findpwd
				|| view.getId() == R.id.btn_findpwdex) {
			Intent it = new Intent(this, UserFindPwdActivity.class);
			startActivity(it);
		} else if (view.getId() == R.id.btn_nologin) {

			// With the flag false, the next onCreate of this screen shows the form instead of
			// skipping ahead.
			ShareInfoManager.setIsLogin(this, false);
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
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
		// Result 1 marks success; the flag, token and phone are stored before the profile request,
		// so they stay saved and code 3 is still sent if that request fails.
		if (rlt != null && rlt.Result == 1) {
			ShareInfoManager.setIsLogin(UserLoginActivity.this, true);
			
			ShareInfoManager.setToken(UserLoginActivity.this, rlt.Token);
			
			ShareInfoManager.setUserPhone(UserLoginActivity.this, nameString);

			// rlt is reused for the profile reply; a null or failed reply leaves the stored
			// profile as it was without telling the user.
			rlt = DataHelper.getUserInfo(this);
			if (rlt != null && rlt.Result == 1 && rlt.data != null) {
				// getString throws on a missing key, so the setters after it are skipped: with no
				// "sex" the picture is saved but sex and name are not.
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
			ResultModel rlt = DataHelper.getYanZhengMa(UserLoginActivity.this,
					nameString, 0);
			if (rlt != null && rlt.Result == 1) {
				mHandler.sendEmptyMessage(5);

			} else {
				mHandler.sendEmptyMessage(6);
			}
		}
	}

}
