/*
 * Background service that downloads an APK over HTTP and hands it to the installer. Each start
 * intent supplies the URL, optional file name, backup URL and notification id; onStart stores them
 * in shared fields and runs a DownAppTask, which tries the main URL and then the backup on a
 * worker thread. Status text is written to m_msg and m_fileName and then posted to mHandler, which
 * shows it as a notification on the main thread. When the task finishes it broadcasts downAppOk
 * with the file path or downAppFail with the URL.
 */
package quavaren.so.account.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import sobase.rtiai.util.common.ApkManager;
import sobase.rtiai.util.io.IOUtil;
import sobase.rtiai.util.net.IHttpEventListener;
import sobase.rtiai.util.net.WebClient;

public class DownAppServer extends Service implements IHttpEventListener {
	public static final String down_name = "quavaren.so.account.android.update.DownAppServer.name";
	public static final String down_url = "quavaren.so.account.android.update.DownAppServer.url";
	public static final String downServer="quavaren.so.account.android.update.DownAppServer";
	public static final String down_id="id";
	public static final String down_bakurl="quavaren.so.account.android.update.DownAppServer.bakurl";
	public static final String downAppFile = "quavaren.so.account.android.update.DownAppServer.downpppfile";
	public static final String downAppFail = "quavaren.so.account.android.update.DownAppServer.downpppfail";
	public static final String downAppOk = "quavaren.so.account.android.update.DownAppServer.downpppok";
	public static final String openFile="quavaren.so.account.android.update.DownAppServer.openfile";
	// MainActivity's receivers take these broadcasts only from senders holding it (this app)
	public static final String downPermission="quavaren.so.com.android.permission.DOWN_APP";
	/**
	 * Notification id for this service; replaced by the id extra of each start intent, or kept as
	 * it is when that extra is absent.
	 */
	private int mid=0;
	@Override
	public IBinder onBind(Intent arg0) {
		return new LocalBinder(this);
	}

	public class LocalBinder extends Binder {
		DownAppServer mserver;

		public LocalBinder(DownAppServer server) {
			mserver = server;
		}

		public DownAppServer getServer() {
			return mserver;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private String mUrl;
	private String mName;
	private String mbakUrl;
	private String m_fileName=null;
	private String m_msg="";
	/**
	 * Runs notifyE on the main thread; it reads m_msg and m_fileName when the message is handled,
	 * not when it was sent, so a later update can replace the text before an earlier message is
	 * shown.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                	notifyE(mid, m_msg,m_fileName);
                    break;
                default:
                	break;
            }
        }
        
	};
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("DownAppServer", "onStart");
		if(intent!=null){
			// Resets the stored percentage so onDownData posts again from the first nonzero
			// percentage of the new download.
			last = 0;
			mUrl = intent.getStringExtra(down_url);
			mName = intent.getStringExtra(down_name);
			mbakUrl =intent.getStringExtra(down_bakurl);
			mid=intent.getIntExtra(down_id, mid);
			Log.i("DownAppServer", "url:"+mUrl+" name:"+mName);
			if(mUrl!=null&&mUrl.indexOf("http://")==0){
				// 开始新线程下载
				new DownAppTask(this, mUrl,mName).execute();
			}
			
		}
	}
	
	private class DownAppTask extends AsyncTask<Void, Void, String> {
		Context mContext;
		String murl;
		String mname;
		public DownAppTask(Context context, String url,String name) {
			mContext = context;
			murl = url;
			mname=name;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String fileName = mAppFileName;
			if (result != null) {
				fileName = result;
			}
			// A non-null path means one of the two download attempts succeeded: notify, launch the
			// installer, then broadcast the path; null means both failed or there was no app
			// directory.
			if (fileName != null) {
				m_fileName=fileName;
				m_msg="下载成功!";
				mHandler.sendEmptyMessage(1);
				// 安装app 
				ApkManager.installAPK(mContext, fileName);
				Intent it = new Intent();
				it.setAction(downAppOk);// 意图的名字
				it.putExtra(downAppFile, fileName);
				Log.i("DownAppTask", "sendDownOkBroadcast");
				mContext.sendBroadcast(it);
			} else {
				Intent it = new Intent();
				it.setAction(downAppFail);// 意图的名字
				it.putExtra(down_url, murl);
				Log.i("DownAppTask", "sendDownFailBroadcast");
				mContext.sendBroadcast(it);
			}
		}

		String mAppFileName;

		@Override
		protected String doInBackground(Void... params) {
			return downApp();
		}

		private String downApp() {
			String downUrl = murl;
			if (downUrl == null || downUrl.length() <= 0
					|| downUrl.toLowerCase().indexOf("http://") != 0) {
				Log.i("DownAppTask", "url is fail");
				return null;
			}
			WebClient web = new WebClient();
			String approot = IOUtil.getRootDir("app");
			if (approot != null) {
				// Without a name the file is a_ followed by the current milliseconds, e.g.
				// a_1000.apk in the app directory; with a name such as news it is news.apk.
				String filename = approot + "/a_"+System.currentTimeMillis() + ".apk";
				if(mname!=null&&!mname.equals("")){
					filename=approot+"/"+mname+".apk";
				}
				if (web.downFile(downUrl, filename)) {
					return filename;
				}
				// Falls back to the backup URL held in the service field, so it reflects the most
				// recent start intent rather than the one that created this task.
				downUrl=mbakUrl;
				if (web.downFile(downUrl, filename)) {
					return filename;
				}
			}
			return null;

		}
	}

	/**
	 * Last reported percentage, so onDownData posts only when it changes.
	 */
	int last = 0;

	private void notifyE(int id, String msg,String fileName) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			Notification baseNF = new Notification();
			baseNF.icon = getApplicationInfo().icon;
			baseNF.tickerText = "下载";
			baseNF.defaults = 0;
			baseNF.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent=new Intent();
			if(fileName!=null){
				intent.setAction(openFile);
				intent.putExtra(downAppFile, fileName);
				intent.putExtra(down_url, mUrl);
				intent.putExtra(down_id, mid);
			}
			// Request code and notification id are both id, so each update replaces the same
			// notification; once a file name is set, tapping it broadcasts openFile with the file
			// path, URL and id.
			baseNF.contentIntent = PendingIntent.getBroadcast(this, id,intent, 0);
			nm.notify(id, baseNF);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDownData(int downSize, int currDownSize, int allSize) {
		// Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25; a repeated value is
		// dropped below.
		int curr = (downSize * 100) / allSize;
		if (curr != last) {
			last = curr;
			m_msg = "当前下载进度:" + curr +"%";
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onHttpDownStart(int requestId, String url) {
		m_msg="开始下载:"+url;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onShowMsg(int requestId, String url, String msg) {
		m_msg="下载:"+msg;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDownFail(int requestId, String url, String msg) {
		m_msg="下载失败:"+msg+" 路径:"+url;
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onHttpDownFinish(int requestId, String url, byte[] data) {
		m_msg="下载完毕："+url+"%";
		mHandler.sendEmptyMessage(1);
	}
}
