/*
 * Camera screen that lets the user freeze a preview frame, look at it, and return it as a saved
 * image. A CameraView fills the layout, and its preview callback keeps the latest frame in prebm;
 * the shutter button shows that frame instead of taking a camera picture. A timer requests
 * autofocus every three seconds through mHandler, and the upload button writes the shown picture
 * to a file and finishes with result code 1 and its path.
 */
package quavaren.so.account.android.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import sobase.rtiai.util.common.BitmapHelper;
import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.io.IOUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.com.android.R;

/**
 * 拍照
 */
public class PaiZaoActivity extends BaseActivity implements View.OnClickListener,ICamaraListenner{
	private FrameLayout fl_camera=null;
	private ImageView mPicView=null;
	private CameraView mcameraview=null;
	private Button btn_pic=null;
	private Button btn_uppic=null;
	TimerTask mTTask=null;
	Timer mTimer=null;
	private static final int MSG_REQ_FOCUS=51;
	/**
	 * Receives the timer's focus messages so reqCamFocus runs on the main thread rather than on
	 * the timer thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_REQ_FOCUS:
				reqCamFocus();
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("SoChatActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camaraviewactivity);
		Button btn_ok=(Button)this.findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel=(Button)this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		initData();
		focus();
	}
	// 定时请求自动对焦
	private void focus(){
		mTTask = new TimerTask() { 
            
            @Override 
            public void run() { 
                    Message message = new Message(); 
                    message.what = MSG_REQ_FOCUS; 
                    mHandler.sendMessage(message);
                    } 
            }; 

            mTimer = new Timer(true); 
            // First request after 1000 ms, then every 3000 ms; the timer runs on a daemon thread,
            // so it does not keep the process alive.
            mTimer.schedule(mTTask, 1000, 3000);
	}
	private void initData(){
		btn_uppic=(Button)this.findViewById(R.id.btn_updata);
    	btn_pic=(Button)this.findViewById(R.id.btn_pic);
    	fl_camera=(FrameLayout)this.findViewById(R.id.camara_layout);
    	mcameraview=new CameraView(this);
    	// The preview callback must be set before the surface is configured, which happens only
    	// after the view is added below.
    	mcameraview.setPreviewCallback(mPreviewCallBack);
    	mcameraview.setCamaraListenner(this);
    	fl_camera.addView(mcameraview,0);
    	mPicView=(ImageView)this.findViewById(R.id.camera_pic);
    	mPicView.setVisibility(View.GONE);
    	btn_uppic.setVisibility(View.GONE);
	}
	private void takePicture(){
		// The button label holds the state: 拍照 freezes the latest preview frame, and anything else
		// returns to the live preview; with no frame yet, pressing does nothing.
		if(btn_pic.getText().toString().equals("拍照")){
			if(prebm!=null){
				btn_pic.setText("继续");
				onTakePicture(prebm);
			}
		}else{
			btn_pic.setText("拍照");
			btn_uppic.setVisibility(View.GONE);
    		mPicView.setVisibility(View.GONE);
    		mcameraview.setVisibility(View.VISIBLE);
		}
	}
	long lastTime=0;
	Bitmap prebm=null;
	Camera.PreviewCallback mPreviewCallBack=new Camera.PreviewCallback(){
		@Override
		public void onPreviewFrame(byte[] data, Camera arg1) {
			// A frame is skipped only when its time minus 1000 ms is not later than lastTime; e.g.
			// a frame at 5000 ms stores 4000, and one at 5800 ms gives 4800 and is decoded.
			long clickTimer =System.currentTimeMillis()-1000; 
		    if (clickTimer <= lastTime) { 
		        return; 
		    } 
		    lastTime = clickTimer;
		    Log.i("onPreviewFrame","data len:"+data.length);
		    // A failed conversion keeps the previous frame.
		    Bitmap bm=BitmapHelper.getBitmap(data, arg1);
		    if(bm!=null){
		    	prebm=bm;
		    }
		}
	};
	public void reqCamFocus(){
		if(mcameraview!=null){
			mcameraview.reqCamFocus(mFocusCallback);
		}	
    }
	@Override
	public void onClick(View v) {
		btnClicked(v);
	}
	public void btnClicked(View view){
		switch(view.getId()){
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_pic:
			takePicture();
			break;
		case R.id.btn_updata:
			upPicData();
			break;
		}
	}
	Camera.AutoFocusCallback mFocusCallback=new Camera.AutoFocusCallback(){
		@Override
		public void onAutoFocus(boolean arg0, Camera arg1) {
		}
	};
	private void upPicData(){
		// Saves as bg.img through IOUtil; a failed write shows a dialog that closes the activity,
		// while a failed conversion or no picture only shows a dialog.
		if(this.mPicBm!=null){
			byte[] data = BitmapHelper.bitmapToBytes(mPicBm);
	    	if(data!=null){
	    		String fileName=IOUtil.writeImg("bg.img", data);
	    		if(fileName!=null && IOUtil.isExists(fileName)){
	    			Intent it=new Intent();
					it.putExtra("filename",fileName);
	    			// The caller receives result code 1 with the path under the extra filename.
	    			this.setResult(1,it);
	    			this.finish();
	    		}else{
	    			HaloToast.showInfoDialog(this,this.getResources().getString(R.string.app_name),"保存图片失败.", listener);
	    		}
			}else{
				HaloToast.showInfoDialog(this,this.getResources().getString(R.string.app_name),"保存图片失败.", null);
			}
		}else{
	    	HaloToast.showInfoDialog(this,this.getResources().getString(R.string.app_name), "请拍照.", null);
		}	
	}
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			PaiZaoActivity.this.finish();
		}
	};
	Bitmap mPicBm=null;
	@Override
	public void onTakePicture(Bitmap bm) {
		if(bm!=null){
			// Rotated 90 degrees before display and upload; the camera view is hidden while the
			// picture is shown.
			bm = BitmapHelper.rotateBitmap(bm,90);
			mPicBm=bm;
			mPicView.setVisibility(View.VISIBLE);
			btn_uppic.setVisibility(View.VISIBLE);
			mPicView.setImageBitmap(bm);
			mcameraview.setVisibility(View.GONE);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Releases the camera when the activity leaves the screen so other apps can open it.
		mcameraview.resetCamera();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the focus requests started in onCreate.
		mTimer.cancel();
	}
	@Override
	public void changeSkin() {
	}
}
