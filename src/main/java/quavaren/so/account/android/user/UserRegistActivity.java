/*
 * Registration screen that takes a phone account, password and verification code, can request an
 * SMS code, and registers the account. Two runnables do the network work: RegesitThead requests a
 * code for nameString, and the activity's own run() registers and, on success, stores the login
 * state, token and phone and then fetches the profile. Both report to mHandler with message codes.
 * The handler drives the wait dialog, the result dialogs and the countdown on btn_yanzhengma, and
 * it closes the screen on success. nameString, pwdString and noteString are filled on the main
 * thread before a worker starts, and the worker then reads them.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.activitys.MainActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class UserRegistActivity extends BaseActivity implements Runnable, android.view.View.OnClickListener {

    /**
     * Starts true, so the agreement counts as accepted by default. Registration proceeds only
     * while this is true, and tapping btn_checked toggles it along with its image.
     */
    boolean isChecked = true;
    Context context = null;

    ImageView btn_checked;
    Button btn_yanzhengma;
    Button btn_member_login;
    TextView btn_xiyi;
    TextView btn_xiyiex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_regist_activity);
        context = this;
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
        btn_member_login = (Button) findViewById(R.id.btn_login);
        btn_xiyi = (TextView) findViewById(R.id.btn_xiyi);
        btn_xiyiex = (TextView) findViewById(R.id.btn_xiyiex);
        btn_checked = (ImageView) findViewById(R.id.btn_checked);
        btn_xiyi.setOnClickListener(this);
        btn_xiyiex.setOnClickListener(this);
        btn_checked.setOnClickListener(this);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        // findViewById returns null when the layout has no view with this id, and in that case
        // hiding the view is skipped.
        if (btn_ok != null) {
            btn_ok.setVisibility(View.GONE);
        }
        load();
        changeSkin();
    }

    @Override
    public void changeSkin() {
    }

    private void load() {
        mPhoneNumber = (EditText) findViewById(R.id.edit_login_phone_num);
        mCode = (EditText) findViewById(R.id.edit_login_password);
        // Prefills the field with the last stored phone, which run() writes after a successful
        // registration.
        mPhoneNumber.setText(ShareInfoManager.getUserPhone(this));
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        // setCompoundDrawables draws a drawable using only its existing bounds, so each icon is
        // given a 35x35 box first. The same drawable11 is shared by the code and password fields.
        drawable1 = this.getResources().getDrawable(R.drawable.usericon);
        drawable1.setBounds(0, 0, 35, 35);
        drawable11 = this.getResources().getDrawable(R.drawable.souicon);
        drawable11.setBounds(0, 0, 35, 35);
        mPhoneNumber.setCompoundDrawables(drawable1, null, null, null);
        mCode.setCompoundDrawables(drawable11, null, null, null);
        edit_pwd.setCompoundDrawables(drawable11, null, null, null);
    }

    private void loginOk() {
        finish();
    }

    private EditText mPhoneNumber;
    private EditText mCode;
    private EditText edit_pwd;
    String nameString = "";
    String noteString = "";
    String pwdString = "";
    Drawable drawable1 = null;
    Drawable drawable11 = null;

    /**
     * Ignores the request and result codes: any returning activity sends the user to MainActivity,
     * and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * The checks run in order: network, then account, then password, then code. The first one that
     * fails shows its dialog and stops. For example, if both the account and the password are
     * empty, only the account message appears. The worker starts only when all checks pass.
     */
    private void userRegist() {

        if (!NetUtil.isNetworkAvailable(this)) {
            HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "没有可用的网络,请开启GPRS或WIFI网络连接.",
                    null);
        } else {
            nameString = mPhoneNumber.getText().toString();
            noteString = mCode.getText().toString();
            pwdString = edit_pwd.getText().toString();
            if (TextUtils.isEmpty(nameString)) {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "账号不能为空", null);
            } else if (TextUtils.isEmpty(pwdString)) {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "密码不能为空", null);
            } else if (TextUtils.isEmpty(noteString)) {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "验证码不能为空", null);
            } else {
                new Thread(this).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        btnClicked(v);
    }

    public void btnClicked(View view) {
        if (view.getId() == R.id.btn_login) {
            if (isChecked) {
                userRegist();
            } else {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "需要同意用户安全协议", null);
            }
        } else if (view.getId() == R.id.btn_xiyi || view.getId() == R.id.btn_xiyiex) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", ConfigInfo.http_xiyi_url);
            intent.putExtra("title", "用户安全协议");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_checked) {
            isChecked = !isChecked;
            if (isChecked) {
                btn_checked.setImageResource(R.drawable.schecked);
            } else {
                btn_checked.setImageResource(R.drawable.scheckno);
            }
        } else if (view.getId() == R.id.btn_yanzhengma) {
            nameString = mPhoneNumber.getText().toString();
            // Only emptiness is checked here. The code request uses whatever the phone field
            // holds.
            if (nameString == null || nameString.equals("")) {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "账号不能为空", null);
            } else {
                nameString = mPhoneNumber.getText().toString();
                new Thread(new RegesitThead()).start();
            }
        } else if (view.getId() == R.id.btn_nologin) {
            // Marks the user as not logged in before opening the main screen.
            ShareInfoManager.setIsLogin(this, false);
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the countdown tick, so a tick already queued when the screen is destroyed does
        // nothing and schedules no further ticks.
        isfinish = true;
    }

    /**
     * Seconds left before btn_yanzhengma can request another code.
     */
    int waitCount = 60;

    // 5 starts the verification code countdown, 7 ticks it once per second
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Message 1 means Regist returned null. Message 2 carries the server's Info text
                // in obj, and a generic message is shown when that text is null. Message 3 means
                // registration succeeded.
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    dismissWaitDialog();
                    HaloToast.showInfoDialog(UserRegistActivity.this, getResources().getString(R.string.app_name),
                            "登录失败，服务器连接失败,请稍后在试", null);
                    break;
                case 2:
                    dismissWaitDialog();
                    if (msg.obj != null) {
                        HaloToast.showInfoDialog(UserRegistActivity.this, getResources().getString(R.string.app_name),
                                (String) msg.obj, null);
                    } else {
                        HaloToast.showInfoDialog(UserRegistActivity.this, getResources().getString(R.string.app_name),
                                "登录失败,请稍后在试", null);
                    }
                    break;
                case 3:
                    dismissWaitDialog();
                    loginOk();
                    break;
                case 4:
                    loginOk();
                    break;
                case 5: {
                    dismissWaitDialog();
                    // Restarts the countdown at 60 and locks the button, replacing a tick still
                    // running. The first tick follows after 1 s. After 59 ticks the text reads 1S, and the 60th tick reaches 0 and
                    // re-enables the button, about 60 s in all.
                    waitCount = 60;
                    btn_yanzhengma.setEnabled(false);
                    btn_yanzhengma.setText("请等" + waitCount + "S");
                    HaloToast.showInfoDialog(UserRegistActivity.this, getResources().getString(R.string.app_name),
                            "短信验证码获取成功", null);
                    mHandler.removeMessages(7);
                    mHandler.sendEmptyMessageDelayed(7, 1000);
                }
                break;
                case 6:
                    dismissWaitDialog();
                    HaloToast.showInfoDialog(UserRegistActivity.this, getResources().getString(R.string.app_name),
                            "短信验证码获取失败", null);
                    break;
                case 7:
                    if (!isfinish) {
                        waitCount--;
                        // For example, at waitCount 2 the tick shows 1S and schedules another; the
                        // next tick reaches 0, re-enables the button and stops rescheduling.
                        if (waitCount <= 0) {
                            btn_yanzhengma.setEnabled(true);
                            btn_yanzhengma.setText("验证码");
                        } else {
                            btn_yanzhengma.setText("请等" + waitCount + "S");
                            mHandler.sendEmptyMessageDelayed(7, 1000);
                        }
                    }
                    break;
            }
        }
    };
    boolean isfinish = false;

    /**
     * Asks the server for a code for the nameString captured on the main thread. Message 5 starts
     * the countdown, and message 6 reports failure, including a null result.
     */
    public class RegesitThead implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            ResultModel rlt = DataHelper.getYanZhengMa(UserRegistActivity.this, nameString, 0);
            if (rlt != null && rlt.Result == 1) {
                mHandler.sendEmptyMessage(5);
            } else {
                mHandler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(0);
        ResultModel rlt = null;
        // Sends the account, password and code read in userRegist. A null result means no usable
        // response was received.
        rlt = DataHelper.Regist(this, nameString, pwdString, noteString);
        if (rlt != null) {
            if (rlt.Result == 1) {
                // The login flag, token and phone are stored before the profile request is made.
                ShareInfoManager.setIsLogin(this, true);

                ShareInfoManager.setToken(this, rlt.Token);
                ShareInfoManager.setUserPhone(this, nameString);
                rlt = DataHelper.getUserInfo(this);
                // A failed profile fetch or a JSONException does not block success, because
                // message 3 is sent either way. getString throws on a missing key, so fields after
                // that key are not stored. For example, if "sex" is missing, the picture is saved
                // but the gender and name are not.
                if (rlt != null && rlt.Result == 1) {
                    if (rlt.data != null) {
                        try {
                            ShareInfoManager.setUserPic(context, rlt.data.getString("img"));
                            ShareInfoManager.setUserSex(context, rlt.data.getString("sex"));
                            ShareInfoManager.setUserName(context, rlt.data.getString("user_name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mHandler.sendEmptyMessage(3);
            } else {
                // The server's Info text goes to the handler in obj and is shown as the failure
                // reason.
                Message msg = new Message();
                msg.obj = rlt.Info;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }
}
