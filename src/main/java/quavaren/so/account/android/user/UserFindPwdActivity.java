/*
 * Resets the account password with an SMS code. Button clicks check the input fields on the UI
 * thread, then start a worker: the activity itself runs the reset and RegesitThead requests the
 * code. Each worker reports back to mHandler with numbered messages. The string fields are written
 * just before a worker starts and read by it. On success the login flag, token, phone and fetched
 * profile are stored in ShareInfoManager and the screen closes. Message 7 drives a 60-second
 * countdown on the code button, which stops once onDestroy sets isfinish.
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

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class UserFindPwdActivity extends BaseActivity implements Runnable, View.OnClickListener{
	/**
	 * btn_yanzhengma requests the SMS code and also shows the countdown; btn_member_login is only
	 * looked up, while its id is matched in btnClicked.
	 */
	Button btn_yanzhengma, btn_member_login;
	private EditText mPhoneNumber,mCode,edit_pwd;

	boolean isChecked = true;
	Context context = null;

	Drawable drawable1 = null;
	Drawable drawable11 = null;
	/**
	 * Copied from the fields on the UI thread right before a worker starts, so each worker sees
	 * the values from the latest click.
	 */
	String nameString = "", noteString = "", pwdString="";
	/**
	 * Seconds left before the code button is enabled again; message 5 sets it to 60 and each
	 * message 7 lowers it by one.
	 */
	int waitCount = 60;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpwd_activity);
		context = UserFindPwdActivity.this;
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_member_login = (Button) findViewById(R.id.btn_login);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// The shared layout may lack this button, hence the null check before hiding it.
		if (btn_ok != null)
			btn_ok.setVisibility(View.GONE);
		load();
		changeSkin();
	}

	@Override
	public void changeSkin() {
	}

	private void load() {
		mPhoneNumber = (EditText) findViewById(R.id.edit_login_phone_num);
		mCode = (EditText) findViewById(R.id.edit_login_password);
		// Prefills the stored phone, which run() saves after a successful reset.
		mPhoneNumber.setText(ShareInfoManager.getUserPhone(this));
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		drawable1 = getResources().getDrawable(R.drawable.usericon);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the icons stay invisible.
		drawable1.setBounds(0, 0, 35, 35);
		drawable11 = getResources().getDrawable(R.drawable.souicon);
		drawable11.setBounds(0, 0, 35, 35);
		mPhoneNumber.setCompoundDrawables(drawable1, null, null, null);
		mCode.setCompoundDrawables(drawable11, null, null, null);
		// The same drawable11 instance is shared by the code and password fields.
		edit_pwd.setCompoundDrawables(drawable11, null, null, null);
	}

	private void loginOk() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * Checks run in order: network, account, new password, then code. The first failure shows a
	 * dialog and stops, and only when all pass does run() start on a new thread.
	 */
	private void findPwd() {
		if (!NetUtil.isNetworkAvailable(this))
			HaloToast.showInfoDialog(this,
					getResources().getString(R.string.app_name),
					"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
		else {
			nameString = mPhoneNumber.getText().toString();
			noteString = mCode.getText().toString();
			pwdString = edit_pwd.getText().toString();
			if (TextUtils.isEmpty(nameString))
				HaloToast.showInfoDialog(this,
						getResources().getString(R.string.app_name),
						"账号不能为空", null);
			else if (TextUtils.isEmpty(pwdString))
				HaloToast.showInfoDialog(this,
						getResources().getString(R.string.app_name),
						"密码不能为空", null);
			else if (TextUtils.isEmpty(noteString))
				HaloToast.showInfoDialog(this,
						getResources().getString(R.string.app_name),
						"验证码不能为空", null);
			else
				new Thread(this).start();
		}
	}

	@Override
	public void onClick(View view) {
		btnClicked(view);
	}

	public void btnClicked(View view) {
		if(view.getId() == R.id.btn_login) {
			findPwd();
		}else if(view.getId() == R.id.btn_yanzhengma) {
			// A code request needs only the phone number, not the password or code fields.
			nameString = mPhoneNumber.getText().toString();
			if (nameString != null && !nameString.equals("")) {
				nameString = mPhoneNumber.getText().toString();
				new Thread(new RegesitThead()).start();
			} else
				HaloToast.showInfoDialog(this,
						getResources().getString(R.string.app_name),
						"账号不能为空", null);
		}
		else if(view.getId() == R.id.btn_nologin) {
			ShareInfoManager.setIsLogin(this,false);
			Intent it=new Intent(this,MainActivity.class);
			startActivity(it);
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Later countdown ticks see this flag and do nothing, so they no longer touch the views.
		isfinish = true;
	}
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		ResultModel rlt = DataHelper.FindPwd(UserFindPwdActivity.this, nameString, pwdString,
				noteString);
		// Login flag, token and phone are stored before the profile fetch, which happens only
		// after a successful reset.
		if (rlt != null && rlt.Result == 1) {
			ShareInfoManager.setIsLogin(UserFindPwdActivity.this,true);
			//userinfo
			ShareInfoManager.setToken(UserFindPwdActivity.this,rlt.Token);
			ShareInfoManager.setUserPhone(UserFindPwdActivity.this,nameString);
			rlt = DataHelper.getUserInfo(UserFindPwdActivity.this);
			// A failed profile fetch does not change the outcome: message 3 is still sent and the
			// screen closes.
			if (rlt != null && rlt.Result == 1 && rlt.data!=null) {
				try {
					ShareInfoManager.setUserPic(context,rlt.data.getString("img"));
					ShareInfoManager.setUserSex(context,rlt.data.getString("sex"));
					ShareInfoManager.setUserName(context,rlt.data.getString("user_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(3);
		} else {
			if (rlt != null) {
				Message msg = new Message();
				msg.obj = rlt.Info;
				msg.what = 2;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and dialogs sent
	 * from either worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				HaloToast.showInfoDialog(UserFindPwdActivity.this, getResources()
						.getString(R.string.app_name), "登录失败，服务器连接失败,请稍后在试",
						null);
				break;
			case 2:
				dismissWaitDialog();
				if (msg.obj != null)
					HaloToast.showInfoDialog(UserFindPwdActivity.this,
							getResources().getString(R.string.app_name),
							(String) msg.obj, null);
				else
					HaloToast.showInfoDialog(UserFindPwdActivity.this,
							getResources().getString(R.string.app_name),
							"登录失败,请稍后在试", null);
				break;
			case 3:
				dismissWaitDialog();
				loginOk();
				break;
			case 4:
				loginOk();
				break;
			case 5:// 验证码发送成功
				dismissWaitDialog();
				waitCount=60;
				btn_yanzhengma.setEnabled(false);
				btn_yanzhengma.setText("请等"+waitCount+"S");
				HaloToast.showInfoDialog(UserFindPwdActivity.this,
						getResources().getString(R.string.app_name),
						"短信验证码获取成功", null);
				// Starts a one-second tick, replacing one still running. After 60 ticks the button
				// is enabled again.
				mHandler.removeMessages(7);
				mHandler.sendEmptyMessageDelayed(7, 1000);
				break;
			case 6:
				dismissWaitDialog();
				HaloToast.showInfoDialog(UserFindPwdActivity.this,
						getResources().getString(R.string.app_name),
						"短信验证码获取失败", null);
				break;
			// Each tick shows the remaining seconds and schedules the next one; at zero no new
			// tick is posted, which ends the chain.
			case 7:
				if(!isfinish){
					waitCount--;
					if(waitCount<=0){
						btn_yanzhengma.setEnabled(true);
						btn_yanzhengma.setText("验证码");
					}else{
						btn_yanzhengma.setText("请等"+waitCount+"S");
						mHandler.sendEmptyMessageDelayed(7, 1000);
					}
				}
			default:
				break;
			}
		}
	};
	boolean isfinish=false;
	/**
	 * Requests an SMS code for nameString, passing 0 as the second argument; it sends 0 first,
	 * then 5 on Result 1 or 6 otherwise.
	 */
	public class RegesitThead implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			ResultModel rlt = DataHelper.getYanZhengMa(UserFindPwdActivity.this,
					nameString, 0);
			if (rlt != null && rlt.Result == 1) {
				mHandler.sendEmptyMessage(5);
			} else {
				mHandler.sendEmptyMessage(6);
			}
		}
	}
}
