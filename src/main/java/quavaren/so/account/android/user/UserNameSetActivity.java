/*
 * Lets the user change their display name and upload it. Confirm saves the typed name in
 * ShareInfoManager, then a worker thread builds a UserModel from the stored name, sex and picture
 * and sends it with DataHelper.upUserInfo. The thread posts a code to mHandler, which either shows
 * a failure dialog or saves the name again, sets result 1 and closes.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.com.android.R;

public class UserNameSetActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	TextView btn_name;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
			case 1:
				dismissWaitDialog();
				// The name saved locally before the upload stays saved after this failure.
				HaloToast.showInfoDialog(context, context.getResources().getString(R.string.app_name), "保存失败", null);
				break;
			case 2:
				dismissWaitDialog();
				ok();
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_profile_name);
		context = this;

		
		((TextView)findViewById(R.id.title)).setText("设置姓名");
		((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		btn_name = (EditText) findViewById(R.id.btn_name);
		// The stored name is only a hint, so the field starts empty and Confirm without typing
		// shows the toast.
		btn_name.setHint(ShareInfoManager.getUserName(UserNameSetActivity.this));
	}

	private void ok() {
		ShareInfoManager.setUserName(context, btn_name.getText().toString());
		// Result code 1 reaches an activity that started this one for a result.
		setResult(1);
		finish();
	}

	@Override
	public void changeSkin() {

	}

	@Override
	public void onClick(View arg0) {
		btnClick(arg0);

	}

	public void btnClicked(View v) {
		btnClick(v);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Only the length is checked, so a name made of spaces passes.
			if (btn_name.getText().toString().length() > 0) {
				ShareInfoManager.setUserName(context, btn_name.getText().toString());
				new Thread(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
						// Gender code: "女" maps to 2, and anything else, including a null sex,
						// maps to 1.
						int sexv = 1;
						// Read back from storage after the write above, so the typed name is what
						// gets uploaded.
						String name = ShareInfoManager.getUserName(context);
						String sex = ShareInfoManager.getUserSex(context);
						if (sex != null && sex.equals("女"))
							sexv = 2;

						UserModel user = new UserModel();
						user.UserName = name;
						user.UserGender = sexv;
						user.UserPic = ShareInfoManager.getUserPic(context);

						ResultModel rlt = DataHelper.upUserInfo(context, user);
						if (rlt != null && rlt.Result == 1) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(1);
						}

					}
				}).start();
			} else {
				Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
