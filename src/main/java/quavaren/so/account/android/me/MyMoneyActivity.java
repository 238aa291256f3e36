/*
 * Shows the wallet screen: a one-row menu whose row opens ChongZhiActivity, and a balance loaded
 * in the background when the screen is created. The worker thread sends what 0 to mHandler, calls
 * DataHelper.getUserInfo, then sends what 1, so the wait dialog brackets the fetch. It then posts
 * a runnable to the UI thread that shows the balance, stores it in hundredths in money, and saves
 * image, sex and name through ShareInfoManager. When there is no result, Result is not 1, or data
 * is null, it shows an info dialog instead.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.common.Utility;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

public class MyMoneyActivity extends BaseActivity implements AdapterView.OnItemClickListener,Runnable,View.OnClickListener
{
	/**
	 * Set to this in onCreate; the UI-thread callback uses it for dialogs, resources and
	 * ShareInfoManager.
	 */
	Context context;
	ListView lsitview;
	TextView txt_money;

	ArrayList<SetModel> mItems = new ArrayList<SetModel>();
	SetListAdapter adapter = null;
	/**
	 * Balance in hundredths, truncated by the int cast; for example a balance of "12.5" gives
	 * 1250.
	 */
	int money = 0;
	/*
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_money);
		context = this;
		initView();
		
		// Runs run() off the UI thread so the network call in DataHelper.getUserInfo does not
		// block the screen.
		new Thread(this).start();
	}

	public void initView()
	{
		((TextView) findViewById(R.id.title)).setText("我的钱包");
		((Button)findViewById(R.id.btn_ok)).setVisibility(View.GONE);
		
		Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);	
		lsitview = (ListView) findViewById(R.id.com_listview);
		txt_money = (TextView) findViewById(R.id.txt_money);
		// initData uses lsitview, so it must come after the findViewById calls above.
		initData();
	}
	private void initData()
	{
		mItems.clear();
		SetModel model = new SetModel();
		model.mID = 1;
		model.mTitle = "在线充值";
		model.mImgId = R.drawable.yijian;
		model.mImgW = 28;
		model.mImgH = 34;
		mItems.add(model);
		// The adapter receives mItems, and onItemClick reads rows back from it by position.
		adapter = new SetListAdapter(this, mItems, true, false);
		lsitview.setAdapter(adapter);
		lsitview.setOnItemClickListener(MyMoneyActivity.this);
		// Measured only after setAdapter, because the height comes from the adapter's children.
		Utility.setListViewHeightBasedOnChildren(lsitview);
	}
	/**
	 * Returns defaultValue for null, empty or unparseable text; parseDouble throws before the
	 * assignment, so a bad value such as "abc" keeps the default.
	 */
	public double StringToDouble(String data, double defaultValue)
	{
		try
		{
			if (data != null && !data.equals(""))
			{
				defaultValue = Double.parseDouble(data);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return defaultValue;
	}
	/**
	 * Built during construction on the main thread, so its messages run there; what 0 shows and
	 * what 1 dismisses the wait dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				showWaitDialog();
				break;
				
			case 1:
				dismissWaitDialog();

				break;
			default:
				break;
			}
		}
	};
	 /**
	  * Written by the worker before runOnUiThread is called, so the posted runnable reads the
	  * finished result.
	  */
	 ResultModel rlt=null;
	 @Override
	public void run()
	{
		 mHandler.sendEmptyMessage(0);		 
		 rlt = DataHelper.getUserInfo(this);	 
		 mHandler.sendEmptyMessage(1);
		 runOnUiThread(new Runnable()
		 {					
			@Override
			public void run()
			{
				 if (rlt!=null)
				 {							
					if (rlt.Result==1&&rlt.data!=null)
					{						
						try
						{
							 // A missing "balance" key throws and reaches the outer catch, which
							 // shows rlt.Info.
							 String balance = rlt.data.getString("balance");
							 money = (int) (StringToDouble(balance,0)*100);
							 txt_money.setText(balance);
							 // Profile fields are saved in their own try so that a missing one
							 // leaves the balance already shown; the fields are read in order, so
							 // a missing "sex" also skips the name.
							 try
							 {
								ShareInfoManager.setUserPic(context, rlt.data.getString("img"));
								ShareInfoManager.setUserSex(context, rlt.data.getString("sex"));
								ShareInfoManager.setUserName(context, rlt.data.getString("user_name"));
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						} catch (Exception e) {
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
							"获取邀请信息失败",
							null);
				}
			}
		});
		
	}
	 @Override
	public void changeSkin()
	{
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
	public void openBank()
	{
		Intent intent = new Intent(this, ChongZhiActivity.class);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{	
		// Rows are dispatched by mID, not by position; ID 1 is the only row initData adds.
		SetModel item = (SetModel) arg0.getAdapter().getItem(arg2);
		if (item != null)
		{
			switch (item.mID)
			{
			case 1:
				openBank();
				break;

			default:
				break;
			}
		}
	}
}
