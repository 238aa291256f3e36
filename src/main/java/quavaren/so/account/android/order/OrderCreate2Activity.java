/*
 * Final step of creating a delivery order: it takes the order details passed in by the previous
 * screen, loads per-city price rates, shows the fee, lets the user pick a payment method and a
 * coupon, then submits the order and opens payment. onCreate runs initData to fill m_order from
 * the Intent and initView to bind views, then starts PriceThead, which fetches rates on a worker
 * thread and posts opMoney to the UI thread; opMoney sets isPriceOk. Pressing next either submits
 * through run() on a new thread or, if prices are not loaded yet, only starts PriceThead again. A
 * successful upload opens PayActivity (request 1), whose return leads to OrderInfoActivity;
 * coupons come back from YouHuiActivity (request 8) through its static currItem. Worker threads
 * send message 0 or 1 to mHandler to show or hide the wait dialog.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;

import sobase.rtiai.util.common.DayInfo;
import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.common.StringHelper;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

/**
 * Implements Runnable so the activity itself can be the order-upload task started from the next
 * button; the DialogInterface listener method is empty.
 */
public class OrderCreate2Activity extends BaseActivity implements Runnable, View.OnClickListener, DialogInterface.OnClickListener{

	
   /**
    * Fields ending in 1 describe the destination and go to m_order.endAddr and shouHuoUser; the
    * others describe the start and go to startAddr and faHuoUser.
    */
   public String maddr1,mlat1,mlng1,mremark1,muserName1,muserPhone1;
   public String maddr,mlat,mlng,mremark,muserName,muserPhone;
   /**
    * These initial values are the defaults kept when the Intent has no matching extra.
    */
   public boolean iswu = true,issiji=true,ischangwen=true;
   public boolean iszhizhihuidan = false,ispaizhao = false,isxiaotuiche = false, isfancheng = false,isbanyun = false;
   /**
    * Distance in metres: onCreate shows it divided by 1000 as kilometres, and opMoney divides by
    * 1000.0 when charging the per-kilometre rate.
    */
   public int mdistance;
   public String time,lxusername,lxphone;
   public String oderremark,mtitle,mweight,mnet,mnum;
   public boolean istype1,istype2,istype3,istype4;
   /**
    * Fee in hundredths of a currency unit, since opMoney multiplies every rate by 100; it stays 0
    * until opMoney runs.
    */
   public  int money;
   /**
    * Stored 0-based here but sent as paytype + 1 in m_order.fee.payType.
    */
   public int paytype = 0;// 0,账户余额,1支付宝,2微信
   /**
    * 1, 2 and 3 select a pricing branch in opMoney and a title in initView; any other value gets
    * the default title and leaves money unchanged in opMoney.
    */
   public int m_type = 0;
   public int car_type = 1;
   OrderModel m_order = new OrderModel();
   TextView txt_youhuijuanex,txt_youhuijuan;
    /**
     * Agreement checkbox state; it starts checked, and the order is only submitted while it is
     * true.
     */
    boolean isChecked = true; 
    ImageView btn_checked;
    TextView btn_xiyi,btn_xiyiex;
   Context context = null;
   TextView txt_distance;
   Button txt_zhanghuyue,txt_zhifubao,txt_weixin;
   TextView txt_money,txt_moneydetail,txt_timeout;
   
