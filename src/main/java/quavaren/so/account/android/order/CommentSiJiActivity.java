/*
 * Collects a one-to-five star rating and a text remark for a driver and posts them for an order.
 * The order number, order type and driver phone come from the launching Intent in onCreate. Star
 * taps only update level and the icons. The save button reads the text, disables itself and starts
 * a worker thread that posts the rating. The reply is shown on the UI thread, and only a
 * successful reply gets a dialog whose click closes the screen.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.note.AdviceModel;
import quavaren.so.com.android.R;

public class CommentSiJiActivity extends BaseActivity implements Runnable,View.OnClickListener,DialogInterface.OnClickListener {

	FrameLayout   title_layout;
	private EditText mKey=null;
	ImageView img_icon1;
	ImageView img_icon2;
	ImageView img_icon3;
	ImageView img_icon4;
	ImageView img_icon5;
	TextView labeltitle;
	Button btn_save;
    /**
     * Stays at 3 unless a star is tapped, so saving without a tap posts a rating of 3.
     */
    int  level = 3;
	String order_num = "";
	/**
	 * Read from the order_type extra in onCreate. When that extra is absent, getIntExtra returns
	 * this 1 as the default.
	 */
	public int mtype = 1;
	String driver_phone="";
	String info = "";
	/**
	 * 0 shows the wait dialog and 1 hides it. run() posts both from off the UI thread.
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
   
   AdviceModel advice = new AdviceModel();
   /**
    * Set on the worker thread and read by the Runnable posted after the call returns.
    */
   ResultModel rlt = null;
   
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_siji_comment);
		mKey = (EditText)findViewById(R.id.txt_info);
		img_icon1 = (ImageView)findViewById(R.id.img_icon1);
		img_icon2 = (ImageView)findViewById(R.id.img_icon2);
		img_icon3 = (ImageView)findViewById(R.id.img_icon3);
		img_icon4 = (ImageView)findViewById(R.id.img_icon4);
		img_icon5 = (ImageView)findViewById(R.id.img_icon5);
		
		order_num = getIntent().getStringExtra("order_num");
		mtype = getIntent().getIntExtra("order_type", mtype);
		driver_phone = getIntent().getStringExtra("driver_phone");
		
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		btn_save = (Button)findViewById(R.id.btn_save);
   	    TextView title = (TextView)findViewById(R.id.title);
   	    title.setText("评价司机");
   	    labeltitle = (TextView)findViewById(R.id.labeltitle);
   		title_layout = (FrameLayout)findViewById(R.id.title_layout);
		  
   		changeSkin();
   		// Every star and the save button reach btnClicked through onClick(View).
   		img_icon5.setOnClickListener(this);
   		img_icon4.setOnClickListener(this);
		img_icon3.setOnClickListener(this);
		img_icon2.setOnClickListener(this);
		img_icon1.setOnClickListener(this);
		btn_save.setOnClickListener(this);		
	}

	/**
	 * 界面换肤
	 */
	public void changeSkin()
	{

	}   
  
	/**
	 * 按钮事件
	 * @param v
	 */
	public void btnClicked(View v)
	{
		 if (v.getId() == R.id.btn_save)
		 {
			 // The remark is read here on the UI thread before the thread starts. run() only reads
			 // the copied string.
			 info = mKey.getText().toString();
			 // Save stays disabled until a failure is shown, so a second tap posts no second rating.
			 v.setEnabled(false);
			 new Thread(this).start();
		 }
		 else if (v.getId() == R.id.btn_cancel)
   	     {
   	    	finish();
   	     }
		 else if (v.getId() == R.id.img_icon1)
	     {
			 // Tapping star n sets level to n and shows stars 1 to n focused and the rest plain.
			 // For example, the fourth star gives level 4 with only the fifth star plain.
			 level = 1;
			 img_icon1.setImageResource(R.drawable.icon_star_focus);
			 img_icon2.setImageResource(R.drawable.icon_star);
			 img_icon3.setImageResource(R.drawable.icon_star);
			 img_icon4.setImageResource(R.drawable.icon_star);
			 img_icon5.setImageResource(R.drawable.icon_star);
	     }
		 else if (v.getId() == R.id.img_icon2)
	     {
			 level = 2;
			 img_icon1.setImageResource(R.drawable.icon_star_focus);
			 img_icon2.setImageResource(R.drawable.icon_star_focus);
			 img_icon3.setImageResource(R.drawable.icon_star);
			 img_icon4.setImageResource(R.drawable.icon_star);
			 img_icon5.setImageResource(R.drawable.icon_star);
	     }
		 else if (v.getId() == R.id.img_icon3)
	     {
			 level = 3;
			 img_icon1.setImageResource(R.drawable.icon_star_focus);
			 img_icon2.setImageResource(R.drawable.icon_star_focus);
			 img_icon3.setImageResource(R.drawable.icon_star_focus);
			 img_icon4.setImageResource(R.drawable.icon_star);
			 img_icon5.setImageResource(R.drawable.icon_star);
	     }
		 else if (v.getId() == R.id.img_icon4)
	     {
			 level = 4;
			 img_icon1.setImageResource(R.drawable.icon_star_focus);
			 img_icon2.setImageResource(R.drawable.icon_star_focus);
			 img_icon3.setImageResource(R.drawable.icon_star_focus);
			 img_icon4.setImageResource(R.drawable.icon_star_focus);
			 img_icon5.setImageResource(R.drawable.icon_star);
	     }
		 else if (v.getId() == R.id.img_icon5)
	     {
			 level = 5;
			 img_icon1.setImageResource(R.drawable.icon_star_focus);
			 img_icon2.setImageResource(R.drawable.icon_star_focus);
			 img_icon3.setImageResource(R.drawable.icon_star_focus);
			 img_icon4.setImageResource(R.drawable.icon_star_focus);
			 img_icon5.setImageResource(R.drawable.icon_star_focus);
	     }
	}
   
	@Override
	public void run() {
		mHandler.sendEmptyMessage(0);
		// Blocking post of the order number, type, driver phone, level and remark. The wait dialog
		// is dismissed once the call returns, whatever the result.
		rlt = DataHelper.upComment(this, order_num,
								   mtype, 
								   driver_phone, 
								   level,  
								   info);
		mHandler.sendEmptyMessage(1);
		runOnUiThread(new Runnable(){
               public void run()	{
            	    // Save comes back only on failure. A null result or a Result other than 1
            	    // re-enables it, while success leaves it disabled.
            	    btn_save.setEnabled(rlt == null || rlt.Result != 1);
            	    if (rlt != null)
        			{
            	    	 if (rlt.Result == 1)
            	    	 {
            	    		 // Only this success dialog has the activity as its listener, so
            	    		 // dismissing it finishes the screen. Failure dialogs leave the screen
            	    		 // open for another try.
            	    		 HaloToast.showInfoDialog(CommentSiJiActivity.this,getResources()
         						.getString(R.string.app_name),				
   								rlt.Info, CommentSiJiActivity.this);					
            	    	 }
            	    	 else
            	    	 {
            	    		 HaloToast.showInfoDialog(CommentSiJiActivity.this,getResources()
            						.getString(R.string.app_name),				
      								rlt.Info, null);		    				   
            	    	 }
        			}
        	        else
        	        {
		    		   HaloToast.showInfoDialog(CommentSiJiActivity.this,getResources()
									.getString(R.string.app_name),				
									"提交失败", null);		    				   
        	        }
        	    }
        });
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reached only from the success dialog.
		finish();
	}

	@Override
	public void onClick(View arg0) {
		btnClicked(arg0);
	}
   
}
