/*
 * Lists orders in two tabs, type 0 (key "bill_issue_off") and type 1 (key "bill_issue_on"), loaded
 * one page at a time. loadFirst and loadMore start run() on a new thread, recorded in loader.
 * run() calls DataHelper.getKaiPiaoList, then parses the page on the UI thread into list and
 * appends it to mItems through load(). KaiPiaoAdapter renders mItems. In tab 0, rows are selected
 * by tapping them or with btn_all. Next sums the selected fees and opens KaiPiaoActivity with
 * request code 1, and a result of 1 reloads the first page.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.common.StringHelper;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class KaiPiaoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable, View.OnClickListener,
		DialogInterface.OnClickListener {
	PullToRefreshListView mPullRefreshListView;
	KaiPiaoAdapter adapter;
	Context context;
	ListView lv;

	Button txt_mianbaoche;
	TextView txt_mianbaoche_line;
	Button txt_qinghuoche;
	TextView txt_qinghuoche_line;
	Button btn_all;

	LinearLayout layout_next;

	/**
	 * Chooses the JSON key in run(), whether rows can be selected, and whether layout_next is
	 * visible.
	 */
	int mType = 0; // 0 未开票 1 已开票

	ArrayList<OrderModel> mItems = new ArrayList<OrderModel>();
	/**
	 * Flipped by each btn_all tap, then applied as status 1 or 0 to every loaded row in tab 0.
	 */
	boolean isAll = false;

	/**
	 * Message 1 also ends the pull-to-refresh animation, so it serves both the fetch thread and
	 * the refresh listener.
	 */
	private Handler mHandler = new Handler() {
		@Override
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
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.order_kaipiao_list);
		// Must follow initView: initData writes adapter.m_type, and the adapter is created in
		// initListView.
		initView();
		initData(mType);
	}

	// 初始化ui元素
	public void initView() {

		layout_next = (LinearLayout) findViewById(R.id.layout_next);

		TextView mTxtCommonTitle = (TextView) findViewById(R.id.title);
		mTxtCommonTitle.setText("开票信息");
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		btn_all = (Button) findViewById(R.id.btn_all);
		btn_all.setOnClickListener(this);

		txt_mianbaoche = (Button) findViewById(R.id.txt_mianbaoche);
		txt_mianbaoche_line = (TextView) findViewById(R.id.txt_mianbaoche_line);
		txt_qinghuoche = (Button) findViewById(R.id.txt_qinghuoche);
		txt_qinghuoche_line = (TextView) findViewById(R.id.txt_qinghuoche_line);
		txt_mianbaoche.setOnClickListener(this);
		txt_qinghuoche.setOnClickListener(this);

		initListView();

	}

	/**
	 * Highlights the chosen tab, shows the Next bar only for type 0, tells the adapter the type
	 * and reloads from page 0.
	 */
	void initData(int type) {
		mType = type;
		switch (mType) {
		case 0:
			SkinManager.setViewBgColor(this, txt_mianbaoche_line);
			txt_qinghuoche_line.setBackgroundColor(getResources().getColor(
					R.color.white));
			txt_mianbaoche.setTextColor(getResources().getColor(R.color.blue));
			txt_qinghuoche.setTextColor(getResources().getColor(
					R.color.lable_text_color));
			layout_next.setVisibility(View.VISIBLE);
			break;
		case 1:
			SkinManager.setViewBgColor(this, txt_qinghuoche_line);
			txt_mianbaoche_line.setBackgroundColor(getResources().getColor(
					R.color.white));
			txt_mianbaoche.setTextColor(getResources().getColor(
					R.color.lable_text_color));
			txt_qinghuoche.setTextColor(getResources().getColor(R.color.blue));
			layout_next.setVisibility(View.GONE);
			break;
		}
		adapter.m_type = mType;
		loadFirst();
	}

	// initializate listview
	private void initListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"正在载入");
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");
		mPullRefreshListView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 最新更新
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						if (!NetUtil.isNetworkAvailable(context)) {
							// With no network nothing is fetched, but the delayed message 1 still
							// stops the refresh spinner after 2 seconds.
							mHandler.sendEmptyMessageDelayed(1, 2000);
							HaloToast.showInfoDialog(
									context,
									context.getResources().getString(
											R.string.app_name),
									"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
							return;
						}
						loadFirst();
						// loadFirst only starts a thread. This delayed message ends the refresh
						// animation after 2 seconds even if the fetch is still running, and run()
						// sends its own message 1 when done.
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				});
		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!NetUtil.isNetworkAvailable(context)) {
							mHandler.sendEmptyMessageDelayed(1, 2000);
							HaloToast.showInfoDialog(
									context,
									context.getResources().getString(
											R.string.app_name),
									"没有可用的网络,请开启GPRS或WIFI网络连接.", null);
							return;
						}
						loadMore();
					}
				});
		lv = mPullRefreshListView.getRefreshableView();
		adapter = new KaiPiaoAdapter(this, mItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 加载第一页的数据
	 */
	public void loadFirst() {
		// Cleared at once so the old tab's or old page's rows disappear while the first page
		// loads.
		mItems.clear();
		adapter.notifyDataSetChanged();
		PageIndex = 0;
		(loader = new Thread(this)).start();
	}

	/**
	 * 加载下一页的数据
	 */
	public void loadMore() {
		// Incremented before the check against pgCount, which run() sets. Example: a first page of
		// 10 rows sets pgCount to 2, so PageIndex 1 fetches. If that page has 4 rows, pgCount
		// stays 2 and the next call reaches 2 and shows the last-page toast.
		PageIndex++;
		if (PageIndex < pgCount) {
			(loader = new Thread(this)).start();
		} else {
			// 已经更新到最后一页了
			mHandler.sendEmptyMessageDelayed(4, 2000);
			Toast.makeText(this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only used to judge whether a page was full. The request itself sends only PageIndex.
	 */
	int PageSize = 10; // 每页的
	int PageIndex = 0; // 起页码
	/**
	 * Buffer for one fetched page, used on the UI thread only. It is cleared before the page is
	 * parsed and appended to mItems by load().
	 */
	ArrayList<OrderModel> list = new ArrayList<OrderModel>(); // 数据
	int pgCount = 0; // 总页数

	/** The newest fetch; an older one that returns later is dropped. */
	Thread loader;

	int status = 0;

	public void btnClicked(View v) {
		onClick(v);
	}

	/**
	 * 字符串转double
	 * 
	 * @param data
	 * @param defaultValue
	 * @return
	 */
	public static double StringToDouble(String data, double defaultValue) {
		// Returns defaultValue for null, empty or unparseable input, for example "abc".
		try {
			if (data == null || data.equals(""))
				return defaultValue;
			return Double.parseDouble(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * 保存之后返回加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the KaiPiaoActivity launch from Next, and result 1 means its upload
		// succeeded.
		if (requestCode == 1 && resultCode == 1) {
			loadFirst();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_mianbaoche) {
			initData(0);
		} else if (v.getId() == R.id.txt_qinghuoche) {
			initData(1);

		} else if (v.getId() == R.id.btn_all) {
			isAll = !isAll;

			// The toggle icon changes on every tab, but only tab 0 rows change status.
			if (mType == 0) {
				if (mItems.size() > 0) {
					for (int i = 0; i < mItems.size(); i++) {
						if (isAll) {
							mItems.get(i).status = 1;
						} else {
							mItems.get(i).status = 0;
						}
					}
				}
			}

			adapter.notifyDataSetChanged();

			if (isAll) {
				btn_all.setBackgroundResource(R.drawable.schecked);
			} else {
				btn_all.setBackgroundResource(R.drawable.scheckno);
			}
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_next) {
			// Only tab 0 can submit. Rows with status 1 count as selected.
			if (mType == 0) {
				if (mItems.size() > 0) {

					String order_nums = "";
					// Sum of fee.money, which run() stores as reality_money × 100 rounded to int. For
					// example, 12.5 and 3.25 give 1250 + 325 = 1575.
					int order_moneys = 0;
					for (int i = 0; i < mItems.size(); i++) {
						if (mItems.get(i).status == 1) {

							order_moneys = order_moneys
									+ mItems.get(i).fee.money;

							// Joins the numbers with commas and no trailing separator, for example
							// "A1,B2".
							if (order_nums.equals("")) {
								order_nums = mItems.get(i).no;
							} else {
								order_nums = order_nums + ","
										+ mItems.get(i).no;
							}
						}
					}

					// A total of zero, from no selection or only zero fees, shows a dialog instead
					// of opening the form.
					if (order_moneys > 0) {
						Intent it = new Intent(this, KaiPiaoActivity.class);
						// The hundredths total goes through StringHelper.ConvertToMoney, and
						// KaiPiaoActivity displays that string and uploads it unchanged.
						it.putExtra("bill_money",
								StringHelper.ConvertToMoney(order_moneys));
						it.putExtra("bill_nos", order_nums);
						// Request code 1 is what onActivityResult checks before reloading.
						startActivityForResult(it, 1);
					} else {
						HaloToast
								.showInfoDialog(
										context,
										context.getResources().getString(
												R.string.app_name), "选中的开票金额为零",
										null);
					}

				}
			}
		}
	}

	/**
	 * Every dialog on this screen passes a null listener, so nothing needs handling here.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}

	// 加载更多数据
	private void load() {
		// Appends the parsed page to mItems. An empty or null page leaves the rows as they are.
		if (list != null && list.size() > 0) {
			Log.i("MyOrderListActivity", "load:listsize:" + list.size());
			mItems.addAll(list);
			adapter.notifyDataSetChanged();
		}
		Log.i("MyOrderListActivity", "load:size:" + mItems.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final OrderModel currItem = (OrderModel) parent.getAdapter().getItem(
				position);

		if (currItem != null) {
			// Tapping a row toggles its selection in tab 0 only. Tab 1 rows ignore taps.
			if (mType == 0) {
				if (currItem.status == 1) {
					currItem.status = 0;
				} else {
					currItem.status = 1;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void run() {

		// Captured so the posted Runnable can compare this fetch with the newest one in loader.
		final Thread self = Thread.currentThread();
		mHandler.sendEmptyMessage(0);
		// PageIndex is read here, when the request is made.
		final ResultModel rlt = DataHelper.getKaiPiaoList(context, PageIndex);
		mHandler.sendEmptyMessage(1);

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fetch that a later loadFirst or loadMore superseded is dropped, so a slow old
				// page cannot land in the new list. Because initData always starts a new loader,
				// mType here matches the fetched tab.
				if (self != loader) return;
				// Cleared before parsing so load() appends only this page's rows.
				list.clear();

				if (rlt != null) {
					if (rlt.Result == 1 && rlt.data != null) {

						JSONArray ivlist = null;
						try {
							if (mType == 0) {
								ivlist = rlt.data
										.getJSONArray("bill_issue_off");
							} else {
								ivlist = rlt.data
										.getJSONArray("bill_issue_on");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// If the lowercase key is missing or not an array, getJSONArray throws and
						// ivlist stays null, so the capitalised key is tried next.
						if (ivlist == null) {
							try {
								if (mType == 0) {
									ivlist = rlt.data
											.getJSONArray("Bill_issue_off");
								} else {
									ivlist = rlt.data
											.getJSONArray("Bill_issue_on");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						// If neither key gives an array, pgCount keeps its old value and load()
						// adds nothing.
						if (ivlist != null) {
							// A full page means there may be one more.
							pgCount = ivlist.length() < PageSize ? PageIndex + 1 : PageIndex + 2;
							for (int i = 0; i < ivlist.length(); i++) {
								try {
									// A failure here or on order_num, start_address or end_address
									// skips the whole row, because the outer catch is reached
									// before list.add.
									JSONObject jsobj = ivlist
											.getJSONObject(i);

									OrderModel model = new OrderModel();

									model.no = jsobj.getString("order_num");
									model.startAddr.addr = jsobj
											.getString("start_address");
									model.endAddr.addr = jsobj
											.getString("end_address");

									// A missing or non-numeric reality_money leaves fee at its
									// defaults, but the row is still added below.
									try {

										// Stored in hundredths rounded to the nearest one, for
										// example "12.5" becomes 1250. moneyText keeps the
										// server's string.
										model.fee.money = (int) Math.round(jsobj
												.getDouble("reality_money") * 100);
										model.fee.moneyText = jsobj
												.getString("reality_money");
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Added before the invoice fields are read, so a row missing
									// any of them still appears. Fields after the first missing
									// one keep their defaults; a missing is_bill also leaves
									// statusText and delivery_time unset.
									list.add(model);

									try {
										model.kaipiao.bill_mail = jsobj
												.getString("bill_mail");
										model.kaipiao.bill_no = jsobj
												.getString("bill_no");
										model.kaipiao.bill_status = jsobj
												.getString("is_bill");
										model.kaipiao.bill_title = jsobj
												.getString("bill_title");

										// Only "1" counts as invoiced. Any other string, such as
										// "0", gets the other label.
										if ("1".equals(model.kaipiao.bill_status)) {
											model.statusText = "已开票";
										} else {
											model.statusText = "未开票";
										}

										model.orderTime.dateTimeInfo = jsobj
												.getString("delivery_time");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						// Runs after every parsed page, including an empty one, and appends this
						// page's rows to mItems.
						load();
					} else {
						// Covers a Result other than 1 and a missing data object, and shows the
						// server's Info text.
						HaloToast.showInfoDialog(context,
								context.getResources()
										.getString(R.string.app_name),
								rlt.Info, null);
					}
				} else {
					HaloToast.showInfoDialog(context,
							context.getResources().getString(R.string.app_name),
							"获取订单失败", null);
				}
			}
		});

	}

	@Override
	public void changeSkin() {

	}
}
