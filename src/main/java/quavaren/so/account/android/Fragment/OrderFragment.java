/*
 * Shows a pull-to-refresh list of the user's orders under four tabs and fetches one page at a time
 * on a worker thread. A tab click goes through initData, which recolors the tab bar, stores the
 * tab index and calls loadFirst. loadFirst, reload and loadMore set PageIndex and start a new
 * Thread that runs this fragment's run method. run calls DataHelper on that thread, then posts the
 * parsing to the UI thread, where rows land in the staging list and load appends them to mItems,
 * the list given to OrderAdapter. mHandler turns numbered messages into wait-dialog and spinner
 * updates and drives a five-minute reload that stops once onDestroy sets isfinish.
 */
package quavaren.so.account.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.activitys.MenuActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.order.OrderAdapter;
import quavaren.so.account.android.order.OrderInfoActivity;
import quavaren.so.account.android.order.OrderInfoBGActivity;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.com.android.R;

/**
 * Acts as its own Runnable (the fetch body), as the item click listener for order rows, and as the
 * click listener for the four tab buttons and the settings button.
 */
public class OrderFragment extends BaseFragment

        implements Runnable, AdapterView.OnItemClickListener , View.OnClickListener {

    Activity mContext = null;
    Bundle mSavedInstanceState = null;
    View mPageView = null;
    /**
     * Selected tab, 0 to 3, written only by initData. run reads it twice: on the worker thread to
     * pick the server status, and on the UI thread to filter the parsed rows.
     */
    private int mstatType = 0;

    PullToRefreshListView mPullRefreshListView = null;
    /**
     * Rows on screen. It is handed to OrderAdapter in initListView, cleared by loadFirst and
     * reload, and appended to only by load.
     */
    ArrayList<OrderModel> mItems = new ArrayList<OrderModel>();

    RelativeLayout layout_title;

    Button txt_all ;

    TextView txt_all_line ;

    Button txt_no ;

    TextView txt_no_line ;

    Button txt_yijie ;

    TextView txt_yijie_line ;

    Button txt_yihui ;

    TextView txt_yihui_line ;

    /**
     * Created with no looper argument, so it binds to the thread that builds the fragment. That
     * lets run's worker thread send 0 and 1 here while the dialog and spinner calls happen on that
     * thread.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// 开始加载...
                showWaitDialog();
				break;
			case 1:// 刷新完成
                dismissWaitDialog();
                mPullRefreshListView.onRefreshComplete();
				break;
			case 2:
				// 提示信息
                dismissWaitDialog();
				HaloToast.showInfoDialog(mContext, getResources().getString(R.string.app_name),"没有获取到消息数据",null);
                mPullRefreshListView.onRefreshComplete();
				break;
			case 3:
				// 刷新
                dismissWaitDialog();
				load();
                mPullRefreshListView.onRefreshComplete();
				break;
			case 4:
			// loadFirst, loadMore and the pull listeners send 4 and 5 with a 2000 ms delay, so the
			// spinner closes even when no fetch ran.
			case 5:
				// 刷新提示
                dismissWaitDialog();
                mPullRefreshListView.onRefreshComplete();
				break;
            case 10:// 定时刷新
                // onDestroy sets isfinish to true, which ends the chain: once it is set, no new
                // message 10 is queued.
                if(isfinish == false) {
                    reload();
                    // 5*60*1000 = 300000 ms, so each chain reloads the current tab every five
                    // minutes. It goes through reload, which skips loadFirst's login check.
                    mHandler.sendEmptyMessageDelayed(10,5*60*1000);
                }
                break;
			}
		}
	};

    /**
     * Compared with the raw row count the server returned, before tab filtering, to decide whether
     * another page may exist.
     */
    int PageSize = 10;
    /**
     * Zero-based page passed to DataHelper.getOrderList. loadFirst and reload reset it to 0, and
     * loadMore advances it.
     */
    int PageIndex = 0;
    ArrayList<OrderModel> list = new ArrayList<OrderModel> ();
    /**
     * One past the last page index loadMore may fetch. It is recomputed after each successful
     * parse in run and stays 0 until the first one.
     */
    int pgCount = 0;

    // The newest fetch. An older one that returns later is dropped, so two fetches never mix rows.
    Thread loader;

    ListView lv ;
    OrderAdapter adapter;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPageView = inflater.inflate(R.layout.tab_order, container, false);

        initView(mPageView);

        return mPageView;
    }

    public void changeSkin() {
    }

    /**
     * Binds the header, the four tab buttons with their underline views and the settings button,
     * and sends all five clicks to onClick. initListView runs last because it starts the first
     * load through initData, which needs the tab views already bound.
     */
    public void initView(View view) {

        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);

        TextView txt_title = (TextView) view.findViewById(R.id.title);
        txt_title.setText("订单");

        txt_all  = (Button) view.findViewById(R.id.txt_all);
        txt_all_line = (TextView) view.findViewById(R.id.txt_all_line);

        txt_no = (Button) view.findViewById(R.id.txt_no);
        txt_no_line = (TextView) view.findViewById(R.id.txt_no_line);

        txt_yijie  = (Button) view.findViewById(R.id.txt_yijie);
        txt_yijie_line = (TextView) view.findViewById(R.id.txt_yijie_line);

        txt_yihui = (Button) view.findViewById(R.id.txt_yihui);
        txt_yihui_line = (TextView) view.findViewById(R.id.txt_yihui_line);

        txt_all.setOnClickListener(this);
        txt_no.setOnClickListener(this);
        txt_yijie.setOnClickListener(this);
        txt_yihui.setOnClickListener(this);

        Button btn_set =  (Button) view.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(this);

        initListView(view);
    }

    private void initListView(View view) {

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.com_listview);

        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
        mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");

        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                        // Do work to refresh the list here.
                        String label = DateUtils.formatDateTime(mContext, System
                                .currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);

                        // Message 5 is queued in both branches, so the pull spinner closes after 2
                        // s whether or not a fetch started.
                        if (!NetUtil.isNetworkAvailable(mContext)) {
                            mHandler.sendEmptyMessageDelayed(5, 2000);
                            HaloToast
                                    .showInfoDialog(mContext, mContext
                                                    .getResources().getString(
                                                            R.string.app_name),
                                            "没有可用的网络,请开启GPRS或WIFI网络连接.", null);

                        } else {
                            // loadFirst may open the login screen instead of fetching when no
                            // login is stored.
                            loadFirst();
                            mHandler.sendEmptyMessageDelayed(5, 2000);

                        }
                    }
                });

        // Add an end-of-list listener
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Fires each time the last row scrolls into view. loadMore decides from
                        // pgCount whether another page is fetched.
                        if (!NetUtil.isNetworkAvailable(mContext)) {
                            mHandler.sendEmptyMessageDelayed(5, 2000);
                            HaloToast
                                    .showInfoDialog(mContext, mContext
                                                    .getResources().getString(
                                                            R.string.app_name),
                                            "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
                        } else {
                            loadMore();
                        }

                    }
                });

        lv = mPullRefreshListView.getRefreshableView();

        // The adapter receives mItems itself, and every later change to mItems is followed by
        // notifyDataSetChanged.
        adapter = new OrderAdapter(mContext ,
                this.mItems);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

        // The first load uses tab 0, the initial value of mstatType.
        this.initData(mstatType);
    }

    /**
     * Restarts paging at page 0 for the current tab without the login check. The new Thread is
     * stored in loader before start, so a fetch still running is dropped when it posts back.
     */
    public void reload() {
        this.mItems.clear();
        this.adapter.notifyDataSetChanged();
        this.PageIndex = 0;
        (loader = new Thread(this)).start();
    }

    /**
     * Only a stored login starts a fetch. Otherwise the login activity opens, mItems stays as it
     * was, and message 4 ends the refresh spinner 2 s later.
     */
    public void loadFirst() {

        if (ShareInfoManager.getIsLogin(mContext)) {

            this.mItems.clear();
            this.adapter.notifyDataSetChanged();
            this.PageIndex = 0;
            (loader = new Thread(this)).start();

        } else {
            Intent intent = new Intent(mContext, UserLoginExActivity.class);
            startActivity(intent);

            mHandler.sendEmptyMessageDelayed(4,2000);
        }

    }

    public void loadMore() {

        // PageIndex moves before the check and is not moved back when no fetch starts; loadFirst
        // and reload reset it. Example: page 0 returned 10 rows, so pgCount is 2 and index 1 is
        // fetched. If page 1 returns 7 rows, pgCount stays 2, the next call reaches 2, which is
        // not below 2, and the last-page toast shows.
        this.PageIndex ++;

        if(this.PageIndex <pgCount) {
            (loader = new Thread(this)).start();
        }else {
            mHandler.sendEmptyMessageDelayed(4,2000);
            Toast.makeText(mContext, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
        }
    }

    private void load() {

        // Called on the UI thread from run's posted runnable after list has been refilled for this
        // fetch. An empty list adds nothing.
        if(list != null && list.size() > 0 ) {
            Log.i("TabSecondActivity", "load:listsize:" + list.size());
            this.mItems.addAll(list);
            this.adapter.notifyDataSetChanged();
        }

        Log.i("TabSecondActivity", "load:size:" + this.mItems.size());
    }

    @Override
    public void run() {

        // This method runs on a worker thread. The list is emptied and filled on the UI thread
        // inside the posted runnable below. It is only a staging buffer; mItems is what the
        // adapter shows.
        final Thread self = Thread.currentThread();
        // Shows the wait dialog. Message 1 after the call dismisses it and closes the spinner,
        // even when rlt stays null.
        mHandler.sendEmptyMessage(0);

        // The tab index is not the status sent to the server: tab 0 asks for -2, tabs 1 and 2 pass
        // their own number, and tab 3 asks for 4. Any other tab value skips all four calls, so rlt
        // stays null. rlt is this fetch's own, so a fetch running beside it can't overwrite it.
        ResultModel rlt = null;
        if(mstatType == 0) {
            rlt = DataHelper.getOrderList(this.mContext,-2,this.PageIndex);
        }else if(mstatType == 1) {
            rlt = DataHelper.getOrderList(this.mContext,1,this.PageIndex);
        }else if(mstatType == 2) {
            rlt = DataHelper.getOrderList(this.mContext,2,this.PageIndex);
        }else if(mstatType == 3) {
            rlt = DataHelper.getOrderList(this.mContext,4,this.PageIndex);
        }

        mHandler.sendEmptyMessage(1);
        // A final copy lets the posted runnable read this fetch's own result.
        final ResultModel fetched = rlt;

        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadFirst, reload and loadMore all assign loader on the UI thread before calling
                // start, so this check compares against the latest fetch started there.
                if (self != loader) {
                    return;
                }
                list.clear();
                ResultModel rlt = fetched;

                if(rlt != null) {

                    // Rows are parsed only when Result is 1 and datas is present. Any other Result
                    // shows the server's Info text instead.
                    if(rlt.Result == 1 && rlt.datas != null) {
                        try {
                            for(int i = 0; i < rlt.datas.length(); i ++ ) {
                                // A JSONException on one row skips only that row, and the loop
                                // goes on with the next index.
                                try {

                                    JSONObject jsobj =rlt.datas.getJSONObject(i);

                                    OrderModel model = new OrderModel();

                                    model.no = jsobj.getString("order_num");
                                    model.type = jsobj.getInt("order_type");
                                    // Types 1 to 3 each get their own label. Any other value gets
                                    // the fourth label, including 4, which onItemClick sends to
                                    // OrderInfoBGActivity.
                                    if(model.type == 1) {
                                        model.typeText = "整车运输";
                                    }else if(model.type == 2) {
                                        model.typeText = "顺路拼车";
                                    }else if(model.type == 3) {
                                        model.typeText = "国内快运";
                                    }else {
                                        model.typeText = "小件包裹";
                                    }

                                    model.startAddr.addr = jsobj.getString("start_address");
                                    model.endAddr.addr = jsobj.getString("end_address");
                                    model.orderTime.dateTimeInfo = jsobj.getString("haulage_time");
                                    model.fee.moneyText = jsobj.getString("reality_money");

                                    model.status = jsobj.getInt("order_status");

                                    // Statuses 0 to 4 each map to one label, 5 and above share one
                                    // label, and negative values get the last one.
                                    if(model.status == 0) {
                                        model.statusText = "待付款";
                                    }else if(model.status == 1) {
                                        model.statusText = "待接单";
                                    }else if(model.status == 2) {
                                        model.statusText = "已接单";
                                    }else if(model.status == 3) {
                                        model.statusText = "待收货";
                                    }else if(model.status == 4) {
                                        model.statusText = "待评价";
                                    }else if(model.status >= 5) {
                                        model.statusText = "已完结";
                                    }else {
                                        model.statusText = "已取消";
                                    }

                                    // delivery_time and order_ourney are optional, and the row is
                                    // kept if either is missing. A missing delivery_time also
                                    // leaves distanceText unset, because order_ourney is read
                                    // after it.
                                    try {

                                        model.daoDaTime.dateTimeInfo = jsobj.getString("delivery_time");

                                        model.fee.distanceText = jsobj.getString("order_ourney");
                                    }catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }

                                    // Rows are filtered again on the client: tab 0 keeps
                                    // everything, tab 1 keeps status 1, tab 2 keeps status 2 and
                                    // tab 3 keeps status 4 and above. Rows with other statuses are
                                    // parsed but not added.
                                    if (mstatType == 0) {
                                        list.add(model);
                                    }else if(mstatType == 1 && model.status == 1) {
                                        list.add(model);
                                    }else if(mstatType == 2 && model.status == 2) {
                                        list.add(model);
                                    }else if(mstatType == 3 && model.status >= 4) {
                                        list.add(model);
                                    }
                                }catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // The server sends no page count: a full page means there may be
                            // one more.
                            pgCount = rlt.datas.length() < PageSize ? PageIndex + 1 : PageIndex + 2;
                            // pgCount is set before the rows are appended, and the rows accumulate
                            // in mItems until loadFirst or reload clears them. Example: page 0
                            // with 10 raw rows gives pgCount 2 even if the tab filter kept only 3,
                            // because the raw length is compared.
                            load();

                        }catch (Exception ex) {
                            // Any other exception thrown in the loop or in load falls back to the
                            // server's Info text.
                            HaloToast.showInfoDialog(mContext, mContext
                                            .getResources().getString(
                                                    R.string.app_name),
                                    rlt.Info, null);
                        }
                    }else {
                        HaloToast.showInfoDialog(mContext, mContext
                                        .getResources().getString(
                                                R.string.app_name),
                                rlt.Info, null);
                    }
                }else {
                    // rlt is null when getOrderList returned null or when mstatType was outside 0
                    // to 3, because then no call was made.
                    HaloToast.showInfoDialog(mContext, mContext
                                    .getResources().getString(
                                            R.string.app_name),
                            "获取订单失败", null);
                }
            }
        });
    }

    private void openSet() {
        Intent intent = new Intent(mContext, MenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        register();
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
    public void onDestroy() {
        super.onDestroy();
        unregister();
        // The reload chain stops the next time message 10 is handled.
        this.isfinish = true;
    }

    boolean isfinish = false;

    /**
     * Highlights tab statType in blue with a skin-colored underline and resets the other three to
     * the label color with a white underline. It then loads page 0 and queues a message 10. Each
     * handled 10 queues another, so every call adds one more five-minute chain. A value outside 0
     * to 3 changes no colors but is still stored and loaded.
     */
    void initData(int statType) {
        this.mstatType = statType;

        switch (statType) {
            case 0:

                SkinManager.setViewBgColor(getActivity(), txt_all_line);

                txt_all.setTextColor(getResources().getColor(R.color.blue));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));


                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:

                SkinManager.setViewBgColor(getActivity(), txt_no_line );

                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.blue));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));

                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:

                SkinManager.setViewBgColor(getActivity(), txt_yijie_line );

                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.blue));
                txt_yihui.setTextColor(getResources().getColor(R.color.lable_text_color));

                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yihui_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:

                SkinManager.setViewBgColor(getActivity(), txt_yihui_line );

                txt_all.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_no.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yijie.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_yihui.setTextColor(getResources().getColor(R.color.blue));


                txt_all_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_no_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_yijie_line.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }

        loadFirst();
        mHandler.sendEmptyMessageDelayed(10,5*60*1000);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.txt_all) {
            this.initData(0);
        }else if(v.getId() == R.id.txt_no) {
            this.initData(1);
        }else if(v.getId() == R.id.txt_yijie) {
            this.initData(2);
        }else if(v.getId() == R.id.txt_yihui) {
            this.initData(3);
        }else if(v.getId() == R.id.btn_set) {
            openSet();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the adapter that parent reports, so position is resolved by that
        // adapter rather than used as an index into mItems.
        OrderModel currItem = (OrderModel) parent.getAdapter().getItem(position);

        if (currItem != null) {

            // Type 4 orders open OrderInfoBGActivity and all others open OrderInfoActivity. Both
            // receive the order number and type as extras.
            if(currItem.type == 4) {
                Intent it = new Intent(
                        mContext,
                        OrderInfoBGActivity.class);

                it.putExtra("order_num", currItem.no);
                it.putExtra("type", currItem.type);

                startActivity(it);

            }else {
                Intent it = new Intent(
                        mContext,
                        OrderInfoActivity.class);

                it.putExtra("order_num", currItem.no);
                it.putExtra("type", currItem.type);

                startActivity(it);
            }
        }
    }

}
