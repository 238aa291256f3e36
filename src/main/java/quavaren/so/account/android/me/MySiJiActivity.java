/*
 * Shows a paged list of drivers from DataHelper.getDriverList, and a tap on a row sends a status
 * change for that driver's phone. Each fetch runs run() on a new thread held in loader. The worker
 * reads PageIndex and calls the server, then posts parsing back to the UI thread, which fills the
 * staging list and has load() append it to mItems behind the adapter. Pull-to-refresh goes through
 * loadFirst, which empties the list and restarts at page 0. Reaching the last row goes through
 * loadMore, gated by the pgCount set from the previous page. mHandler carries wait-dialog and
 * end-of-pull signals from the worker threads.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.os.Bundle;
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
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class MySiJiActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,Runnable {
    Context context;
    ListView lv;
    PullToRefreshListView mPullRefreshListView;
    FrameLayout title_layout;
    MySiJiAdapter adapter = null;
    ArrayList<UserModel> mItems=new ArrayList<UserModel>();
    /**
     * Created on the UI thread, so these messages run there even when sent from worker threads.
     * What 0 shows the wait dialog, what 1 hides it, and 4 and 5 only end the pull.
     */
    private android.os.Handler mHandler = new android.os.Handler()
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

                    // Every fetch ends with message 1, so the pull header is closed as soon as the
                    // data call returns, ahead of the 2-second fallback.
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 4:
                case 5:
                    mPullRefreshListView.onRefreshComplete();
                    break;

            }
        }
    };
    /**
     * Rows per page as assumed by the pgCount estimate; it is not passed to getDriverList, which
     * only gets PageIndex.
     */
    int PageSize=10;
    /**
     * Zero-based page the next fetch asks for; run() reads it on the worker thread, so it must be
     * set before that thread starts.
     */
    int PageIndex=0;
    /**
     * Staging buffer. The UI runnable clears and fills it, and load() appends it to mItems.
     */
    ArrayList<UserModel> list=new ArrayList<UserModel>();
    /**
     * Number of pages worth asking for, set after each accepted page; it stays 0 until the first
     * page parses, so a loadMore before then only shows the last-page toast.
     */
    int pgCount=0;
    /**
     * The newest fetch; an older one that returns later is dropped.
     */
    Thread loader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=MySiJiActivity.this;

        setContentView(R.layout.my_siji_activity);
        // initView creates the adapter, which the first fetch's UI callback uses through load(),
        // so it must run before the loader thread starts.
        initView();
        ((TextView) findViewById(R.id.title)).setText("我的司机");
        ((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE);

        title_layout=(FrameLayout)findViewById(R.id.title_layout);

        // Applies the skin to title_layout, so it has to come after that view is looked up.
        changeSkin();


        (loader = new Thread(this)).start();
    }

    /*
     * 列表
     */

    private void initView()
    {

        this.mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.com_lv);
        this.mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最新更新");
        this.mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉");
        this.mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入");
        this.mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("放开");

        this.mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 更新最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With no network nothing is fetched, but message 5 still closes the pull header
                // after 2 seconds.
                if(!NetUtil.isNetworkAvailable(context))
                {
                    mHandler.sendEmptyMessageDelayed(5, 2000);
                    HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name),"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
                }else
                {
                    loadFirst();
                    // Message 5 closes the header after 2 seconds even if the fetch is slower;
                    // message 1 from run() may close it sooner.
                    mHandler.sendEmptyMessageDelayed(5, 2000);
                }
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            public void onLastItemVisible()
            {
                if(!NetUtil.isNetworkAvailable(context))
                {
                    mHandler.sendEmptyMessageDelayed(5, 2000);
                    HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name),"没有可用的网络,请开启GPRS或WIFI网络连接.",null);
                }else
                {
                    loadMore();
                }
            }
        });
        lv = this.mPullRefreshListView.getRefreshableView();

        adapter = new MySiJiAdapter(this, mItems);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(this);

    }
    /**
     * Empties the visible list at once, resets to page 0, and replaces loader, so a fetch still
     * running is ignored when it returns.
     */
    public void loadFirst(){
        mItems.clear();
        adapter.notifyDataSetChanged();
        PageIndex=0;
        (loader = new Thread(this)).start();
    }
    /**
     * Advances the page first, then fetches only while PageIndex < pgCount. For example, a first
     * page of 10 rows sets pgCount to 2, so the next call fetches page 1; if that page has 4 rows,
     * pgCount stays 2, and the call after moves PageIndex to 2 and shows the last-page toast, with
     * message 4 closing the pull.
     */
    public void loadMore(){
        PageIndex=PageIndex+1;
        if(PageIndex<pgCount) {
            (loader = new Thread(this)).start();
        }
        else{
            mHandler.sendEmptyMessageDelayed(4, 2000);
            Toast.makeText(MySiJiActivity.this, "已经更新到最后一页了", Toast.LENGTH_LONG).show();
        }

    }
    public void changeSkin(){
        int type= ShareInfoManager.getSkType(MySiJiActivity.this);

        SkinManager.setTitleBg(title_layout,type);

    }


    /**
     * Forwards to onClick, so only the cancel button id has an effect.
     */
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



    /**
     * Appends the staging list to mItems and refreshes the adapter on the UI thread; an empty page
     * changes nothing, so the list only grows until loadFirst clears it.
     */
    private void load() {
        if (list != null) {
            if (list.size() > 0) {
                Log.i("TabSecondActivity","load:listsize:"+list.size());

                mItems.addAll(list);

                adapter.notifyDataSetChanged();
            }
        }
        Log.i("TabSecondActivity","load:size:"+mItems.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        Adapter adptr=parent.getAdapter();
        // Reads the row from the adapter the list view holds, not from mItems, so the position is
        // mapped by that adapter.
        UserModel currItem=(UserModel)adptr.getItem(position);
        if(currItem!=null){
            // Each tap starts its own StatusThead for the row's phone with a fixed remark; on
            // success that thread reloads from the first page.
            new Thread(new StatusThead(currItem.UserPhone,"取消收藏")).start();
        }

    }

    @Override
    public void run() {
        // The UI callback compares this worker with loader at the moment it runs, not at the
        // moment the fetch began.
        final Thread self = Thread.currentThread();
        mHandler.sendEmptyMessage(0);


        final ResultModel rlt = DataHelper.getDriverList(context,PageIndex);
        // Sent before the UI step is posted, so the dialog hides and the pull ends whether or not
        // the result is later used.
        mHandler.sendEmptyMessage(1);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (self != loader) return;
                // Each accepted result starts from an empty staging list, so load() appends only
                // this page.
                list.clear();
                if (rlt != null) {
                    if (rlt.Result == 1 && rlt.datas != null) {

                        try {
                            for (int i = 0; i < rlt.datas.length(); i++) {
                                // A row without driver_name or driver_phone throws and is skipped
                                // on its own; driver_img is optional and is left unset when
                                // absent.
                                try {
                                    JSONObject jsobj = rlt.datas.getJSONObject(i);

                                    UserModel model=new UserModel();
                                    model.UserName=jsobj.getString("driver_name").toString();

                                    model.UserPhone=jsobj.getString("driver_phone").toString();
                                    try{
                                        model.UserPic=jsobj.getString("driver_img").toString();
                                    }catch(JSONException ex){

                                    }

                                    list.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A full page means there may be one more.
                            pgCount = rlt.datas.length() < PageSize ? PageIndex + 1 : PageIndex + 2;
                            // The page size check counts raw entries, so rows skipped for missing
                            // fields still count towards a full page.
                            load();

                        }catch(Exception e){
                            HaloToast.showInfoDialog(context, context.getResources().getString(R.string.app_name), rlt.Info, null);
                        }
                    }else
                    {
                        // A Result other than 1, or no datas, shows the server's Info text and
                        // leaves the list as it is.
                        HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name), rlt.Info, null);

                    }
                } else
                {
                    HaloToast.showInfoDialog(context,context.getResources().getString(R.string.app_name),"获取收藏信息失败", null);
                }
            }
        });
    }
    /**
     * Sends one status change for one phone. It keeps its own rlt, so it does not disturb a list
     * fetch running at the same time.
     */
    public class StatusThead implements Runnable
    {
        ResultModel rlt=null;
        String m_phone;
        String m_reamrk;
        public StatusThead(String phone,String reamrk)
        {
            m_phone=phone;
            m_reamrk=reamrk;
        }
        public void run()
        {
            mHandler.sendEmptyMessage(0);
            // A blocking call made on this worker thread, with the wait dialog shown and hidden
            // around it by messages 0 and 1.
            rlt = DataHelper.upShouChangSijiStatus(MySiJiActivity.this,m_phone, 1,m_reamrk);
            mHandler.sendEmptyMessage(1);

            if (rlt != null) {
                if (rlt.Result==1) {
                    // 取消成功后重新加载列表
                    MySiJiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadFirst touches mItems and the adapter, so it is posted to the UI
                            // thread; it refetches from page 0 so the list reflects the server
                            // after the change.
                            loadFirst();
                        }
                    });
                }else
                {

                    MySiJiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rlt != null)
                            HaloToast.showInfoDialog(MySiJiActivity.this,getResources().getString(R.string.app_name), rlt.Info, null);
                        }
                    });

                }
            }
            else
            {
                MySiJiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the call returned nothing, so a fixed failure text
                        // is shown instead of rlt.Info.
                        HaloToast.showInfoDialog(MySiJiActivity.this,getResources().getString(R.string.app_name),"取消提交失败", null);
                    }
                });

            }
        }
    }
}
