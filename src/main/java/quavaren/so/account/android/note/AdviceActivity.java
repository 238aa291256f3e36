/*
 * Lets the user type feedback, submits it on a background thread and reports the outcome in a
 * dialog. A save click goes to btnClicked, which checks the text and starts a thread running
 * run(). run() makes a blocking upload call and, through mHandler on the UI thread, shows and then
 * dismisses a wait dialog. It then posts the result dialog. Only the success dialog gets this
 * activity as its listener, so closing it finishes the screen.
 */
package quavaren.so.account.android.note;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

/**
 * The activity is its own background task, through run(), and its own listener for both view
 * clicks and dialog buttons.
 */
public class AdviceActivity extends BaseActivity implements Runnable, View.OnClickListener, DialogInterface.OnClickListener {
	private EditText mKey;
	Button btn_save;
	String info = "";
	/**
	 * The no-arg Handler binds to the looper of the thread that builds the activity, the UI
	 * thread. Messages sent from run() therefore touch the dialog on that thread: 0 shows it and 1
	 * dismisses it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					showWaitDialog(); // 这里显示进度
					break;
				case 1:
					dismissWaitDialog(); // 这里清除进度显示
					break;
				default:
					break;
			}
		}
	};
	/**
	 * One instance is reused for every submission; only Content is filled before upload.
	 */
	AdviceModel advice = new AdviceModel();
	/**
	 * Written by the worker thread and read afterwards inside the runnable it posts to the UI
	 * thread.
	 */
	ResultModel rlt = null;


	TextView labeltitle;
	FrameLayout title_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_advice_activity);

		mKey = (EditText) findViewById(R.id.txt_info);

		Button ok = (Button) findViewById(R.id.btn_ok);
		ok.setVisibility(View.GONE);
		btn_save = (Button) findViewById(R.id.btn_save);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("意见反馈");

		//换肤
		labeltitle = (TextView) findViewById(R.id.labeltitle);
		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		changeSkin();

		btn_save.setOnClickListener(this);

	}




	@Override
	public void changeSkin() {
	}
	public void btnClicked(View v) {
		if (v.getId() == R.id.btn_save) {

			info = mKey.getText().toString();
			// At least two characters are required; "a" falls through to the prompt dialog and
			// starts no upload.
			if (info != null && info.length() > 1) {
				advice.Content = info;
				Thread t = new Thread(this);
				t.start();
			}
            else
            {
                HaloToast.showInfoDialog(this,getResources().getString(R.string.app_name),"请输入你的忠实意见",null);
            }
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		}

	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		advice.Content = info;
		// Blocking network call, which is why it runs off the UI thread. A null result is reported
		// as a failure below.
		rlt = DataHelper.upAdvice(this, advice);
		// Queued before the result runnable is posted, so the wait dialog is dismissed before the
		// result dialog appears.
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (rlt != null) {
					// Result 1 means success. Passing the activity as listener makes the dialog's
					// button finish it; other results leave the text in place for another try.
					if (rlt.Result == 1) {
						HaloToast.showInfoDialog(AdviceActivity.this,getResources().getString(R.string.app_name), rlt.Info,AdviceActivity.this);

					} else {
						HaloToast.showInfoDialog(AdviceActivity.this,getResources().getString(R.string.app_name), rlt.Info,null);
					}
				} else {
					HaloToast.showInfoDialog(AdviceActivity.this,getResources().getString(R.string.app_name), "提交失败",null);
				}

			}
		});

	}

	/**
	 * Called by the success dialog's button, whichever button it is.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		this.finish();

	}
	@Override
	public void onClick(View v) {
		this.btnClicked(v);
	}
}
