/*
 * SurfaceView that shows a live camera preview and can capture a still picture. The surface
 * callbacks drive the camera: creation opens it, each size change configures it near 320x240 and
 * starts preview, and destruction stops and releases it. A preview callback set beforehand is
 * attached during configuration, and takePicture decodes the JPEG into a Bitmap for the
 * ICamaraListenner.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView  implements SurfaceHolder.Callback{
	private SurfaceHolder holder=null;
	private Camera mCamera=null;
	/**
	 * True while preview runs; onStart and onStop check it so preview is not started or stopped
	 * twice.
	 */
	private boolean mCameraIsRuning=false;
	public Context mContext;
	private ICamaraListenner mListenner=null;
	Camera.PreviewCallback mPreviewCallBack =null;

	public CameraView(Context context) {
		super(context);
		mContext = context;
		holder = this.getHolder();
    	holder.addCallback(this);
    	// Push-buffer surfaces are what older Android versions require for a camera preview
    	// display.
    	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  		
	}
	public boolean IsRuning(){
		return mCameraIsRuning;
	}
	public Camera GetCamera(){
		return mCamera;
	}
	public void onStop(){
		if(mCamera!=null && mCameraIsRuning){
			mCamera.stopPreview();
	    	mCameraIsRuning=false;
		}
	}
	public void onStart(){
		if(mCamera!=null && !mCameraIsRuning){
			mCamera.startPreview();
        	mCameraIsRuning=true;
		}
	}
	private void createCamera(){
	  if(mCamera==null){
		try{
    		// Camera.open takes the first back-facing camera; on failure, such as the camera being
    		// in use, mCamera stays null and setCamera skips configuration.
    		mCamera=Camera.open();
    	}catch(Exception e){
    		error("surfaceCreated",e.getMessage());
    		mCamera=null;
    	}
	  }
	}
    private void setCamera(int w,int h){
    	if(mCamera==null){
    		createCamera();
    	}
    	Camera mc=mCamera;
    	try{
	    	if(mc!=null){
	    		if(mCameraIsRuning)mCamera.stopPreview();
	    	  	Parameters parameters = mCamera.getParameters();
	        	parameters.setPictureFormat(ImageFormat.JPEG);
	        	// The supported preview size nearest to w x h.
	        	Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
	        	for (Camera.Size s : parameters.getSupportedPreviewSizes())
	        		if (Math.abs(s.width * s.height - w * h) < Math.abs(size.width * size.height - w * h)) size = s;
	        	parameters.setPreviewSize(size.width, size.height);
	        	// In portrait the preview display is rotated 90 degrees so it appears upright.
	        	if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
	    	        parameters.set("orientation", "portrait");
	    	        mCamera.setDisplayOrientation(90);
	    	    }else{
	    	        parameters.set("orientation", "landscape");
	    	        mCamera.setDisplayOrientation(0);
	    	    }
	    	  	mCamera.setParameters(parameters);
	  	        mCamera.setPreviewDisplay(holder);
	  	        // Only a callback set before this point is attached; setPreviewCallback called
	  	        // later has no effect until the next surface change.
	  	        if(mPreviewCallBack!=null){
	  	        	mCamera.setPreviewCallback(mPreviewCallBack);
	  	        }
	  	        mCamera.startPreview();
	        	mCameraIsRuning=true;
	        } 
	    	
    	}catch(Exception e){
    		this.error("setCamera",e.getMessage());
    		// Any failure releases the camera entirely; the next surfaceCreated or surfaceChanged
    		// reopens it.
    		resetCamera();
    	}
    }
    public void resetCamera(){
    	if(mCamera!=null){
    		if(mCameraIsRuning){
    			// The callback is cleared before stopping so no frame arrives after release.
    			mCamera.setPreviewCallback(null);    			
    			mCamera.stopPreview();
    		}
	    	mCamera.release();
	    	mCamera=null;    		
    	}
    	mCameraIsRuning=false;
    }
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		resetCamera();
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		createCamera();
	}
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		setCamera(320,240);
	}
	public void setCamaraListenner(ICamaraListenner listenner){
		mListenner = listenner;
	}
	public void setPreviewCallback(PreviewCallback previewCallBack){
		mPreviewCallBack = previewCallBack;
	}
	public void reqCamFocus(AutoFocusCallback mFocusCallback){
		if(mCamera!=null){
    		try{
    			mCamera.autoFocus(mFocusCallback);
    		}catch(Exception e){
    			error("reqCamFocus",e.getMessage());
    		}
    	}
	}
	private PictureCallback camerajpegCallback = new PictureCallback(){
		@Override
		public void onPictureTaken(byte[] arg0, Camera arg1) {
			try{
				Log.i("PictureCallback", "onPictureTaken");
				// Decoded at full size; an OutOfMemoryError here is logged rather than crashing,
				// and the listener then receives nothing.
				Bitmap bm = BitmapFactory.decodeByteArray(arg0, 0, arg0.length);
				if(bm!=null){
					Log.i("PictureCallback", "bm is not null");
					if(mListenner!=null){
						mListenner.onTakePicture(bm);
					}
			    }else{
			    	error("PictureCallback","创建相片失败");
			    }
			}catch(OutOfMemoryError e){
				error("PictureCallback",e.getMessage());
			}catch(Exception ex){
				error("PictureCallback",ex.getMessage());
			}	
		}
	};
	public void takePicture( PictureCallback jpegCallback){
		if(mCamera!=null){
   			try{
   				// Only the JPEG callback is given; a failure releases the camera.
   				mCamera.takePicture(null,null,jpegCallback);
   			}catch(Exception e){
   				error("PictureCallback",e.getMessage());
   				this.resetCamera();
   			}
		}	
	}
	public void takePicture(){
		this.takePicture(camerajpegCallback);
	}
	private void error(String name,String msg){
		Log.i(name, msg);
	}
}
