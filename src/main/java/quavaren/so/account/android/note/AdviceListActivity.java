/*
 * Shows the user's past feedback in a pull-to-refresh list. A fetch in run() starts on create, on
 * pull-down through loadFirst, and when the last row shows through loadMore. Each fetch posts
 * message 0 to show a wait dialog. It then either sends 1 or 2 for no result or a failed result,
 * or hands parsed records to the UI thread for message 3, which appends them to mItems. mHandler
 * is where the screen reacts; messages 4 and 5 only end the refresh state. btn_ok opens the
 * feedback form.
 */
package quavaren.so.account.android.note;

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
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class AdviceListActivity  extends BaseActivity implements AdapterView.OnItemClickListener,Runnable{
	Context context;
	ListView lv;
	AdviceAdapter adapter = null;
	ArrayList<AdviceModel> mItems = new ArrayList<AdviceModel>();
	/**
	 * Static, so the row last tapped stays readable after this instance is gone.
	 */
	public static  AdviceModel currItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.app_advice_list);
		initView();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的反馈");
		Button ok = (Button) findViewById(R.id.btn_ok);
		// The first fetch starts right after the header is set, before any pull gesture.
		ok.setText("反馈");
		(loader = new Thread(this)).start();
		//换肤
		title_layout = (FrameLayout) findViewById(R.id.title_layout);
		// changeSkin uses title_layout, so the lookup just above must come first.
		changeSkin();
	}
	PullToRefreshListView mPullRefreshListView;
	private void initView()
	{
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, abbreviated, before any
				// fetch.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if(!NetUtil.isNetworkAvailable(context))
				{

					// Without a network no fetch starts; message 5 after two seconds only ends the
					// refresh spinner.
					mHandler.sendEmptyMessageDelayed(5, 2000);
					HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name),"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
				}
				else
				{

					loadFirst();
					// Ends the spinner after two seconds even if the fetch is still running;
					// message 3 calls onRefreshComplete again when records arrive.
					mHandler.sendEmptyMessageDelayed(5, 2000);
				}

			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if(!NetUtil.isNetworkAvailable(context))
				{

					mHandler.sendEmptyMessageDelayed(5, 2000);
					HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name),"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
				}
				else
				{
					loadMore();
				}

			}
		});
		// The adapter wraps mItems itself, so changing mItems and then calling
		// notifyDataSetChanged updates the rows; both must happen on the UI thread.
		lv = mPullRefreshListView.getRefreshableView();
		adapter = new AdviceAdapter(this, mItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}


	/**
	 * Messages 1 and 2 show the same "no records" dialog: 1 for a null result, 2 for a non-1
	 * Result or missing datas. Message 3 is not queued but called directly from the UI-thread
	 * runnable in run().
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					showWaitDialog(); // 这里显示进度
					break;
				case 1:
					dismissWaitDialog(); // 这里清除进度显示
					mPullRefreshListView.onRefreshComplete();
					HaloToast.showInfoDialog(AdviceListActivity.this,getResources().getString(R.string.app_name),"没有你的反馈记录，欢迎你反馈",null);
					break;
				case 2:
					dismissWaitDialog(); // 这里清除进度显示
					mPullRefreshListView.onRefreshComplete();
					HaloToast.showInfoDialog(AdviceListActivity.this,getResources().getString(R.string.app_name),"没有你的反馈记录，欢迎你反馈",null);

					break;
				case 3:
					dismissWaitDialog(); // 这里清除进度显示
					load();
					mPullRefreshListView.onRefreshComplete();

					break;
				case 4:
				case 5:
					mPullRefreshListView.onRefreshComplete();
					break;
				default:
					break;
			}
		}
	};

	int PageSize = 10;
	/**
	 * Starts at 0, is reset by loadFirst and raised by loadMore.
	 */
	int PageIndex = 0;
	/**
	 * The newest fetch's records, handed over on the UI thread for message 3.
	 */
	ArrayList<AdviceModel> list = new ArrayList<AdviceModel>();
	/**
	 * loadMore fetches only while the raised PageIndex is below this. With pgCount 3, indices 1
	 * and 2 fetch, and 3 shows the last-page toast.
	 */
	int pgCount=0;
	// The newest fetch; an older one that returns later is dropped.
	Thread loader;

	public void  loadFirst()
	{
		// Clearing and notifying first removes stale rows at once, so the new fetch appends to an
		// empty list.
		mItems.clear();
		adapter.notifyDataSetChanged();
		PageIndex = 0;
		(loader = new Thread(this)).start();

	}
	public void  loadMore()
	{
		// The index is raised before the check and kept even when no page is left. From 0 with
		// pgCount 1 it becomes 1 and stays there until loadFirst resets it.
		PageIndex = PageIndex + 1;
		if (PageIndex < pgCount) {

			(loader = new Thread(this)).start();

		} else {
			// Message 4 after two seconds ends the refresh state started by the gesture.
			mHandler.sendEmptyMessageDelayed(4, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}

	}

	FrameLayout title_layout;
	@Override
	public void changeSkin() {
		// Skin type comes from stored settings; the title background follows it.
		int type = ShareInfoManager.getSkType(this);
		SkinManager.setTitleBg(title_layout, type);

	}

	public void btnClicked(View v) {
		Log.i("btnClicked", "" + v.getId());
		if (v.getId() == R.id.btn_cancel) {
			finish();
		}
		// Separate if checks, so each id is matched on its own.
		if (v.getId() == R.id.btn_ok) {
			Intent intent = new Intent(this, AdviceActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Runs on the main thread via message 3. It appends the newest fetch's records to the
	 * adapter's items.
	 */
	private void load() {
		if (list != null && list.size() > 0) {
			Log.i("TabSecondActivity", "load:listsize:" + list.size());
			mItems.addAll(list);
			adapter.notifyDataSetChanged();
		}
		Log.i("TabSecondActivity", "load:size:" + mItems.size());

	}




	private void openAction() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the list's adapter by position and is kept in the static field.
		currItem = (AdviceModel) parent.getAdapter().getItem(position);
		if (currItem != null) {
			openAction();
		}
	}

	@Override
	public void run() {
		// A list of its own, so that message 3 appends only this fetch's records.
		final Thread self = Thread.currentThread();
		final ArrayList<AdviceModel> list = new ArrayList<AdviceModel>();
		// Queued to the UI thread; the wait dialog appears while the blocking fetch below runs.
		mHandler.sendEmptyMessage(0);
		ResultModel relt = DataHelper.getAdviceList(this);
		if (relt != null) {
			if (relt.Result == 1&&relt.datas!=null) {
				for (int i = 0; i < relt.datas.length(); i++)
				{
					// Each record has its own try, so a record with a missing key is skipped and
					// the rest are still added.
					try {
						JSONObject jsobj = relt.datas.getJSONObject(i);
						AdviceModel model = new AdviceModel();
						model.Content=jsobj.getString("content");
						model.DateTime=jsobj.getString("time");
						model.isRead=jsobj.getString("status");
						model.AnswerContent=jsobj.getString("answercontent");
						model.AnswerTime=jsobj.getString("answertime");
						list.add(model);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Handled even when no record parsed. load() then adds nothing and no dialog appears.
				// Only the newest fetch's records are handed over, on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (self != loader) return;
						AdviceListActivity.this.list = list;
						// Already on the UI thread, so message 3 runs at once, right after the
						// field holds this fetch's records.
						mHandler.handleMessage(mHandler.obtainMessage(3));
					}
				});
			} else {
				mHandler.sendEmptyMessage(2);
			}
		} else {
			mHandler.sendEmptyMessage(1);
		}

	}
}
