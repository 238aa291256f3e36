/*
 * Collects the invoice details for orders picked on the list screen and uploads them once. The
 * amount and the order numbers arrive as the intent extras "bill_money" and "bill_nos". Tapping
 * Next copies the form, the amount and the numbers into kaipai, disables itself and starts run()
 * on a new thread. run() calls DataHelper.upKaiPiaoInfo between Handler messages that show and
 * hide the wait dialog, then shows the outcome on the UI thread. After a successful upload, the
 * dialog's button returns result 1 and closes the screen.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.KaiPiaoModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

// 开票信息Activity
public class KaiPiaoActivity extends BaseActivity implements Runnable,
		View.OnClickListener, DialogInterface.OnClickListener {

	TextView txt_money;
	public EditText txt_title;
	public EditText txt_mail;
	public EditText txt_no;
	public EditText txt_addr;

	Button btn_dianzi;
	

	String order_nums = "";
	/**
	 * Starts true, so an untouched toggle submits bill_status "2". Each btn_dianzi tap flips it
	 * and swaps the check drawable to match.
	 */
	boolean isDianZi = true;

	/**
	 * One model is reused for every submission, and each Next tap overwrites all of its fields
	 * before the thread starts.
	 */
	KaiPiaoModel kaipai = new KaiPiaoModel();

	/**
	 * The worker thread posts to this handler: message 0 shows the wait dialog and message 1
	 * dismisses it. Created during construction, it runs these on the main thread.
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
				break;
			}
		}
	};

	/**
	 * Written by run() on the worker thread and read in the Runnable it posts. Null means the
	 * upload gave no result.
	 */
	ResultModel rlt = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_kaipiao_activity);

		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_title = (EditText) findViewById(R.id.txt_title);
		txt_mail = (EditText) findViewById(R.id.txt_mail);
		txt_no = (EditText) findViewById(R.id.txt_no);
		txt_addr = (EditText) findViewById(R.id.txt_addr);

		btn_dianzi = (Button) findViewById(R.id.btn_dianzi);

		// Filled by KaiPiaoListActivity: a StringHelper.ConvertToMoney string and the chosen order
		// numbers joined with commas.
		txt_money.setText(getIntent().getStringExtra("bill_money"));
		order_nums = getIntent().getStringExtra("bill_nos");

		TextView mTxtCommonTitle = (TextView) findViewById(R.id.title);
		mTxtCommonTitle.setText("开票信息");
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// Hidden, so btn_next is the only button that submits.
		btn_ok.setVisibility(View.GONE);

		btn_dianzi.setOnClickListener(this);
	}

	public void btnClicked(View v) {
		onClick(v);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_dianzi) {
			isDianZi = !isDianZi;

			if (isDianZi) {
				btn_dianzi.setBackgroundResource(R.drawable.schecked);
			} else {
				btn_dianzi.setBackgroundResource(R.drawable.scheckno);
			}

		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_next) {
			kaipai.bill_mail = txt_mail.getText().toString();
			kaipai.bill_title = txt_title.getText().toString();
			kaipai.bill_addr = txt_addr.getText().toString();
			kaipai.bill_no = txt_no.getText().toString();

			// The amount is read back from the displayed text, so the upload sends exactly the
			// string the list screen passed in.
			kaipai.bill_money = txt_money.getText().toString();
			kaipai.order_num_array = order_nums;

			if (isDianZi) {
				kaipai.bill_status = "2";
			} else {
				kaipai.bill_status = "1";
			}

			// 提交开票信息
			Thread thread = new Thread(this);
			// The upload runs in run() off the UI thread. Next stays disabled until a failure is
			// shown, so a second tap starts no second submission.
			v.setEnabled(false);
			thread.start();
		}
	}

	@Override
	public void run() {

		// Sent in this order so the wait dialog is up before the blocking call and comes down
		// after it, whatever the result.
		mHandler.sendEmptyMessage(0);
		rlt = DataHelper.upKaiPiaoInfo(this, kaipai);
		mHandler.sendEmptyMessage(1);

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Next is enabled again on a null result or a Result other than 1. After a success
				// it stays disabled, because the dialog closes the screen.
				findViewById(R.id.btn_next).setEnabled(rlt == null || rlt.Result != 1);

				if (rlt != null) {
					if (rlt.Result == 1) {
						// On success this activity is the dialog listener, so pressing its button
						// runs onClick(DialogInterface, int).
						HaloToast
								.showInfoDialog(
										KaiPiaoActivity.this,
										KaiPiaoActivity.this
												.getResources().getString(
														R.string.app_name),
										rlt.Info,
										KaiPiaoActivity.this);
					} else {
						// Failure dialogs get no listener, so the form stays open with Next
						// enabled for another try.
						HaloToast.showInfoDialog(KaiPiaoActivity.this,
								KaiPiaoActivity.this.getResources().getString(
										R.string.app_name), rlt.Info, null);
					}
				} else {
					HaloToast.showInfoDialog(KaiPiaoActivity.this,
							KaiPiaoActivity.this.getResources().getString(
									R.string.app_name), "提交失败", null);
				}
			}
		});
	}

	@Override
	public void changeSkin() {

	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Result code 1 under request code 1 makes KaiPiaoListActivity.onActivityResult reload its
		// first page.
		setResult(1);
		finish();
	}

}
