package quavaren.so.account.android.note;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

/**
 * Paged list of the user's messages. The same run() does the fetch on a new background thread each
 * time, started from onCreate, loadFirst and loadMore.
 */
public class NoteListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable{

	PullToRefreshListView mPullRefreshListView;	
    ListView lv;
	Context context;
    NoteListAdapter adapter = null;      
    ArrayList<NoteInfo> mItems = new ArrayList<NoteInfo>();
    public static NoteInfo currItem;
    FrameLayout   title_layout;
    /**
     * Message codes sent from run() and the paging code: 0 shows the wait dialog. 1 means no
     * result at all, 2 means Result was not 1 or there was no data. 3 means the fetch succeeded
     * and the batch should be appended. 4 and 5 only end the pull-to-refresh spinner.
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
   				  	HaloToast.showInfoDialog(NoteListActivity.this,getResources()
   						   .getString(R.string.app_name),
   				  		   "暂时没有获取到消息数据", null);
                	mPullRefreshListView.onRefreshComplete();
                	break;
                  case 2:
                	dismissWaitDialog();
                	HaloToast.showInfoDialog(NoteListActivity.this,getResources()
  						   .getString(R.string.app_name),
  				  		   "暂时没有获取到消息数据", null);
                	mPullRefreshListView.onRefreshComplete();
                	break; 
                  case 3:
                	dismissWaitDialog();
                	load();
                	mPullRefreshListView.onRefreshComplete();
                	break;
                  case 4:
                  case 5:
                	mPullRefreshListView.onRefreshComplete();
                	break;
             }
        }   
   };   
   int PageSize = 10;
   int PageIndex = 0;
   /**
    * The newest fetch's batch, handed over on the UI thread. load() copies it into mItems there
    * on message 3, so the adapter's list is only changed on the UI thread.
    */
   ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
   int pgCount = 0;
   // The newest fetch; an older one that returns later is dropped.
   Thread loader;
   NoteInfo bll = new NoteInfo();
	
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
	   super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.app_note_list);
		
		initView();
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
   	    TextView title = (TextView)findViewById(R.id.title);
   	    title.setText("我的消息");
   	    
   		title_layout = (FrameLayout)findViewById(R.id.title_layout);
		   
   		changeSkin();
   		// The first fetch runs off the main thread because DataHelper does network I/O.
   		(loader = new Thread(this)).start();
   }
   
   private void initView() {
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.com_lv);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				 if (!NetUtil.isNetworkAvailable(context)) {
					mHandler.sendEmptyMessageDelayed(5, 2000);
					HaloToast.showInfoDialog(context,
						context.getResources().getString(R.string.app_name),				
				   		"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
				 }
				 else {
					loadFirst();
					mHandler.sendEmptyMessageDelayed(5, 2000);
				 }
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				 if (!NetUtil.isNetworkAvailable(context)) {
					 mHandler.sendEmptyMessageDelayed(5, 2000);
					 HaloToast.showInfoDialog(context,
						context.getResources().getString(R.string.app_name),				
				   		"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
				 }
				 else {
					loadMore();
				 }
			}
			
		});	
		
		lv = mPullRefreshListView.getRefreshableView();
		
		adapter = new NoteListAdapter(this,mItems);
		
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
	}
   
    public void loadFirst()
    {
  	     // Clear and notify before the new fetch starts, so the list never shows the old page
  	     // while the reload is in flight.
  	     mItems.clear();
  	     adapter.notifyDataSetChanged();
  	
  	     PageIndex = 0;
  		 (loader = new Thread(this)).start();	
    }
    public void loadMore()
    {
	    // The index is raised before the check. With pgCount 3, calls reach pages 1 and 2, and the
	    // third call gets 3 and stops. The index keeps growing past the end on later calls.
	    PageIndex ++;
	    if (PageIndex <  pgCount)
	    {
		   (loader = new Thread(this)).start();	
	    }
	    else {
			// Closes the refresh indicator 2 seconds after the end-of-list toast.
			mHandler.sendEmptyMessageDelayed(4, 2000);
 		    Toast.makeText(this,"已经更新到最后一页了",Toast.LENGTH_LONG).show();
	    }
    }

   /**
    * 界面换肤
    */
   public void changeSkin()
   {
	   int type = ShareInfoManager.getSkType(this);
	   SkinManager.setTitleBg(title_layout, type);
   }   
   /**
    * 按钮事件
    * @param v
    */
   public void btnClicked(View v)
   {
	    Log.i("btnClicked", v.getId()+"");
   	    if (v.getId() == R.id.btn_cancel)
   	    {
   	    	finish();
   	    }
   }
  	 
   private void openAction()
   {

   }
  
   /**
    * 列表项选择 
    */
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// currItem is static, so the last tapped item outlives this activity instance.
		currItem = (NoteInfo)arg0.getAdapter().getItem(arg2);
		if (currItem != null)
		   openAction();
   }

  
  
   private void load()
   {
 	   // An empty batch leaves mItems and the adapter untouched.
 	   if (list != null && list.size() > 0)
 	   {
		   Log.i("TabSecondActivity", "load:listsize:"+list.size());	
		   mItems.addAll(list);
		   adapter.notifyDataSetChanged();
	   }
	   Log.i("TabSecondActivity", "load:size:"+mItems.size());
   }
   
	@Override
	public void run() {
		// Each run fills its own batch. Message 0 is posted because the wait dialog must be
		// shown on the UI thread.
		final Thread self = Thread.currentThread();
		final ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
		mHandler.sendEmptyMessage(0);
		final ResultModel relt = DataHelper.getMsgList(this, PageIndex);
		if (relt != null)
		{
			// Only Result 1 with a non-null datas array counts as success. An entry that fails to
			// parse is skipped and the rest are kept. Message 3 is still handled if every entry
			// fails, and then load() adds nothing.
			if (relt.Result == 1 && relt.datas != null)
			{
				for(int i=0;i<relt.datas.length();i++)
				{
					try {
						JSONObject jsobj = relt.datas.getJSONObject(i);

						NoteInfo model = new NoteInfo();
						// A missing "message", "time" or "status" key throws JSONException and
						// drops only that entry.
						model.Content = jsobj.getString("message");
						model.DateTime = jsobj.getString("time");
						model.isRead = jsobj.getString("status");
						list.add(model);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// On the UI thread, only the newest fetch's batch is handed to message 3.
				runOnUiThread(new Runnable() {
					public void run() {
						if (self != loader) return;
						NoteListActivity.this.list = list;
						// A full page means there may be one more.
						pgCount = relt.datas.length() < PageSize ? PageIndex + 1 : PageIndex + 2;
						mHandler.handleMessage(mHandler.obtainMessage(3));
					}
				});
			}
			else
				mHandler.sendEmptyMessage(2);
		}
		else
			mHandler.sendEmptyMessage(1);
	}

}
