/*
 * Lists the user's coupons in a pull-to-refresh list and lets the user pick one to return to the
 * screen that opened it. Each fetch runs run() on a new background thread, which calls
 * DataHelper.getCoupon, turns each JSON row into a YouHuiModel and posts the result to the UI
 * thread. There load() appends the rows to mItems, the list the adapter also holds, so
 * notifyDataSetChanged shows them. Handler messages 0 to 5 drive the wait dialog and end the
 * refresh animation. The loader field marks the newest fetch, so only its rows are shown.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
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
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.YouHuiModel;
import quavaren.so.com.android.R;

public class YouHuiActivity extends BaseActivity implements Runnable,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate so the anonymous listeners and the handler can build dialogs without naming
	 * the outer class.
	 */
	Context context;
	PullToRefreshListView mPullRefreshListView;
	ListView lv;
	YouhuiAdapter adapter = null;
	/**
	 * Shared by reference with the adapter, so it must only be changed on the UI thread and
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<YouHuiModel> mItems = new ArrayList<YouHuiModel>();
	/**
	 * Static so the chosen coupon outlives this activity after finish(); setResult itself carries
	 * only code 1.
	 */
	public static YouHuiModel currItem;
    int type = 0;
    FrameLayout title_layout;
	/**
	 * Created on the UI thread, so messages sent from the fetch thread run their dialog and list
	 * work there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent at the start of every fetch.
			case 0:
				showWaitDialog();
				break;
			// The fetch gave no result or a Result other than 1.
			case 1:
				dismissWaitDialog();
				
                mPullRefreshListView.onRefreshComplete();
				HaloToast.showInfoDialog(
						context,
						getResources().getString(R.string.app_name),
						"没有你的优惠劵", null);
				
				break;
			 // Result was 1 but there was no datas array.
			 case 2:
				 dismissWaitDialog();
				
                mPullRefreshListView.onRefreshComplete();
				HaloToast.showInfoDialog(
						context,
						getResources().getString(R.string.app_name),
						"没有你的优惠劵，欢迎你反馈", null);
				
				break;
			 // Delivered synchronously from the fetch's UI runnable right after list is set, so
			 // load() appends exactly that fetch's rows.
			 case 3:
				 dismissWaitDialog();
				load();
				mPullRefreshListView.onRefreshComplete();
				break;
			 // Both only close the wait dialog and stop the refresh spinner, sent two seconds
			 // after a refresh or a last-page or offline check.
			 case 4:
			 case 5:
				 dismissWaitDialog();
					
                mPullRefreshListView.onRefreshComplete();
					
					
					break;
			default:
				break;
			}

		}

	};

	/**
	 * Reads the optional type extra before initView, since the adapter's select-icon choice
	 * depends on it, then starts the first fetch and records it in loader.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		setContentView(R.layout.order_youhui);
		type = getIntent().getIntExtra("type", type);
		initView();

		((TextView) findViewById(R.id.title)).setText("优惠卷");
		((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE);
		
		(loader = new Thread(this)).start();

		title_layout = (FrameLayout)findViewById(R.id.title_layout);
		changeSkin();
	}

	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_listview);

		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// With no network nothing is fetched; message 5 still ends the spinner
						// after two seconds.
						if(!NetUtil.isNetworkAvailable(context))
					    {
							mHandler.sendEmptyMessageDelayed(5, 2000);
							HaloToast.showInfoDialog(
									context,
									context.getResources().getString(R.string.app_name),
									"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
					    }else
					    {
					    	loadFirst();
						// Ends the spinner after two seconds even if the fetch is still running;
						// its rows are added later by message 3.
						mHandler.sendEmptyMessageDelayed(5, 2000);
					    }
						
					}



				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the bottom asks for the next page, or shows the offline dialog
						// and ends the spinner.
						if(NetUtil.isNetworkAvailable(context)){
							loadMore();
					    }else
					    {
					    	
							mHandler.sendEmptyMessageDelayed(5, 2000);
								HaloToast.showInfoDialog(
									context,
									context.getResources().getString(R.string.app_name),
									"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
					    }
						

					}
				});

		lv = mPullRefreshListView.getRefreshableView();
		// type 1 hides the selection marker
		if(type==1){
			adapter = new YouhuiAdapter(this, mItems,false);
		}else{
			adapter = new YouhuiAdapter(this, mItems,true);
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

	}

	 /**
	  * Clears the shown rows and resets the page before starting a new fetch; replacing loader
	  * makes any older fetch still running drop its rows.
	  */
	 public void loadFirst(){
	    	
	    	mItems.clear();
	    	adapter.notifyDataSetChanged();
	    	PageIndex = 0;
	(loader = new Thread(this)).start();
	    }

	 /**
	  * Example: with pgCount 3 and PageIndex 2, the increment gives 3, the check fails, a toast is
	  * shown and message 4 stops the spinner after two seconds.
	  */
	 public void loadMore(){
			 PageIndex++;
			 if(PageIndex<pgCount){
				 (loader = new Thread(this)).start(); 
			 }else{
		    	mHandler.sendEmptyMessageDelayed(4, 2000);
			 Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		       }
		    }
	@Override
	public void changeSkin() {

	}

	/**
	 * Only the cancel button closes the screen; any other id is just logged.
	 */
	public void btnClicked(View v) {
		android.util.Log.i("btnClicked", "" + v.getId());

		if (v.getId() == R.id.btn_cancel) {
			this.finish();
		}
	}

	int PageSize = 10;
	 int PageIndex = 0;
	 /**
	  * The rows of the newest fetch, handed over on the UI thread just before message 3.
	  */
	 ArrayList<YouHuiModel> list = new ArrayList<YouHuiModel>();
	 int pgCount = 0;
	 /** The newest fetch; an older one that returns later is dropped. */
	 Thread loader;
	 /**
	  * Appends rather than replaces, so loadFirst's clear is what keeps a refresh from showing
	  * rows twice.
	  */
	 private void load() {
		 if (list != null && list.size() > 0) {
			 android.util.Log.i("TabSecondActivity", "load:listsize:"+list.size());
			 mItems.addAll(list);
			 adapter.notifyDataSetChanged();
		 }
		 android.util.Log.i("TabSecondActivity", "load:size:"+mItems.size());
	 }

	/**
	 * A tap returns at once with result code 1 and leaves the coupon in currItem.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currItem = (YouHuiModel) parent.getAdapter().getItem(position);
		if (currItem != null) {
			setResult(1);
			finish();
		}
	}


	@Override
	public void run() {
		// Captured so the UI runnable can tell whether this fetch is still the newest one.
		final Thread self = Thread.currentThread();
		// This fetch's own rows, so a parallel fetch can't mix its rows in.
		final ArrayList<YouHuiModel> rows = new ArrayList<YouHuiModel>();
		mHandler.sendEmptyMessage(0);
		 // Blocking network call, which is why run() runs off the UI thread.
		 ResultModel relt = DataHelper.getCoupon(this);
		 if( relt!= null && relt.Result==1 ){
			 if(relt.datas!=null){
				 JSONObject jsobj;
				 
				   
			    // A row missing any of the six keys throws before rows.add, so that row is skipped
			    // whole and the rest are kept.
			    for(int i=0;i<relt.datas.length();i++){
			        try {
			       jsobj = relt.datas.getJSONObject(i);

			        YouHuiModel model = new YouHuiModel();
			        model.coupon_end_time = jsobj.getString("coupon_end_time");
			        model.coupon_num = jsobj.getString("coupon_num");
			        model.coupon_start_time = jsobj.getString("coupon_start_time");
			        model.coupon_status=jsobj.getString("coupon_status");
			        model.coupon_type=jsobj.getString("coupon_type");
			        model.coupon_id=jsobj.getString("coupon_id");
			        
			        rows.add(model);
			        
			        } catch (JSONException e) {
				        e.printStackTrace();
			       }
			      }
			   runOnUiThread(new Runnable() {
				   public void run() {
					   // Compared on the UI thread, where loader is also assigned, so no lock is
					   // needed; a fetch replaced by a refresh leaves the list unchanged.
					   if (self != loader) return;
					   list = rows;
					   mHandler.handleMessage(mHandler.obtainMessage(3));
				   }
			   });
			   
			 }else{
				 // Messages 1 and 2 are sent without the newest-fetch check.
				 mHandler.sendEmptyMessage(2);
			 }
			 
		 }else{
			 mHandler.sendEmptyMessage(1);
		 }
	}
}
