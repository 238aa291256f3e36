/*
 * Shows the user's points. onCreate builds the view and starts a worker thread that runs run().
 * run() shows a wait dialog through mHandler, fetches user info with DataHelper, hides the dialog,
 * then posts the result to the UI thread. There the reply's img, sex and user_name are saved
 * through ShareInfoManager and integral is shown in txt_jifen; every failure path ends in an info
 * dialog.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class MyJiFenActivity extends BaseActivity implements Runnable,View.OnClickListener {

	Context context;
	TextView txt_jifen;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jifen);
		context=this;
		initView();
    	// initView must come first so txt_jifen exists before the worker's result is applied.
    	new Thread(this).start();
    }

    public void initView(){
    	
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText("我的积分");
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		txt_jifen = (TextView) findViewById(R.id.txt_jifen);
    }


    /**
     * Written on the worker thread before the UI runnable is posted and read only inside that
     * runnable, so the runnable always sees the finished fetch.
     */
    ResultModel rlt=null;
    /**
     * Built as a field of an activity created on the main thread, so handleMessage runs there; 0
     * shows and 1 dismisses the wait dialog, and other codes are ignored.
     */
    private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:// show
				showWaitDialog();
				break;
			case 1:// hide
				dismissWaitDialog();
				break;
			}
		}
	};
    @Override
    public void run() {
        mHandler.sendEmptyMessage(0);
        // Blocking fetch, which is why run() executes off the main thread; the two messages around
        // it bracket the wait.
        rlt = DataHelper.getUserInfo(this);
        mHandler.sendEmptyMessage(1);
        // Posted after the hide message to the same main-thread queue, so the dialog is gone
        // before the result is applied.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(rlt!=null){
                    // Only a status of 1 with a data object proceeds; any other reply shows
                    // rlt.Info.
                    if(rlt.Result==1&&rlt.data!=null){
                        try {		
                            // A missing img, sex or user_name key skips the saves that follow it,
                            // but integral is still read below.
                            try {
                               
                                ShareInfoManager.setUserPic(MyJiFenActivity.this.context,rlt.data.getString("img"));
                                ShareInfoManager.setUserSex(MyJiFenActivity.this.context,rlt.data.getString("sex"));
                                ShareInfoManager.setUserName(MyJiFenActivity.this.context,rlt.data.getString("user_name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }		
                            // If integral is missing, the outer catch reports the failure with
                            // rlt.Info.
                            String jifen=rlt.data.getString("integral");
                            txt_jifen.setText(jifen);
                        } catch (Exception e) {
                            HaloToast.showInfoDialog(MyJiFenActivity.this.context,MyJiFenActivity.this.context.getResources().getString(R.string.app_name), rlt.Info, null);
                        }
                    }else{
                        HaloToast.showInfoDialog(MyJiFenActivity.this.context,MyJiFenActivity.this.context.getResources().getString(R.string.app_name), rlt.Info, null);
                    }
                }else{
                    // A null result means no reply could be parsed, so a fixed message is shown
                    // instead of rlt.Info.
                    HaloToast.showInfoDialog(MyJiFenActivity.this.context,MyJiFenActivity.this.context.getResources().getString(R.string.app_name), "获取邀请信息失败", null);
                }
            }});
    };
    @Override
	public void changeSkin() {
		
	}
    public void btnClicked(View view) {
		this.onClick(view);
	}
    @Override
	public void onClick(View v) {
		Log.i("btnClicked", "" + v.getId());
		if (v.getId() == R.id.btn_cancel ) {
			finish();
		}
		
	}
}
