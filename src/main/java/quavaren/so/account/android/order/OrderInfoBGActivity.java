/*
 * Shows one parcel order and lets the user dial the driver or send a status change. onCreate reads
 * the order number, and run fetches the order on a worker thread. It then fills m_order from the
 * JSON on the UI thread and calls initData to paint the views. StatusThead posts a new status and,
 * on success, calls run again on its own thread to reload. Both workers send messages 0 and 1 to
 * mHandler around their network call, so the wait dialog is shown and then hidden.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class OrderInfoBGActivity  extends BaseActivity implements Runnable,View.OnClickListener,DialogInterface.OnClickListener {
	
	String order_num = "";
	/**
	 * Reset to 4 in onCreate and passed unchanged to every getOrderDetail call.
	 */
	public int mtype = 4;
	/**
	 * Stays null until the first successful fetch, and the click handlers check it before they
	 * read any of its fields.
	 */
	OrderModel m_order = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_baoguo);
		// A missing extra yields null, which is passed on as is to both DataHelper requests.
		order_num = getIntent().getStringExtra("order_num");
		mtype = 4;
		initView();
		
		TextView text = (TextView)findViewById(R.id.title);
		text.setText("包裹详情");
	}
	
	public TextView txt_username,txt_userphone,txt_remark,txt_addr,txt_kuaidiyuan,btn_phone;
	public ImageView img_status;
	public Button btn_receive;
	
	/**
	 * Must run after setContentView, because it looks up the layout's views; it wires both
	 * listeners before it starts the first load.
	 */
	public void initView(){
		Button btn = (Button)findViewById(R.id.btn_ok);
		btn.setVisibility(View.GONE);

		txt_username = (TextView)findViewById(R.id.txt_username);
		txt_userphone = (TextView)findViewById(R.id.txt_userphone);
		txt_remark = (TextView)findViewById(R.id.txt_remark);
		txt_addr = (TextView)findViewById(R.id.txt_addr);
		img_status = (ImageView)findViewById(R.id.img_status);
		btn_phone = (TextView)findViewById(R.id.btn_phone);
		txt_kuaidiyuan = (TextView)findViewById(R.id.txt_kuaidiyuan);
		btn_receive = (Button)findViewById(R.id.btn_receive);

		if (btn_receive != null) {
			btn_receive.setOnClickListener(this);
		}
		if (btn_phone != null) {
			btn_phone.setOnClickListener(this);
		}
		new Thread(this).start();
	}
	
	/**
	 * Runs on the UI thread after a fetch with Result 1, so the views always show the latest
	 * m_order.
	 */
	public void initData(){
		if (m_order != null) {
			txt_kuaidiyuan.setText(m_order.siji.userInfo.UserName+":"+m_order.siji.userInfo.UserPhone);
			// Status 0 keeps the receive button usable; any other status hides it and shows the
			// other status image.
			if (m_order.status == 0) {
				btn_receive.setEnabled(true);
				btn_phone.setEnabled(true);
				img_status.setBackgroundResource(R.drawable.order_status_1);
			}else{
				btn_phone.setEnabled(true);
				img_status.setBackgroundResource(R.drawable.order_status_6);
				btn_receive.setVisibility(View.GONE);
			}
			txt_addr.setText(m_order.startAddr.addr);
			txt_remark.setText(m_order.startAddr.remark);
			txt_username.setText(m_order.lxUser.UserName);
			txt_userphone.setText(m_order.lxUser.UserPhone);		
		}else{
			btn_receive.setEnabled(false);
			btn_phone.setEnabled(false);
		}
		
	}
	
	/**
	 * Forwards to onClick so that both entry points share one dispatch on the view id.
	 */
	public void btnClicked(View btn){
		 onClick(btn);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return with request code 1 reloads the order, whatever the result code.
		if (requestCode == 1) {
			new Thread(this).start();
		}
	}
	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_phone) {
			// order details may not be loaded yet
			if (m_order == null) {
				return;
			}
			// Dials the driver's phone taken from the order, not the contact shown in
			// txt_userphone.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+m_order.siji.userInfo.UserPhone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if(btn.getId() == R.id.btn_receive){
			// The null check also protects StatusThead, which reads m_order.type; a second press
			// after the status changes is ignored once the reload sets a nonzero status.
			if (m_order != null && m_order.status == 0) {
				new Thread(new StatusThead(-1, "用户取消订单")).start();
			}
		}else if(btn.getId() == R.id.btn_cancel){
			finish();
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {		
	}
	
	@Override
	public void changeSkin(){
		
	}

	
	/**
	 * Created along with the activity, so its messages run on the UI thread and worker threads can
	 * use it to toggle the wait dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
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
	 * Written by the worker before runOnUiThread posts the reader, so the posted code sees this
	 * call's result.
	 */
	ResultModel rlt = null;
	
	/**
	 * Calls run directly, so it blocks the calling thread; StatusThead calls it from its own
	 * worker.
	 */
	public void refreshInfo(){
		run();
	}

	
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		rlt = DataHelper.getOrderDetail(this, order_num, mtype);
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rlt != null) {
					if (rlt.Result == 1 && rlt.data != null) {
						// If a key is missing, getString throws, and fields set before it keep
						// their new values; initData still runs on that partly filled model.
						try {
							JSONObject jsobj = rlt.data;
							m_order = new OrderModel();
							m_order.no = jsobj.getString("order_num");
							
							m_order.startAddr.addr = jsobj.getString("start_address");
							m_order.startAddr.remark = jsobj.getString("start_remark");
							m_order.lxUser.UserName = jsobj.getString("start_people");
							m_order.lxUser.UserPhone = jsobj.getString("start_phone");

							m_order.siji.userInfo.UserName = jsobj.getString("order_driver");
							m_order.siji.userInfo.UserPhone = jsobj.getString("driver_phone");
							
							m_order.status = jsobj.getInt("order_status");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initData();
					}else{
						HaloToast.showInfoDialog(OrderInfoBGActivity.this, getResources().getString(R.string.app_name), rlt.Info, null);
					}
				}else{
					HaloToast.showInfoDialog(OrderInfoBGActivity.this, getResources().getString(R.string.app_name), "获取订单信息失败", null);
				}
			}
		});
	}
	
	/**
	 * Sends m_status and m_reamrk for the current order and reports the outcome in a dialog.
	 */
	public class StatusThead implements Runnable{
		public StatusThead(int status,String remark) {
			m_status = status;
			m_reamrk = remark;
		}
		
		/**
		 * Shadows the activity's rlt, so the status result and the reload result never overwrite
		 * each other.
		 */
		ResultModel rlt = null;
		int m_status;
		String m_reamrk;
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			rlt = DataHelper.upOrderStatus(OrderInfoBGActivity.this, order_num, m_order.type, m_status, m_reamrk);
			mHandler.sendEmptyMessage(1);
			if (rlt != null) {
				if (rlt.Result == 1) {
					// The reload posts its UI update first and the success dialog is posted after
					// it, so the dialog opens over the refreshed views.
					refreshInfo();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (rlt != null) {
								HaloToast.showInfoDialog(OrderInfoBGActivity.this, getResources().getString(R.string.app_name), rlt.Info, OrderInfoBGActivity.this);
							}
						}
					});
					
				}else{
					// A nonzero Result shows a fixed failure text instead of rlt.Info.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HaloToast.showInfoDialog(OrderInfoBGActivity.this, getResources().getString(R.string.app_name), "订单信息提交失败", null);
						}
					});
				}
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						HaloToast.showInfoDialog(OrderInfoBGActivity.this, getResources().getString(R.string.app_name), "订单信息提交失败", null);
					}
				});
			}
		}
		
	}

}
