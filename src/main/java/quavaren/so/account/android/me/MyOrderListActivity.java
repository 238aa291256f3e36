/*
 * Lists orders that have one status, given by the "status" intent extra, with pull-down refresh
 * and paging when the last row becomes visible. Each fetch runs run() on a new Thread stored in
 * loader. The worker calls DataHelper.getOrderList with status and PageIndex, and sends
 * wait-dialog messages to mHandler. On the UI thread it then parses the JSON rows into OrderModel,
 * keeps only those whose status matches, sets pgCount, and lets load() append them to mItems.
 * loadFirst resets to page 0, loadMore advances a page, and tapping a row opens a detail screen
 * chosen by order type.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.content.Intent;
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
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.order.OrderAdapter;
import quavaren.so.account.android.order.OrderInfoActivity;
import quavaren.so.account.android.order.OrderInfoBGActivity;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,Runnable
{		
	Context context;
	ListView lv;
	PullToRefreshListView mPullRefreshListView;
	OrderAdapter adapter;	
	FrameLayout title_layout;
	/**
	 * Backs the adapter; it is changed only on the UI thread, by loadFirst and load.
	 */
	ArrayList<OrderModel> mItems = new ArrayList<OrderModel>();
	
	/**
	 * what 1 also ends the pull-to-refresh spinner; it is sent by the worker and, after a delay,
	 * by the refresh and last-item handlers.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showWaitDialog();
				break;
				
			case 1:
				dismissWaitDialog();
				mPullRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};	
	
	int PageSize = 10;
	/**
	 * Zero-based page number; it is read by the worker thread, so it is set before each thread is
	 * started.
	 */
	int PageIndex = 0;
	/**
	 * Buffer holding the filtered rows of the latest page before load() appends them.
	 */
	ArrayList<OrderModel> list = new ArrayList<OrderModel>();
	/**
	 * Estimated number of pages, updated after each fetch; loadMore fetches only while PageIndex
	 * is below it.
	 */
	int pgCount = 0;
	// The newest fetch; an older one that returns later is dropped.
	Thread loader;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.app_advice_list);
		
		// Defaults to 0 when the extra is absent, because the field's value is passed as the
		// fallback.
		status = getIntent().getIntExtra("status", status);
				
		initView();
		TextView title = (TextView)findViewById(R.id.title);
		// Same mapping as statusText in run(): values 5 and above share one title, and negative
		// values fall through to the last branch.
		if (status == 0) {
			title.setText("待付款");
		} else if (status == 1) {
			title.setText("待接单");
		} else if (status == 2) {
			title.setText("已接单");
		} else if (status == 3) {
			title.setText("待收货");
		}else if (status == 4) {
			title.setText("待评价");
		} else if (status >= 5) {
			title.setText("已完结");
		} else {
			title.setText("已取消");
		}
		((Button)findViewById(R.id.btn_ok)).setVisibility(View.GONE);	
	
		title_layout = (FrameLayout)findViewById(R.id.title_layout);
		// Needs title_layout, which is looked up on the line above.
		changeSkin();	
		(loader = new Thread(this)).start();
	}
	private void initView()
	{			
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);		
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | 
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Without a network no fetch starts, so only the delayed what 1 closes the
				// spinner.
				if((!NetUtil.isNetworkAvailable(context))){		
					mHandler.sendEmptyMessageDelayed(1, 2000);		
					HaloToast.showInfoDialog(context,
							context.getResources().getString(R.string.app_name),
							"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
				}else {
					loadFirst();
					mHandler.sendEmptyMessageDelayed(1, 2000);
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				if((!NetUtil.isNetworkAvailable(context))){
					mHandler.sendEmptyMessageDelayed(1, 2000);
					HaloToast.showInfoDialog(context,
							context.getResources().getString(R.string.app_name),
							"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
				}else {
					loadMore();
				}				
				
			}});			
		lv = mPullRefreshListView.getRefreshableView();	
		
		adapter = new OrderAdapter(this, mItems);
		lv.setAdapter(adapter);	
		lv.setOnItemClickListener(MyOrderListActivity.this);
	}	
	public void loadFirst()
	{
		// The list is emptied at once; the new thread replaces loader, so an older fetch still
		// running is dropped at its self != loader check.
		mItems.clear();
		adapter.notifyDataSetChanged();
		
		PageIndex = 0;
		(loader = new Thread(this)).start();				
	}
	public void loadMore()
	{
		// Worked example: page 0 returns 10 rows, so pgCount is 2 and PageIndex 1 is fetched. That
		// page returns 4 rows, so pgCount stays 2, and the next call (PageIndex 2) only shows the
		// toast.
		PageIndex++;
		if (PageIndex<pgCount)
		{
			(loader = new Thread(this)).start();			
		}else
		{
			mHandler.sendEmptyMessageDelayed(1, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}						
	}	
	 @Override
		public void changeSkin()
		{
			int type = ShareInfoManager.getSkType(this);
			SkinManager.setTitleBg(title_layout, type);
		}
	/*
	 * button
	 */
	public void btnClicked(View v)
	{					
		onClick(v);
	}
	 @Override
	public void onClick(View v)
	{
		Log.i("btnClicked", ""+v.getId());
		if (v.getId() == R.id.btn_cancel)
		{
			finish();
		}
	}
	private void load()
	{
		// An empty page leaves mItems and the adapter unchanged.
		if(list != null&&list.size()>0)
		{
			Log.i("MyOrderListActivity", "load:listsize:"+list.size());					
			mItems.addAll(list);
			adapter.notifyDataSetChanged();
		}
		Log.i("MyOrderListActivity", "load:size:"+mItems.size());				
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{		
		OrderModel currItem = (OrderModel) arg0.getAdapter().getItem(arg2);
		if (currItem != null)
		{
			// Type 4 opens OrderInfoBGActivity and every other type opens OrderInfoActivity; both
			// receive order_num and type.
			if(currItem.type == 4)//包裹
			{
				Intent it = new Intent(MyOrderListActivity.this, OrderInfoBGActivity.class);				
				it.putExtra("order_num", currItem.no);
				it.putExtra("type", currItem.type);
				startActivity(it);
			}else
			{
				Intent it = new Intent(MyOrderListActivity.this, OrderInfoActivity.class);				
				it.putExtra("order_num", currItem.no);
				it.putExtra("type", currItem.type);			
				startActivity(it);
			}						
		}				
	}
	 /**
	  * Status filter; it picks the title, is sent to getOrderList, and is compared with each
	  * parsed order's status.
	  */
	 int status = 0;
	@Override
	public void run()
	{		
		// The page buffer is cleared on the UI thread, for the newest fetch only. load() then
		// appends it to mItems there.
		final Thread self = Thread.currentThread();
		mHandler.sendEmptyMessage(0);		
		
		final ResultModel rlt = DataHelper.getOrderList(context,status,PageIndex);
		
		mHandler.sendEmptyMessage(1);  
		runOnUiThread(new Runnable()
		{					
			@Override
			public void run()
			{																		
				 // A stale fetch returns here before touching list, mItems or pgCount.
				 if (self != loader) return;
				 list.clear();
				 if (rlt!=null)
				 {							
					if (rlt.Result==1&&rlt.datas!=null)
					{
						try
						{
							for (int i = 0; i < rlt.datas.length(); i++)
							{																								
								try
								{
									// A row that lacks a required key is skipped by the inner
									// catch; the other rows still load.
									JSONObject jsobj = rlt.datas.getJSONObject(i);	
									OrderModel model = new OrderModel();
									model.no = jsobj.getString("order_num");
									model.type = jsobj.getInt("order_type");
									if(model.type==1)
									{
										model.typeText = "整车运输";
									}else if(model.type==2)
									{
										model.typeText = "顺路拼车";	
									}else if(model.type==3)
									{
										model.typeText = "国内快运";	
									}else
									{
										model.typeText = "小件包裹";		
									}
									model.startAddr.addr = jsobj.getString("start_address");
									model.endAddr.addr = jsobj.getString("end_address");
									model.orderTime.dateTimeInfo = jsobj.getString("haulage_time");
									model.fee.moneyText = jsobj.getString("reality_money");
									model.status = jsobj.getInt("order_status");
									if(model.status==0)
									{
										model.statusText="待付款";
									}else if(model.status==1){
										model.statusText="待接单";
									}else if(model.status==2){
										model.statusText="已接单";
									}else if(model.status==3){
										model.statusText="待收货";
									}else if(model.status==4){
										model.statusText="待评价";
									}else if(model.status>=5){
										model.statusText="已完结";
									}else{
										model.statusText="已取消";
									}
									try
									{
										// Optional fields; a missing delivery_time also skips the
										// distance, because the two are read in order.
										model.daoDaTime.dateTimeInfo = jsobj.getString("delivery_time");
										model.fee.distanceText = jsobj.getString("order_ourney");
									}catch (JSONException e)
									{
										e.printStackTrace();
									}	
									// Filtered on the client: rows with another status are
									// dropped, but pgCount still counts them through
									// datas.length().
									if (status == model.status) {
										list.add(model);
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}							
							}								
							// A full page means there may be one more.
							pgCount = rlt.datas.length() < PageSize ? PageIndex + 1 : PageIndex + 2;
							load();	
						}catch (Exception e) {
							HaloToast.showInfoDialog(context,
									context.getResources().getString(R.string.app_name),
									rlt.Info,
									null);
						}																	
					}else {
						HaloToast.showInfoDialog(context,
								context.getResources().getString(R.string.app_name),
								rlt.Info,
								null);
					}
				}else
				{
					HaloToast.showInfoDialog(context,
							context.getResources().getString(R.string.app_name),
							"获取订单失败",
							null);
				}
			}
		});
		
	}	
}
