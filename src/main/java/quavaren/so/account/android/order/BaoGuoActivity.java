/*
 * Lets the user pick one of six fixed courier entries and submits a package order for it. initView
 * reads the address, remark, name, phone and coordinates from the launching Intent, then initData
 * builds the list. A tap marks only the chosen row, and a worker thread posts the order with that
 * row's title, then reports back on the UI thread. When the order succeeds and an order number is
 * read, dismissing the info dialog opens the order detail screen. Whatever that screen returns
 * ends this one with result 1.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

/**
*
* 选择快递公司
*/
public class BaoGuoActivity extends BaseActivity implements AdapterView.OnItemClickListener,Runnable,View.OnClickListener,DialogInterface.OnClickListener{
	
	ListView  lsitview;	
		
	SetListAdapter  adapter = null;
    ArrayList<SetModel> mItems0 = new ArrayList<SetModel>();

    /**
     * Message 0 shows the wait dialog and 1 hides it. run() posts both because it runs off the UI
     * thread.
     */
    private Handler mHandler = new Handler() {   
        public void handleMessage(Message msg) {   
             super.handleMessage(msg);   
             switch (msg.what) { // process incoming messages here   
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
    * Copied from the launching Intent's extras in initView. Any extra that is absent stays null
    * and goes into the order as it is.
    */
   public  String mlat;
   public  String mlng;
   public  String maddr;
   public  String mremark;
   public  String muserName;
   public  String muserPhone;
   /**
    * Written by the worker thread in run() and read by the Runnable that run() posts afterwards,
    * so the UI step sees this call's result.
    */
   ResultModel rlt = null;   
   /**
    * Filled from the reply's order_num only on success. The dialog click then passes it to the
    * detail screen.
    */
   String order_num="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.order_baoguo_activity);
        initView();
	}	
	
	
   @SuppressWarnings("deprecation")
   public void initView()
   {
   	   	lsitview = (ListView)findViewById(R.id.com_listview);

		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		mlat = getIntent().getStringExtra("lat");
		mlng = getIntent().getStringExtra("lng");

		maddr = getIntent().getStringExtra("addr");
		mremark = getIntent().getStringExtra("remark");
	    muserName = getIntent().getStringExtra("username");
	    muserPhone = getIntent().getStringExtra("userphone");
	    
   	    initData();
   }

   public void initData()
   {
   	    // Clearing first keeps the six entries from doubling if initData runs again. Every entry
   	    // starts with the unchecked image, and mID runs from 1 to 6 in list order.
   	    mItems0.clear();
   	    
   	    SetModel model = new SetModel();
		model.mID = 1;
		model.mTitle = "顺丰快递";
		model.mImgId = R.drawable.scheckno;
		model.mImgW = 34;
		model.mImgH = 34;		
		mItems0.add(model);
		
		SetModel model1 = new SetModel();
		model1.mID = 2;
		model1.mTitle = "韵达快递";
		model1.mImgId = R.drawable.scheckno;
		model1.mImgW = 34;
		model1.mImgH = 34;		
		mItems0.add(model1);
 
		SetModel model2 = new SetModel();
		model2.mID = 3;
		model2.mTitle = "申通快递";
		model2.mImgId = R.drawable.scheckno;
		model2.mImgW = 34;
		model2.mImgH = 34;		
		mItems0.add(model2);
		
		SetModel model3 = new SetModel();
		model3.mID = 4;
		model3.mTitle = "菜鸟快递";
		model3.mImgId = R.drawable.scheckno;
		model3.mImgW = 34;
		model3.mImgH = 34;		
		mItems0.add(model3);
		
		SetModel model4 = new SetModel();
		model4.mID = 5;
		model4.mTitle = "中通快递";
		model4.mImgId = R.drawable.scheckno;
		model4.mImgW = 34;
		model4.mImgH = 34;		
		mItems0.add(model4);
		
		SetModel model5 = new SetModel();
		model5.mID = 6;
		model5.mTitle = "圆通快递";
		model5.mImgId = R.drawable.scheckno;
		model5.mImgW = 34;
		model5.mImgH = 34;		
		mItems0.add(model5);
		
		adapter = new SetListAdapter(this, mItems0, true,false,false);
		
		lsitview.setAdapter(adapter);

		lsitview.setOnItemClickListener(this);
   }
   
    

    public void btnClicked(View btn)
    {
    	onClick(btn);
    }
 
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel)
		{
			finish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any result from the detail screen, whatever its request or result code, closes this
		// screen and reports 1 to the caller.
		setResult(1);
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		// Runs only from the success dialog, the one dialog that gets this class as its listener.
		// Type 4 and request code 1 go to the detail screen.
		Intent it = new Intent(this,OrderInfoBGActivity.class);
		it.putExtra("order_num", order_num);
		it.putExtra("type", 4);
		startActivityForResult(it,1);		
	}
	
	@Override
	public void changeSkin() {
		
	}
  
    /**
     * The last tapped entry. run() reads its title, so it must be set before the thread starts.
     */
    SetModel item = null;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		item = (SetModel)arg0.getAdapter().getItem(arg2);
		if (item != null)
		{
			// Every row is reset to unchecked before the tapped one is checked, so only one row
			// shows checked. For example, tapping the third row after the first leaves only the
			// third checked.
			for(int i=0;i<mItems0.size();i++)
	        {
        		mItems0.get(i).mImgId = R.drawable.scheckno;
	        }
			item.mImgId = R.drawable.schecked;
			adapter.notifyDataSetChanged();
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		UserModel user = new UserModel();
		user.UserAddr = maddr;
		user.UserName = muserName;
		user.UserPhone = muserPhone;
		user.UserRemark = mremark;
    	user.UserLat = mlat;
    	user.UserLng = mlng;
		
		// Blocking network call on the worker thread. The wait dialog is dismissed right after it
		// returns, before the result is judged.
		rlt = DataHelper.upBaoGuo(this, user, item.mTitle);
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable(){
            public void run()
            {
            	if (rlt != null)
            	{
     			   // Success needs Result 1 and a data object. If order_num can't be read, the
     			   // server's Info is still shown, but the dialog has no listener, so the detail
     			   // screen never opens.
     			   if (rlt.Result == 1 && rlt.data != null)
     			   {
     				   try {
     					   order_num = rlt.data.getString("order_num");
     					   HaloToast.showInfoDialog(BaoGuoActivity.this,getResources()
     							   .getString(R.string.app_name),
     					   		   rlt.Info, 
     					   		   BaoGuoActivity.this);
					   } catch (JSONException e) {
						   HaloToast.showInfoDialog(BaoGuoActivity.this,getResources()
								   .getString(R.string.app_name),
							       rlt.Info, 
							       null);
					   }
     			   }
     			   else 
     			   {
     				   HaloToast.showInfoDialog(BaoGuoActivity.this,getResources()
     						   .getString(R.string.app_name),
     						   rlt.Info, 
 						       null);
     			   }
            	}
            	else {
            		// A null result shows a fixed failure text instead of the server's Info.
            		HaloToast.showInfoDialog(BaoGuoActivity.this,getResources()
          				   .getString(R.string.app_name),
          				   "订单提交失败", 
						   null);					
				}
        	}});
	}
}