   /**
    * Exactly one of the three payment buttons gets the checked drawable for paytype 0 to 2; any
    * other value leaves all three unchecked.
    */
   public void setSelect(){
	   if(paytype == 0){
		   txt_zhanghuyue.setBackgroundResource(R.drawable.schecked);
	   }
	   else{
		   txt_zhanghuyue.setBackgroundResource(R.drawable.scheckno);
	   }
	   if(paytype == 1){
		   txt_zhifubao.setBackgroundResource(R.drawable.schecked);
	   }
	   else{
		   txt_zhifubao.setBackgroundResource(R.drawable.scheckno);
	   }
	   if(paytype == 2){
		   txt_weixin.setBackgroundResource(R.drawable.schecked);
	   }
	   else{
		   txt_weixin.setBackgroundResource(R.drawable.scheckno);
	   }
   }
   /**
    * Must run after initData because it reads m_type and money; at that point money is still 0, so
    * the fee label shows zero until opMoney replaces it.
    */
   public void initView(){
	   Button btn_create = (Button)findViewById(R.id.btn_ok);
	   btn_create.setVisibility(View.GONE);
	   TextView title = (TextView)findViewById(R.id.title);
	   if(m_type == 2){
		   title.setText("顺路拼车");
	   }
	   else if(m_type == 3){
		   title.setText("国内快运");
	   }
	   else{
		   title.setText("整车配送");
	   }
	   txt_distance = (TextView)findViewById(R.id.txt_distance);
       txt_zhanghuyue = (Button)findViewById(R.id.txt_zhanghuyue);
       txt_zhifubao = (Button)findViewById(R.id.txt_zhifubao);
       txt_weixin = (Button)findViewById(R.id.txt_weixin);
       txt_youhuijuanex = (TextView)findViewById(R.id.txt_youhuijuanex);
       txt_youhuijuan = (TextView)findViewById(R.id.txt_youhuijuan);
       txt_money = (TextView)findViewById(R.id.txt_money);
       txt_money.setText(StringHelper.ConvertToMoney(money));
      
       txt_moneydetail = (TextView)findViewById(R.id.txt_moneydetail);
       txt_zhanghuyue.setOnClickListener(this);
       txt_zhifubao.setOnClickListener(this);
       txt_weixin.setOnClickListener(this);
       txt_moneydetail.setOnClickListener(this);
 	   txt_youhuijuan.setOnClickListener(this);
       txt_youhuijuanex.setOnClickListener(this);
	   
	   
   }
   /**
    * Dialog button clicks are accepted but ignored.
    */
   public void onClick(DialogInterface arg0, int arg1) {
	}
	/**
	 * Single dispatcher for every clickable view, chosen by view id.
	 */
	public void onClick(View btn) 
	{
		if(btn.getId() == R.id.btn_cancel){
			finish();
		}
		else if(btn.getId() == R.id.txt_moneydetail){
			// The fee breakdown exists only after opMoney has run; before that a failure dialog is
			// shown instead.
			if(isPriceOk){
				Intent it = new Intent(this,FeeInfoActivity.class);
				it.putExtra("money", m_order.fee.money);
				it.putExtra("basemoney", m_order.fee.baseMoney);
				it.putExtra("distancemoney", m_order.fee.distanceMoney);
				it.putExtra("youhuimoney", m_order.fee.youHuiMoney);
				startActivity(it);
			}
			else{
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "获取计费信息失败", null);
			}
		}
		else if(btn.getId() == R.id.txt_youhuijuanex || btn.getId() == R.id.txt_youhuijuan){
			// Request code 8 is handled in onActivityResult to apply the chosen coupon.
			Intent it = new Intent(this,YouHuiActivity.class);
			startActivityForResult(it, 8);
			
		}
		else if(btn.getId() == R.id.txt_zhanghuyue){
			paytype = 0;
			   setSelect();
		}
		 else if(btn.getId() == R.id.txt_zhifubao){
			paytype = 1;
			  setSelect();
		}		
		   else if(btn.getId() == R.id.txt_weixin){
			   paytype = 2;
			   setSelect();
		}
		   else if(btn.getId() == R.id.btn_xiyi || btn.getId() == R.id.btn_xiyiex){
			    	Intent intent = new Intent(this, WebActivity.class);
			    	intent.putExtra("url", ConfigInfo.http_order_xiyi_url);
			    	intent.putExtra("title", "货物托运服务协议");
					startActivity(intent);
		}
		   else if(btn.getId() == R.id.btn_checked){
			   // Toggles the agreement flag and swaps the image to match it.
			   isChecked = !isChecked;
			   if( isChecked ) 
					btn_checked.setImageResource(R.drawable.schecked);
				else
					btn_checked.setImageResource(R.drawable.scheckno);
			}
		else if(btn.getId() == R.id.btn_next){
			m_order.fee.payType = paytype + 1;
			  if( isChecked ){
				  // When prices are not loaded yet, this press only starts a new price fetch; the
				  // user has to press again after it succeeds to submit the order.
				  if(isPriceOk)
					   new Thread(this).start();
				  else
					  new Thread(new PriceThead()).start();
			  } else{
					 HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "请阅读并同意货物托运服务协议", null);
			  }
			}
	}
	/**
	 * Returns the default for null, empty or unparseable input, so "abc" with default 0 gives 0
	 * after printing the stack trace, and "12.5" gives 12.5.
	 */
	public static double StringToDouble(String data,double defaultValue){
    	double value = defaultValue;
    	try{
    		if(data == null || data.equals(""))
    			return value;
    		value = Double.parseDouble(data);
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return value;
    }
    /**
     * Rates filled in by PriceThead: each km_money is charged per kilometre beyond the matching
     * base_km allowance and each base_money is a flat fee, both in whole currency units.
     */
    double minibus_km_money = 0;
    double minibus_base_money = 0;
    double ltrucks_km_money = 0;
    double ltrucks_base_money = 0;
    double mtrucks_km_money = 0;
    double mtrucks_base_money = 0;
    double itrucks_km_money = 0;
    double itrucks_base_money = 0;
    double ctrucks_km_money = 0;
    double ctrucks_base_money = 0;
    double freeride_km_money = 0;
    double freeride_base_money = 0;
    double domestic_km_money = 0;
    double domestic_base_money = 0;
    
    int minibus_base_km = 0;
    int ltrucks_base_km = 0;
    int mtrucks_base_km = 0;
    int itrucks_base_km = 0;
    int ctrucks_base_km = 0;
    int freeride_base_km = 0;
    int domestic_base_km = 0;
    /**
     * Computes the fee in hundredths from the loaded rates. Example with car_type 1, base money
     * 10, km money 2, base km 3 and mdistance 12003: distace 12000, baseMoney 1000, distanceMoney
     * (int)(2*100*12000/1000.0) = 2400, money 3400. m_type 2 and 3 use their own rates and then
     * add 30 percent.
     */
    private void opMoney(){    	
    	// Set before the branches, so it is true even when car_type or m_type matches no branch
    	// and money keeps its old value.
    	isPriceOk = true;
    	if(m_type == 1){
	    	if(car_type == 1){
	   		 m_order.fee.baseMoney = (int) Math.round(minibus_base_money * 100);
	   		 int distace = mdistance - minibus_base_km;
	   		 // A trip shorter than the allowance is charged the base fee only.
	   		 if( distace < 0)
	   			 distace = 0;
	   		 // The int cast truncates any fraction of a hundredth.
	   		 m_order.fee.distanceMoney = (int)(minibus_km_money * 100 * distace / 1000.0);
	   		 money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		}
	   		else if(car_type ==2){
	   			int distace = mdistance - ltrucks_base_km;
		   		 if( distace < 0)
		   			 distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(ltrucks_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(ltrucks_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		}
	   		else if(car_type ==3){
	   			int distace = mdistance - mtrucks_base_km;
		   		 if( distace < 0)
		   			 distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(mtrucks_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(mtrucks_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		}
	   		else if(car_type == 4){
	   			int distace = mdistance - itrucks_base_km;
		   		 if( distace < 0)
		   			 distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(itrucks_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(itrucks_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		}
	   		else if(car_type == 5){
	   			int distace = mdistance - ctrucks_base_km;
		   		if( distace < 0)
		   			 distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(ctrucks_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(ctrucks_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		}
    	}
    	else if(m_type == 2){
    		int distace = mdistance - freeride_base_km;
	   		if( distace < 0) distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(freeride_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(freeride_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		 // Multiplying before dividing keeps integer precision: 3400 * 13 / 10 = 4420, while
	   		 // 3401 gives 44213 / 10 = 4421 with the remainder dropped.
	   		 money = money * 13 / 10;
    	}
    	else if(m_type ==3){
    		int distace = mdistance - domestic_base_km;
    		if( distace < 0) distace = 0;
	   		  m_order.fee.baseMoney =  (int) Math.round(domestic_base_money * 100);
	   		  m_order.fee.distanceMoney = (int)(domestic_km_money * 100 * distace / 1000.0);
	   		  money = m_order.fee.baseMoney + m_order.fee.distanceMoney;
	   		  money = money * 13 / 10;
    	}
    	
    	m_order.fee.money = money;
    	// Any coupon already chosen is subtracted again from the new total, and the amount to pay
    	// never goes below zero.
    	m_order.fee.payMoney = m_order.fee.money - m_order.fee.youHuiMoney;
    	if(m_order.fee.payMoney < 0) 
    		m_order.fee.payMoney = 0;
  		txt_money.setText(StringHelper.ConvertToMoney(m_order.fee.payMoney));
    }
    /**
     * Coupon discount in hundredths and the coupon id, both copied into m_order.fee when a coupon
     * is chosen.
     */
    public int yhmoney =0;
    public String youhuiID="";
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request 1 is the payment screen from openPay; whatever resultCode it returns, the
		// order-info screen opens for order_num and this activity finishes with result 1.
		if(requestCode == 1)
		{
			Intent it = new Intent(this, OrderInfoActivity.class);
    		it.putExtra("order_num", order_num);
    		it.putExtra("type", m_type);
    		startActivity(it);
    		setResult(1);
			finish();
		}
		else if(requestCode == 8){
			// The chosen coupon is not in the Intent but in YouHuiActivity.currItem, which
			// onCreate clears so a coupon from an earlier screen is not reused.
			if( resultCode == 1){
				   if(YouHuiActivity.currItem != null){
					 Log.i("",""+YouHuiActivity.currItem.coupon_type);
					   // Coupon type "1" is a fixed amount in whole units, converted to
					   // hundredths, so "5.5" becomes 550; every other type is a rate.
					   if(YouHuiActivity.currItem.coupon_type.equals("1")){
						   yhmoney = (int) Math.round(StringToDouble(YouHuiActivity.currItem.coupon_num,0) * 100);
					   }
					   else{
						   // The rate may arrive as 85, 8.5 or 0.85, and all three become 0.85.
						   // Example: money 2000 at 0.85 gives a discount of 2000 * 0.15 = 300. An
						   // empty or unparseable rate defaults to 100, which becomes 1.0: no discount.
						   double bl = StringToDouble(YouHuiActivity.currItem.coupon_num,100);
						   if(bl >= 10)
							   bl = bl / 100.0;
						   else if(bl >= 1)
							bl = bl / 10.0;
						   
						   // Uses money at the time the coupon is chosen, so a rate coupon chosen
						   // before prices load gives a discount of 0.
						   yhmoney = (int) Math.round(money* (1.0 - bl));
					   }
					   youhuiID = YouHuiActivity.currItem.coupon_id;
					   txt_youhuijuan.setText("优惠金额:"+StringHelper.ConvertToMoney(yhmoney));
					   m_order.fee.youHuiMoney = yhmoney;
					   m_order.fee.youHuiID = youhuiID;
					   // Same payable rule as opMoney: total minus coupon, floored at zero.
					   m_order.fee.payMoney = m_order.fee.money - m_order.fee.youHuiMoney;
					   if(m_order.fee.payMoney < 0) 
					    		m_order.fee.payMoney = 0;
					  		txt_money.setText(StringHelper.ConvertToMoney(m_order.fee.payMoney));
				   }
			}
		}
	}
	 /**
	  * Created with the activity, so it handles messages on the main thread; worker threads send 0
	  * to show and 1 to hide the wait dialog.
	  */
	 private Handler mHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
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
     * Order number from the upload response, kept so onActivityResult can pass it to the
     * order-info screen after payment.
     */
    String order_num = "";
    /**
     * Builds the payment URL from the order number, the stored token, the current time and a
     * signature computed for that time, and opens it with request code 1.
     */
    private void openPay(String order_num){
    	DayInfo info = DayInfo.getInfo();
		   String url = ConfigInfo.http_base_pay_url+"?order_num="+order_num+"&token="+ShareInfoManager.getToken(this)+"&time="+info.getIntTime()+"&sign="+DataHelper.getSigin(this,info.getIntTime());
    	Intent it = new Intent(this,PayActivity.class);
    	it.putExtra("url", url);
    	startActivityForResult(it, 1);
    }
	/**
	 * Written by the upload thread and then read by the UI runnable that it posts.
	 */
	ResultModel rlt = null;
	@Override
	public void run() {
		 mHandler.sendEmptyMessage(0);
		 rlt = DataHelper.upOrder(this, m_order);
	   	 mHandler.sendEmptyMessage(1);
	   	 runOnUiThread(new Runnable(){
	   		public void run()
	   		{
	   			if(rlt != null){
	   				if(rlt.Result==1){
	   					if(rlt.data != null){
	   					    try {
								order_num = rlt.data.getString("order_num");
								openPay(order_num);
							} catch (JSONException e) {
								HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), rlt.Info, null);
							}
	   					}
	   					else{
	   						 HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), rlt.Info, null);
	   					}
	   				}
	   				else{
	   					HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), rlt.Info, null);
	   				}
	   			}
	   			else{
	   				HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), "订单提交失败", null);
	   			}
	   		   }
	       });
	}
	
	/**
	 * Becomes true only inside opMoney, so it stays false whenever the price fetch or its parsing
	 * fails.
	 */
	private boolean isPriceOk = false;
	/**
	 * Worker that loads the rates for the start city and then hands the fee computation to the UI
	 * thread.
	 */
	public class PriceThead implements Runnable {
		ResultModel rlt = null;
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// Cut the start address down to its city, county, district or province for the price lookup
			int index = maddr.indexOf("市");
			String cityName = maddr;
			
			if(index >  0)
				cityName = cityName.substring(0, index + 1);
			else{
				 index = cityName.indexOf("县");
				if(index >  0)
					cityName = cityName.substring(0, index + 1);
				else{
					 index = cityName.indexOf("区");
					if(index >  0)
						cityName = cityName.substring(0, index + 1);
					else{
						 index = cityName.indexOf("省");
						if(index >  0)
							cityName = cityName.substring(0, index + 1);
					}
				}
			}
			
			// Relies on context having been set in onCreate before this thread starts.
			rlt = DataHelper.getPrice(context,cityName);
		    	mHandler.sendEmptyMessage(1);
		    	if(rlt != null){
		    		if(rlt.data != null){
		    		try{
		    			   // A rate whose string is empty or unparseable keeps its current value,
		    			   // but a missing key makes getString throw, which jumps to the catch
		    			   // below and skips the remaining fields and opMoney.
		    			   minibus_km_money = StringToDouble(rlt.data.getString("minibus_km_money"),minibus_km_money);
		    			   minibus_base_money = StringToDouble(rlt.data.getString("minibus_base_money"),minibus_base_money);
		    			   
		    			  ltrucks_km_money = StringToDouble(rlt.data.getString("ltrucks_km_money"),ltrucks_km_money);
		    			  ltrucks_base_money = StringToDouble(rlt.data.getString("ltrucks_base_money"),ltrucks_base_money);
		    			  
		    			  mtrucks_km_money = StringToDouble(rlt.data.getString("mtrucks_km_money"),mtrucks_km_money);
		    			  mtrucks_base_money = StringToDouble(rlt.data.getString("mtrucks_base_money"),mtrucks_base_money);
		    			  
		    			  itrucks_km_money = StringToDouble(rlt.data.getString("itrucks_km_money"),itrucks_km_money);
		    			  itrucks_base_money = StringToDouble(rlt.data.getString("itrucks_base_money"),itrucks_base_money);
		    			  
		    			  ctrucks_km_money = StringToDouble(rlt.data.getString("ctrucks_km_money"),ctrucks_km_money);
		    			  ctrucks_base_money = StringToDouble(rlt.data.getString("ctrucks_base_money"),ctrucks_base_money);
		    			  
		    			  domestic_base_money = StringToDouble(rlt.data.getString("domestic_base_money"),domestic_base_money);
		    			  domestic_km_money = StringToDouble(rlt.data.getString("domestic_km_money"),domestic_km_money);
		    			  
		    			  freeride_base_money = StringToDouble(rlt.data.getString("freeride_base_money"),freeride_base_money);
		    			  freeride_km_money = StringToDouble(rlt.data.getString("freeride_km_money"),freeride_km_money);
		    			  
		    			  
		    			  
		    			  // getInt throws when a start-distance key is missing or not numeric,
		    			  // with the same effect: opMoney is not run.
		    			  minibus_base_km = rlt.data.getInt("minibus_start_km");
		    			  ltrucks_base_km = rlt.data.getInt("ltrucks_start_km");
		    			  mtrucks_base_km = rlt.data.getInt("mtrucks_start_km");
		    			  itrucks_base_km = rlt.data.getInt("itrucks_start_km");
		    			  ctrucks_base_km = rlt.data.getInt("ctrucks_start_km"); 
		    			  freeride_base_km = rlt.data.getInt("freeride_start_km"); 
		    			  domestic_base_km = rlt.data.getInt("domestic_start_km"); 
		    			  Log.i("","getprice ok");
		    			  // opMoney updates txt_money, so it must run on the UI thread.
		    			  runOnUiThread(new Runnable(){
						    public void run()
						    {
						    	opMoney();
						    }
						  });
		    			  	  
		    		}catch(Exception ex){
		    			ex.printStackTrace();
		    		}
		    		}
		    		else{
		    			// A response without data shows the server's Info message.
		    			runOnUiThread(new Runnable(){
							    public void run()
							    {
							    	if(rlt != null){
							    		HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), rlt.Info, null);
							    	}
							    }
							});
		    		}
		    	}
		    	else{
		    		// No response at all shows a generic pricing-failure message.
		    		runOnUiThread(new Runnable(){
						    public void run()
						    {
						    	HaloToast.showInfoDialog(context, getResources().getString(R.string.app_name), "获取计费信息失败", null);
						    }
						});
		    	}
			
		}
		
	}
	public void changeSkin() {
	}
	   @Override
		public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.order_create2_activity);
		  YouHuiActivity.currItem = null;
		  initData();
		  initView();
		  context = this;
		  // Shows one truncated decimal: 12345 metres gives 12 and 345 / 100 = 3, so "12.3公里";
		  // 12050 gives "12.0公里".
		  txt_distance.setText(""+(mdistance / 1000) + "." + (mdistance % 1000 / 100)  +"公里");
		 
			btn_xiyi= (TextView)findViewById(R.id.btn_xiyi);
			btn_xiyiex= (TextView)findViewById(R.id.btn_xiyiex);
			btn_checked= (ImageView)findViewById(R.id.btn_checked);
			btn_xiyi.setOnClickListener(this);
			btn_xiyiex.setOnClickListener(this);
			btn_checked.setOnClickListener(this);
		 setSelect();
		 new Thread(new PriceThead()).start();
		}
		/**
		 * Sends the view to onClick(View), so it goes through the same id dispatch.
		 */
		public void btnClicked(View btn) {
			onClick(btn);		
		}
		   /**
		    * Copies the Intent extras into fields and m_order. Missing booleans and ints keep
		    * their defaults, while missing strings become null. fee.money is set from money, which
		    * is still 0 here, and opMoney replaces it later.
		    */
		   private void  initData(){
			    mdistance = getIntent().getIntExtra("distance", mdistance);
			    car_type = getIntent().getIntExtra("car_type", car_type);
			    m_type =   getIntent().getIntExtra("type", m_type);
				mlat = getIntent().getStringExtra("lat");   
				mlng= getIntent().getStringExtra("lng");
				maddr= getIntent().getStringExtra("addr");
				mremark = getIntent().getStringExtra("remark");
				muserName= getIntent().getStringExtra("username");
				muserPhone= getIntent().getStringExtra("userphone");
				
				mlat1 = getIntent().getStringExtra("lat1");
				mlng1 = getIntent().getStringExtra("lng1");
				maddr1= getIntent().getStringExtra("addr1");
				mremark1 = getIntent().getStringExtra("remark1");
				muserName1= getIntent().getStringExtra("username1");
				muserPhone1= getIntent().getStringExtra("userphone1");
				
				 issiji = getIntent().getBooleanExtra("issiji",issiji);
				 iswu = getIntent().getBooleanExtra("iswu",iswu);
				 iszhizhihuidan = getIntent().getBooleanExtra("iszhizhihuidan",iszhizhihuidan);
				 ispaizhao = getIntent().getBooleanExtra("ispaizhao",ispaizhao);
				 
				 isxiaotuiche = getIntent().getBooleanExtra("isxiaotuiche",isxiaotuiche);
				 isfancheng = getIntent().getBooleanExtra("isfancheng",isfancheng);
				 isbanyun = getIntent().getBooleanExtra("isbanyun",isbanyun);
				 
				 time = getIntent().getStringExtra("time");
				 lxusername = getIntent().getStringExtra("lxusername");
				 lxphone = getIntent().getStringExtra("lxphone");
				 
				 oderremark = getIntent().getStringExtra("oderremark");
				 mtitle = getIntent().getStringExtra("title");
				 mweight = getIntent().getStringExtra("weight");
				 mnet = getIntent().getStringExtra("net");
				 mnum = getIntent().getStringExtra("num");
				 
				  istype1 = getIntent().getBooleanExtra("istype1",istype1);
				  istype2 = getIntent().getBooleanExtra("istype2",istype2);
				  istype3 = getIntent().getBooleanExtra("istype3",istype3);
				  istype4 = getIntent().getBooleanExtra("istype4",istype4);
				  
				  ischangwen = getIntent().getBooleanExtra("ischangwen",ischangwen);
				  
				  DayInfo day = DayInfo.getInfo();
				  m_order.orderTime.dateTimeInfo = day.getLongDate();
				  m_order.yunSongTime.dateTimeInfo = time;
				  
				  m_order.lxUser.UserPhone = lxphone;
				  m_order.lxUser.UserName = lxusername;
				  m_order.faHuoUser.UserPhone = muserPhone;
				  m_order.faHuoUser.UserName = muserName;
				  m_order.shouHuoUser.UserPhone = muserPhone1;
				  m_order.shouHuoUser.UserName = muserName1;
				  
					m_order.endAddr.addr = maddr1;
					m_order.endAddr.lat = mlat1;
					m_order.endAddr.lng = mlng1;
					m_order.endAddr.remark = mremark1;
								
					m_order.startAddr.addr = maddr;
					m_order.startAddr.lat = mlat;
					m_order.startAddr.lng = mlng;
					m_order.startAddr.remark = mremark;
				  
				  m_order.type = m_type;
				  m_order.carType = car_type;
				  m_order.fee.distance = mdistance;
				  m_order.fee.money = money;
				  m_order.weight = mweight;
				  m_order.num = mnum;
				  m_order.net = mnet;
				  m_order.title = mtitle;
				  m_order.remark = oderremark;
				  m_order.labelText = "";
				  m_order.fee.distance = mdistance;
				  // isMySiJi is only ever set to 1 here; when issiji is false the model keeps its
				  // own value.
				  if(issiji)
					 m_order.isMySiJi = 1;
				  if(ischangwen)
					  m_order.huanjingtype = 0;
				  else
					  m_order.huanjingtype = 1;
				  // Each flag adds a space-prefixed label, so istype1 and istype3 give " 易燃 易碎".
				  if(istype1){
					  m_order.labelText += " 易燃";
				  }
				  if(istype2){
					  m_order.labelText += " 易爆";
				  }
				  if(istype3){
					  m_order.labelText += " 易碎";
				  }
				  if(istype4){
					  m_order.labelText += " 贵重";
				  }
				  m_order.info = "";
				  // When iswu is true, info is just "无" and the individual service flags are
				  // ignored.
				  if(iswu)
					  m_order.info = "无";
				  else{
					   if(iszhizhihuidan)
						   m_order.info += " 纸质回单";
					  if(ispaizhao)
						  m_order.info += " 拍照";
					  if(isxiaotuiche)
						  m_order.info += " 小推车";
					  if(isfancheng)
						  m_order.info += " 返程";
					  if(isbanyun)
						  m_order.info += " 搬运";
				  }
			}
   
}
