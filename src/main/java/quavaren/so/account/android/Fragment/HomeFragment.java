/*
 * Home tab with a grid of four tiles, a shop button and an ad pager that turns on its own.
 * initView fills the grid, then starts a background thread whose run fetches the ad result through
 * DataHelper.getAd. On success, initAd parses the ads and sets up the pager on the UI thread, then
 * starts a Handler loop that advances currTab. The page-change listener keeps currTab in step with
 * manual swipes, and onDestroy sets isfinish so the loop stops at its next tick. Grid taps need a
 * login and otherwise open the login screen.
 */
package quavaren.so.account.android.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import quavaren.so.account.android.activitys.MenuActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.order.OrderCreateActivity;
import quavaren.so.account.android.order.OrderCreateExActivity;
import quavaren.so.account.android.order.SiteMapActivity;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.com.android.R;

public class HomeFragment extends Fragment implements Runnable,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and used for every intent and for runOnUiThread calls made from the loader
	 * thread.
	 */
	Activity mContext = null;
	Bundle mSavedInstanceState = null;
	View mPageView = null;
	private ViewPager mViewPager;
	GridView gv_menu;
	/**
	 * Filled only inside initAd's UI-thread Runnable; the rotation handler reads its size for the
	 * wrap-around.
	 */
	private ArrayList<SetModel> mAdList = new ArrayList<SetModel>();
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();

	HomeMenuAdapter adapter = null;

	// Rotates the ad pager every 6 seconds until the fragment is destroyed
	private Handler mHandlerex = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!isfinish) {
					// Example: with 3 ads and currTab at 2, currTab becomes 3, then 3 % 3 = 0, so
					// the pager wraps to the first ad. With no ads the tick neither moves the
					// pager nor reschedules, so the loop ends until initAd starts it again.
					currTab++;
					if(mAdList.size()>0){
						currTab %= mAdList.size();
						mViewPager.setCurrentItem(currTab);
						mHandlerex.sendEmptyMessageDelayed(0, 6000);
					}
				}

				break;
			default:
				break;
			}
		}
	};
	AdAdapter mAdapter = null;
	ResultModel m_rlt = null;
	int currTab = 0;

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the rotation counting from the page the user swiped to, so the next tick moves
			// one past it.
			currTab = position;
		}
	};

	private BroadcastReceiver addRecordReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mSavedInstanceState = savedInstanceState;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		mPageView = inflater.inflate(R.layout.tab_home, container, false); // 主要用这个方法来加载布局文件

		initView(mPageView);
		return mPageView;
	}

	public void changeSkin() {

	}

	public void initView(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.ad_pager);
		gv_menu = (GridView) view.findViewById(R.id.gv_menu);
		initMenu();


		Button btn_shop = (Button) view.findViewById(R.id.btn_shop);
		btn_shop.setOnClickListener(this);

		changeSkin();
		// initMenu has already filled the grid, so the tiles work while ads load. The pager stays
		// without an adapter until initAd runs.
		new Thread(this).start();
	}

	/**
	 * The mID values 1 to 4 are the keys onItemClick switches on, so ids and cases must change
	 * together. Clearing first keeps a rebuilt view from doubling the grid.
	 */
	public void initMenu() {
		mItems.clear();
		SetModel item = new SetModel();
		item.mID = 1;
		item.mTitle = "整车配送";
		item.mImgId = R.drawable.btn_zhengchepeisong;
		item.mImgW = 28;
		item.mImgH = 34;
		mItems.add(item);
		SetModel item1 = new SetModel();
		item1.mTitle = "顺路拼车";
		item1.mImgId = R.drawable.btn_shunfengche;
		item1.mImgW = 36;
		item1.mImgH = 36;
		item1.mID = 2;
		mItems.add(item1);

		SetModel baoGuo = new SetModel();
		baoGuo.mTitle = "小件包裹";
		baoGuo.mID = 3;
		baoGuo.mImgId = R.drawable.btn_xiaojianbaoguo;
		baoGuo.mImgW = 36;
		baoGuo.mImgH = 36;
		mItems.add(baoGuo);

		SetModel kuaiyun = new SetModel();
		kuaiyun.mID = 4;
		kuaiyun.mTitle = "国内快运";
		kuaiyun.mImgId = R.drawable.btn_guoneikuaiyun;
		kuaiyun.mImgW = 27;
		kuaiyun.mImgH = 36;

		mItems.add(kuaiyun);

		adapter = new HomeMenuAdapter(mContext, mItems);
		gv_menu.setAdapter(adapter);
		gv_menu.setOnItemClickListener(this);
	}

	private void initAd(ResultModel rlt) {
		// Kept in a field so the UI-thread Runnable can read it after this method has returned.
		m_rlt = rlt;
		// Views may be touched only on the UI thread, so both parsing and pager setup happen
		// inside this Runnable. mContext, not getActivity(), which is null once the fragment is
		// detached.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A view built again (the tab detached and back) loads the ads anew, not on top.
				mAdList.clear();
				if (m_rlt.datas != null) {
					for (int i = 0; i < m_rlt.datas.length(); i++) {
						try {
							// An entry without advertising_img throws before it is added and is
							// skipped. An entry without advertising_detail has already been added,
							// so it stays in the pager with no title.
							JSONObject jsonOb = m_rlt.datas.getJSONObject(i);
							SetModel item = new SetModel();
							item.mInfo = jsonOb.getString("advertising_img");
							item.mID = R.drawable.ic_launcher;
							mAdList.add(item);
							item.mTitle = jsonOb.getString("advertising_detail");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				Log.i("loadAd", "size:" + mAdList.size());
				mAdapter = new AdAdapter(mContext, mAdList);

				mViewPager.setOnPageChangeListener(listener);
				mViewPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
				// Starts the rotation, replacing the chain of an earlier view. After this, each tick
				// reschedules the next one itself.
				mHandlerex.removeMessages(0);
				mHandlerex.sendEmptyMessageDelayed(0, 6000);
			}
		});
	}

	@Override
	public void run() {
		// Body of the thread started in initView, so getAd runs off the UI thread. A null result,
		// or one whose Result is not 1, is dropped without notice, and no rotation starts.
		ResultModel rlt = DataHelper.getAd(mContext);
		if (rlt != null && rlt.Result == 1) {
			initAd(rlt);
		}
	}

	private void openZhengChe() {
		Intent intent = new Intent(mContext, OrderCreateActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	private void openPingChe(int type) {
		Intent intent = new Intent(mContext, OrderCreateExActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void openBaoGuo() {
		Intent it = new Intent(mContext, SiteMapActivity.class);
		it.putExtra("type", 10);// 包裹类型为10
		startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checked on each tap: without a login no order screen opens, and the tap goes to
		// UserLoginExActivity instead.
		if (ShareInfoManager.getIsLogin(mContext)) {
			SetModel item = (SetModel) parent.getAdapter().getItem(position);

			if (item != null) {
				// Example: tile mID 2 and tile mID 4 both open OrderCreateExActivity, passing type
				// 2 and type 3 respectively; mID 1 passes type 1 to OrderCreateActivity.
				switch (item.mID) {
				case 1: {
					openZhengChe();
				}
					break;
				case 2: {
					openPingChe(2);
				}
					break;
				case 3:
					openBaoGuo();
					break;
				case 4:
					openPingChe(3);
					break;
				default:
					break;
				}
			}
		} else {
			Intent intent = new Intent(mContext, UserLoginExActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Public entry that routes to onClick, so a caller holding this fragment can send a view click
	 * through the same id checks.
	 */
	public void btnClicked(View v) {
		onClick(v);
	}

	private void openShop() {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("url", ConfigInfo.http_shop_index_url);
		intent.putExtra("title", "兑换商城");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_set) {
			openMenu();
		} else if (v.getId() == R.id.btn_shop) {
			openShop();
		}
	}

	private void openMenu() {
		Intent intent = new Intent(mContext, MenuActivity.class);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();

		changeSkin();
	}

	@Override
	public void onResume() {
		super.onResume();

		changeSkin();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void register() {
	}

	private void unregister() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		register();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregister();
		// A tick already queued still arrives, but once it sees the flag it neither moves the
		// pager nor schedules another.
		isfinish = true;
	}

	boolean isfinish = false;

}
