/*
 * Shows the user's invitation code, invited-user count and reward, plus a list of invited users,
 * all from one DataHelper.getYaoQingUser call made on a worker thread started in onCreate. run()
 * sends handler messages 0 and 1 around the blocking call to show and hide the wait dialog, and
 * stores the reply in the shared field rlt. It then posts a UI-thread step that fills the text
 * views and stages SetModel rows in list, before load() appends them to mItems behind the adapter.
 * Nothing else starts the fetch, so it runs once each time the activity is created.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.content.DialogInterface;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

public class YaoQingActivity extends BaseActivity implements AdapterView.OnItemClickListener, Runnable,View.OnClickListener,DialogInterface.OnClickListener
{
	YaoQingAdapter adapter;
	Context context;
	ListView com_lv;
	TextView txt_yaoqingma,txt_yaoqingma_info,txt_usercount,txt_money;
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();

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

			}
		}
	};

	ArrayList<SetModel> list = new ArrayList<SetModel>();
	int pgCount = 0;
	ResultModel rlt = null;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_yaoqing_activity);
		context = this;
		// The UI step of run() uses these views and the adapter, so initView must finish before
		// the thread starts.
		initView();
		

		new Thread(this).start();
	}

	// 列表
	public void initView()
	{
		((TextView) findViewById(R.id.title)).setText("我的邀请");
		((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE); // 隐藏确定按钮
		
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		txt_yaoqingma=(TextView) findViewById(R.id.txt_yaoqingma);
		txt_yaoqingma_info=(TextView) findViewById(R.id.txt_yaoqingma_info);

		txt_usercount=(TextView) findViewById(R.id.txt_usercount);

		txt_money=(TextView) findViewById(R.id.txt_money);
		com_lv = (ListView) findViewById(R.id.com_lv);


		adapter = new YaoQingAdapter(this, mItems);
		com_lv.setAdapter(adapter);

		com_lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	public void changeSkin(){
	}

	public void btnClicked(View v){

		onClick(v);
	}

	@Override
	public void onClick(View v) {
		Log.i("btnClicked",""+v.getId());
		if(v.getId() == R.id.btn_cancel)
		{
			this.finish();
		}
	}

	private void load()
	{
		if (list != null)
		{
			if (list.size() > 0)
			{
				Log.i("YaoQingActivity", "load:listsize:" + list.size());
				mItems.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}
		Log.i("YaoQingActivity", "load:size:" + mItems.size());
	}

	@Override
	public void run()
	{
		// Cleared on the worker thread before the fetch, so load() appends only this reply's rows.
		list.clear();
		mHandler.sendEmptyMessage(0);

		rlt = DataHelper.getYaoQingUser(context);

		mHandler.sendEmptyMessage(1);
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (rlt != null)
				{
					if (rlt.Result == 1 && rlt.data != null)
					{

						try
						{

							// All three keys are read before any text is set, so a missing one
							// throws to the outer catch, shows rlt.Info, and leaves every text
							// view unchanged.
							String yaoqingma = rlt.data.getString("invitation");
							String invitation_count = rlt.data.getString("invitation_count");
							String invitation_ntegral = rlt.data.getString("invitation_ntegral");
							txt_yaoqingma.setText(yaoqingma);
							// The line break puts the label above the value in the same view.
							txt_usercount.setText("邀请人数\r\n"+invitation_count);
							txt_money.setText("获得奖励\r\n"+invitation_ntegral);

							// A missing or malformed invitation_list is only logged, and load()
							// still runs after the header texts are filled.
							try {
								JSONArray ivlist=rlt.data.getJSONArray("invitation_list");

								if(ivlist!=null){

									for (int i = 0; i < ivlist.length(); i++)
									{
										// An entry without user_img or user_phone throws here and
										// is skipped, while the other entries are kept.
										try
										{
											JSONObject jsobj = ivlist.getJSONObject(i);

											SetModel model = new SetModel();

											model.mDesp = jsobj.getString("user_img").toString();

											model.mTitle = jsobj.getString("user_phone");

											// Every row uses the same bundled face drawable; the
											// user_img string is kept in mDesp.
											model.mImgId = R.drawable.default_face;

											list.add(model);
										} catch (JSONException e)
										{
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							load();
						} catch (Exception e)
						{
							HaloToast.showInfoDialog(context, context.getResources().getString(R.string.app_name), rlt.Info, null);
						}
					} else
					{
						HaloToast.showInfoDialog(context, context.getResources().getString(R.string.app_name), rlt.Info, null);

					}
				} else
				{
					HaloToast.showInfoDialog(context, context.getResources().getString(R.string.app_name), "获取邀请信息失败", null);
				}
			}
		});
	}
}
