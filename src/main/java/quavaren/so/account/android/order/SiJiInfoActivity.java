/*
 * Shows a driver's name, phone, vehicle and rating. The name and phone come from the launching
 * intent. onCreate fills the title from the extras and starts run on a worker thread. run fetches
 * the driver by phone number and then, on the UI thread, builds an OrderModel from the JSON. It
 * then calls initData to fill the vehicle and rating fields. mHandler shows the wait dialog before
 * the request and hides it after.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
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

public class SiJiInfoActivity extends BaseActivity implements Runnable,View.OnClickListener,DialogInterface.OnClickListener {
	String order_num = "";
	/**
	 * Overwritten by the type extra when present; otherwise it stays 1.
	 */
	public int mtype = 1;
	OrderModel m_order = null;
	String driver_phone;
	String driver_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_siji_info);
		order_num = getIntent().getStringExtra("order_num");
		mtype = getIntent().getIntExtra("type", mtype);
		// This phone number is the only key sent to getDriverInfo, and both it and the name stay
		// as given: the response never replaces them.
		driver_phone = getIntent().getStringExtra("driver_phone");
		driver_name = getIntent().getStringExtra("driver_name");
		initView();
		new Thread(this).start();
	}
	
	ImageView img_icon;
	TextView txt_title,txt_type,txt_info,txt_no,txt_pingjia,txt_num;
	public void initView(){
		Button btn = (Button)findViewById(R.id.btn_ok);
		btn.setVisibility(View.GONE);
		btn = (Button)findViewById(R.id.btn_cancel);
		btn.setOnClickListener(this);
		
		img_icon = (ImageView)findViewById(R.id.img_icon);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_type = (TextView)findViewById(R.id.txt_type);
		txt_info = (TextView)findViewById(R.id.txt_info);
		txt_no = (TextView)findViewById(R.id.txt_no);
		txt_pingjia = (TextView)findViewById(R.id.txt_pingjia);
		txt_num = (TextView)findViewById(R.id.txt_num);
		// Shown before the request returns, so the title is filled even if the fetch fails.
		txt_title.setText(driver_name+":"+driver_phone);
	}
	
	/**
	 * Does nothing while m_order is null, leaving only the title that initView set.
	 */
	public void initData(){
		if (m_order != null) {
			txt_title.setText(m_order.siji.userInfo.UserName+":"+m_order.siji.userInfo.UserPhone);
			txt_type.setText(m_order.siji.car.typeText);
			txt_info.setText(m_order.siji.car.info);
			txt_no.setText(m_order.siji.car.no);
			// num1 is shown as a star count and num as an order count; for example, 5 and 120
			// become "5星" and "120单".
			txt_pingjia.setText(m_order.siji.num1+"星");
			txt_num.setText(m_order.siji.num+"单");
		}
	}
	
	public void btnClicked(View btn){
		 onClick(btn);
	}
	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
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
	 * Built along with the activity, so the worker's messages 0 and 1 run on the UI thread to show
	 * and hide the wait dialog.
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
	 * Set by the worker before runOnUiThread posts the code that reads it.
	 */
	ResultModel rlt = null;
	
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		rlt = DataHelper.getDriverInfo(this, driver_phone);
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rlt != null) {
					if (rlt.Result == 1 && rlt.data != null) {
						try {
							JSONObject jsobj = rlt.data;
							m_order = new OrderModel();
							
							// Name and phone come from the extras, not the response, so initData
							// sets the same title initView did.
							m_order.siji.userInfo.UserName = driver_name;
							m_order.siji.userInfo.UserPhone = driver_phone;
							
							// Codes 1 to 4 each get their own label, and any other value, such as
							// 0 or 7, falls to the last label; for example, 3 picks the third.
							m_order.siji.car.type = jsobj.getInt("car_type");
							if (m_order.siji.car.type == 1) {
								m_order.siji.car.typeText = "面包车";
							}else if(m_order.siji.car.type == 2){
								m_order.siji.car.typeText = "轻货车";
							}else if(m_order.siji.car.type == 3){
								m_order.siji.car.typeText = "小货车";
							}else if(m_order.siji.car.type == 4){
								m_order.siji.car.typeText = "中货车";
							}else{
								m_order.siji.car.typeText = "冷链车";
							}
							
							m_order.siji.car.info = jsobj.getString("car_color");
							m_order.siji.car.no = jsobj.getString("driver_plate");
							
							m_order.siji.num = jsobj.getInt("driver_order_num");
							m_order.siji.num1 = jsobj.getInt("driver_grade");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						initData();
					}else{
						HaloToast.showInfoDialog(SiJiInfoActivity.this, getResources().getString(R.string.app_name), rlt.Info, null);
					}
				}else{
					HaloToast.showInfoDialog(SiJiInfoActivity.this, getResources().getString(R.string.app_name), "获取司机信息失败", null);
				}
			}
		});
	}
}
