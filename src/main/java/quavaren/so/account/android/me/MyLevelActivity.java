/*
 * Shows the user's level using the same flow as the points screen. A worker thread started in
 * onCreate raises a wait dialog through mHandler and calls DataHelper.getUserInfo. It then lowers
 * the dialog and hands the result to the UI thread. There the img, sex and user_name values are
 * stored through ShareInfoManager, and grade is written into txt_level. A null result, a failed
 * status, a missing data object or a missing grade each show an info dialog instead.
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

public class MyLevelActivity extends BaseActivity implements Runnable,View.OnClickListener {

    
    Context context;
    TextView txt_level;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_level);
        context=this;
        initView();
        // The thread starts after initView, so txt_level is bound before the posted runnable
        // writes to it.
        new Thread(this).start();
    }

    public void initView(){
        
        TextView title_text = (TextView) findViewById(R.id.title);
        title_text.setText("我的等级");
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setVisibility(View.GONE);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        txt_level = (TextView) findViewById(R.id.txt_level);
    }

    /**
     * Shared between the worker and the UI runnable: assigned once on the worker before posting
     * and read only on the UI thread afterwards.
     */
    ResultModel rlt=null;
    /**
     * Lives on the main thread because the activity, and so this field, is built there; what 0
     * shows, 1 dismisses, and other values do nothing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case 0: showWaitDialog(); break;
                case 1:dismissWaitDialog();break;}}};
    @Override
    public void run(){
        mHandler.sendEmptyMessage(0);
        // Network-bound call kept off the main thread; the show and hide messages queued around it
        // keep the wait dialog up for exactly this call.
        rlt = DataHelper.getUserInfo(this);
        mHandler.sendEmptyMessage(1);
        // Queued behind the hide message on the main thread, so the dialog is dismissed before any
        // result or error dialog appears.
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(rlt!=null){
                    // A reply passes only with status 1 and a data object; otherwise the else
                    // branch shows the server's reason from rlt.Info.
                    if(rlt.Result==1&&rlt.data!=null){
                        try {		
                            // The three saves run in order, and the first missing key stops the
                            // rest; that error is only printed, so grade is still read.
                            try {
                                ShareInfoManager.setUserPic(context,rlt.data.getString("img"));
                                ShareInfoManager.setUserSex(context,rlt.data.getString("sex"));
                                ShareInfoManager.setUserName(context,rlt.data.getString("user_name"));
                            } catch (JSONException e) { e.printStackTrace(); }		
                            // A missing grade key throws past the inner catch into the outer one,
                            // which shows rlt.Info instead of updating txt_level.
                            String grade=rlt.data.getString("grade");
                            txt_level.setText(grade);
                        } catch (Exception e) {
                            HaloToast.showInfoDialog(
                                context,
                                context.getResources().getString(R.string.app_name), 
                                rlt.Info, 
                                null);
                        }
                    }else{ HaloToast.showInfoDialog(
                                context,
                                context.getResources().getString(R.string.app_name), 
                                rlt.Info, 
                                null);
                        }
                }else{ 
                    // Reached when no result came back at all, so a fixed message replaces the
                    // server reason.
                    HaloToast.showInfoDialog(
                                context,
                                context.getResources().getString(R.string.app_name), 
                                "获取邀请信息失败", 
                                null);
                    }
            }});
    };
    @Override
    public void changeSkin() {}
    /**
     * Routes to onClick so either entry point handles the cancel button the same way.
     */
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
