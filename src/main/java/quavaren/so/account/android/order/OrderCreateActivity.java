/*
 * Collects the first step of an order: a vehicle type chosen from five tabs, a start and an end
 * point picked in SiteMapActivity, and the driving distance between them. Tab buttons and the
 * image ViewPager both funnel into initData, which keeps mType, the icon and the tab highlight in
 * step. Each picked point comes back through onActivityResult under request code 1 (start,
 * unsuffixed fields) or 2 (end, fields ending in 1). Once both latitudes are set, a Baidu driving
 * search runs and its callback stores the shortest route length in mdistance. The next button
 * forwards all of this to OrderCreate1Activity under request code 10, and this screen finishes
 * when that one returns result 1.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.Fragment.AdAdapter;
import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

/**
 * Runnable and the dialog click listener are implemented with empty bodies; only the view click
 * listener carries behaviour.
 */
public class OrderCreateActivity extends BaseActivity implements Runnable, View.OnClickListener, DialogInterface.OnClickListener{

    TextView txt_start, txt_end, title, txt_title;
    /**
     * Shows the distance status: a progress text while a search is pending, then the shortest
     * route in kilometres with one decimal.
     */
    public TextView txt_distance;
    ImageView img_icon;
    Button txt_mianbaoche, txt_qinghuoche, txt_xiaohuoche, txt_zhonghuoche, txt_lenglianche;
    TextView txt_mianbaoche_line, txt_qinghuoche_line, txt_xiaohuoche_line, txt_zhonghuoche_line,txt_lenglianche_line;
    /**
     * Index of the selected vehicle tab, 0 to 4, assigned only in initData; it is sent on as
     * car_type after adding one.
     */
    int mType=0;
    /**
     * Page index last reported by the ViewPager listener; setSwitch is its only reader.
     */
    int currTab = 0;

    /**
     * Unsuffixed fields hold the start point, filled by request code 1; fields ending in 1 hold
     * the end point, filled by request code 2. Coordinates stay strings until a route is planned,
     * and a null mlat or mlat1 means that point has not been chosen.
     */
    public String mlat, mlat1;
    public String mlng, mlng1;
    public String maddr, maddr1;
    public String mremark, mremark1;
    public String muserName, muserName1;
    public String muserPhone, muserPhone1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create0_activity);
        // initView already selects tab 0, and the following initData(mType) repeats that with
        // mType still 0.
        initView();
        initData(mType);

        // The SDK and the route search are set up before any picked point can come back, since
        // onActivityResult, planRoute and onDestroy all use mrateSearch.
        SDKInitializer.initialize(getApplicationContext());
        mrateSearch = RoutePlanSearch.newInstance();
        // Search results arrive asynchronously in planlistener, whose callbacks close the wait
        // dialog shown before a search.
        mrateSearch.setOnGetRoutePlanResultListener(planlistener);
    }

    AdAdapter mAdapter = null;
    /**
     * Pager pages in tab order: index i shows car(i+1), matching the icon that initData sets for
     * type i.
     */
    private ArrayList<SetModel> mAdList = new ArrayList<>();

    /**
     * Binds views and listeners, fills the five pager pages and selects tab 0. Here only the point
     * labels, their wrapper rows and the five tab buttons get this activity as click listener.
     */
    public void initView() {
        txt_distance=(TextView)findViewById(R.id.txt_distance);

        title = (TextView) findViewById(R.id.title);
        title.setText("整车配送");

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_start = (TextView) findViewById(R.id.txt_start);
        txt_end = (TextView) findViewById(R.id.txt_end);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        txt_start.setOnClickListener(this);
        txt_end.setOnClickListener(this);

        LinearLayout txt_startex = (LinearLayout) findViewById(R.id.txt_startex);
        txt_startex.setOnClickListener(this);
        LinearLayout txt_endex = (LinearLayout) findViewById(R.id.txt_endex);
        txt_endex.setOnClickListener(this);

        txt_mianbaoche = (Button) findViewById(R.id.txt_mianbaoche);
        txt_mianbaoche_line = (TextView) findViewById(R.id.txt_mianbaoche_line);
        txt_qinghuoche = (Button) findViewById(R.id.txt_qinghuoche);
        txt_qinghuoche_line = (TextView) findViewById(R.id.txt_qinghuoche_line);
        txt_xiaohuoche = (Button) findViewById(R.id.txt_xiaohuoche);
        txt_xiaohuoche_line = (TextView) findViewById(R.id.txt_xiaohuoche_line);

        txt_zhonghuoche = (Button) findViewById(R.id.txt_zhonghuoche);
        txt_zhonghuoche_line = (TextView) findViewById(R.id.txt_zhonghuoche_line);
        txt_lenglianche = (Button) findViewById(R.id.txt_lenglianche);
        txt_lenglianche_line = (TextView) findViewById(R.id.txt_lenglianche_line);

        txt_mianbaoche.setOnClickListener(this);
        txt_qinghuoche.setOnClickListener(this);
        txt_xiaohuoche.setOnClickListener(this);
        txt_zhonghuoche.setOnClickListener(this);
        txt_lenglianche.setOnClickListener(this);

        {
            SetModel item = new SetModel();
            item.mImgId = R.drawable.car1;
            mAdList.add(item);
        }
        {
            SetModel item = new SetModel();
            item.mImgId = R.drawable.car2;
            mAdList.add(item);
        }
        {
            SetModel item = new SetModel();
            item.mImgId = R.drawable.car3;
            mAdList.add(item);
        }
        {
            SetModel item = new SetModel();
            item.mImgId = R.drawable.car4;
            mAdList.add(item);
        }
        {
            SetModel item = new SetModel();
            item.mImgId = R.drawable.car5;
            mAdList.add(item);
        }

        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mAdapter = new AdAdapter(this, mAdList);
        mViewPager.setOnPageChangeListener(listener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Starting on page 0 together with initData(0) keeps pager, icon and tab highlight on the
        // same vehicle.
        mViewPager.setCurrentItem(0);
        initData(0);
    }

    /**
     * Swiping the pager selects the matching tab through setSwitch, so pages and tabs share one
     * index.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            currTab = arg0;
            setSwitch();
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void setSwitch() {
        initData(currTab);
    }

    /**
     * Highlights tab type: its underline gets the skin colour from SkinManager and its text turns
     * blue, the other four underlines go white with label-coloured text, and the icon shows the
     * matching car image. Every case resets all five tabs, so repeating a call with the same type
     * changes nothing. A type outside 0 to 4 updates mType but leaves every view as it was.
     */
    void initData(int type) {
        mType=type;
        switch (type) {
            case 0:
                SkinManager.setViewBgColor(this, txt_mianbaoche_line);
                img_icon.setImageResource(R.drawable.car1);

                txt_qinghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_xiaohuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_zhonghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_lenglianche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_mianbaoche.setTextColor(getResources().getColor(R.color.blue));
                txt_qinghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_xiaohuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_zhonghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_lenglianche.setTextColor(getResources().getColor(R.color.lable_text_color));
                break;
            case 1:
                SkinManager.setViewBgColor(this, txt_qinghuoche_line);
                img_icon.setImageResource(R.drawable.car2);

                txt_mianbaoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_xiaohuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_zhonghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_lenglianche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_mianbaoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_qinghuoche.setTextColor(getResources().getColor(R.color.blue));
                txt_xiaohuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_zhonghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_lenglianche.setTextColor(getResources().getColor(R.color.lable_text_color));
                break;
            case 2:
                SkinManager.setViewBgColor(this, txt_xiaohuoche_line);
                img_icon.setImageResource(R.drawable.car3);

                txt_qinghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_mianbaoche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_zhonghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_lenglianche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_mianbaoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_qinghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_xiaohuoche.setTextColor(getResources().getColor(R.color.blue));
                txt_zhonghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_lenglianche.setTextColor(getResources().getColor(R.color.lable_text_color));
                break;
            case 3:
                SkinManager.setViewBgColor(this, txt_zhonghuoche_line);
                img_icon.setImageResource(R.drawable.car4);

                txt_qinghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_xiaohuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_mianbaoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_lenglianche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_mianbaoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_qinghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_xiaohuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_zhonghuoche.setTextColor(getResources().getColor(R.color.blue));
                txt_lenglianche.setTextColor(getResources().getColor(R.color.lable_text_color));
                break;

            case 4:
                SkinManager.setViewBgColor(this, txt_lenglianche_line);
                img_icon.setImageResource(R.drawable.car5);

                txt_qinghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_xiaohuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_zhonghuoche_line.setBackgroundColor(getResources().getColor(R.color.white));
                txt_mianbaoche_line.setBackgroundColor(getResources().getColor(R.color.white));

                txt_mianbaoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_qinghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_xiaohuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_zhonghuoche.setTextColor(getResources().getColor(R.color.lable_text_color));
                txt_lenglianche.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Sends a view into the same id dispatch as onClick; btn_next and btn_cancel get no listener
     * in initView, and this method is another way into that dispatch.
     */
    public void btnClicked(View btn) {
        this.onClick(btn);
    }

    /**
     * Opens SiteMapActivity for one point. The type is both the extra and the request code, so 1
     * (start) and 2 (end) return to the matching branch of onActivityResult. Point fields that are
     * still null go out as null extras.
     */
    public void local(int type) {
        Intent it = new Intent(this, SiteMapActivity.class);
        it.putExtra("type", type);
        if (type == 1) {
            it.putExtra("lat", mlat1);
            it.putExtra("lng", mlng1);
            it.putExtra("addr", maddr1);
        } else {
            it.putExtra("lat", mlat);
            it.putExtra("lng", mlng);
            it.putExtra("addr", maddr);
        }

        startActivityForResult(it, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search created in onCreate.
        mrateSearch.destroy();
    }

    /**
     * Starts an asynchronous driving search between the two nodes; the answer arrives in
     * planlistener's driving callback, not as a return value.
     */
    public void planRoute(PlanNode stNode, PlanNode enNode) {

        mrateSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }
    RoutePlanSearch mrateSearch = null;
    /**
     * Only the driving callback does real work; every other callback just closes the wait dialog.
     */
    OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
            dismissWaitDialog();

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult arg0) {
            dismissWaitDialog();
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
            dismissWaitDialog();
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            dismissWaitDialog();


            // A null result or any error code shows the failure dialog and returns. That leaves
            // mdistance at the 0 set before the search, so the next button stays blocked.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                HaloToast.showInfoDialog(OrderCreateActivity.this, getResources().getString(R.string.app_name), "路程计算失败，请重新选择出发和收货点!", null);
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                HaloToast.showInfoDialog(OrderCreateActivity.this, getResources().getString(R.string.app_name), "路程计算失败，请重新选择出发和收货点!", null);
                return;
            }
            if (result != null) {
                mdistance = 0;
                List<DrivingRouteLine> routeLines = result.getRouteLines();
                // keep the shortest of the returned routes
                if (routeLines != null && routeLines.size() > 0) {
                    // getDistance is in metres; for routes of 12000 and 9500 the loop leaves 9500.
                    mdistance = routeLines.get(0).getDistance();
                    for(int i=1; i<routeLines.size(); i++){
                        if(routeLines.get(i).getDistance()<mdistance){
                            mdistance = routeLines.get(i).getDistance();
                        }
                    }
                }
                // Integer division gives whole kilometres and one decimal digit, truncated: 9500
                // shows 9.5, 12345 shows 12.3 and 950 shows 0.9. A null or empty route list leaves
                // 0 and shows 0.0.
                txt_distance.setText(mdistance/1000+"."+mdistance%1000/100+"公里");

            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult arg0) {
            dismissWaitDialog();
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
            dismissWaitDialog();
        }
    };
    /**
     * Shortest driving distance in metres from the last successful search. It is 0 before any
     * result, after a failure, and right after either point changes. It goes to the next screen as
     * the distance extra.
     */
    public int mdistance = 0;

    /**
     * Request 10 with result 1 means OrderCreate1Activity completed, so this screen passes result
     * 1 to its own caller and closes. Requests 1 and 2 carry a picked point and are used only with
     * result 1 and non-null data; any other result leaves the point fields untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == 1) {
            this.setResult(1);
            this.finish();
        } else if ((requestCode == 1 || requestCode == 2) && data != null) {
            if (resultCode == 1) {
                if (requestCode == 1) {
                    mlat = data.getStringExtra("lat");
                    mlng = data.getStringExtra("lng");
                    maddr = data.getStringExtra("addr");
                    mremark = data.getStringExtra("remark");
                    muserName = data.getStringExtra("username");
                    muserPhone = data.getStringExtra("userphone");
                    txt_start.setText(maddr);
                } else if (requestCode == 2) {
                    mlat1 = data.getStringExtra("lat");
                    mlng1 = data.getStringExtra("lng");
                    maddr1 = data.getStringExtra("addr");
                    mremark1 = data.getStringExtra("remark");
                    muserName1 = data.getStringExtra("username");
                    muserPhone1 = data.getStringExtra("userphone");
                    txt_end.setText(maddr1);

                }
                // The old distance is cleared before a new search, so a stale figure cannot pass
                // the 500 metre check while the new route is pending.
                txt_distance.setText("正在计算路程");
                mdistance = 0;
                // Planning waits for both latitudes. After only the first point is picked, the
                // label keeps the progress text until the other point arrives.
                if (mlat != null && mlat1 != null) {
                    showWaitDialog();
                    // A coordinate that is missing or does not parse becomes 0 through
                    // StringToDouble, so the search then runs from or to latitude 0, longitude 0.
                    PlanNode sNode = PlanNode.withLocation(new LatLng(StringToDouble(mlat, 0), StringToDouble(mlng, 0)));
                    PlanNode eNode = PlanNode.withLocation(new LatLng(StringToDouble(mlat1, 0), StringToDouble(mlng1, 0)));
                    planRoute(sNode, eNode);
                }

            }
        }
    }

    @Override
    public void changeSkin() {

    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }

    /**
     * Dispatches by view id. The five tab buttons move the pager and also call initData directly,
     * because ViewPager reports no page selection when the requested page is already current.
     */
    @Override
    public void onClick(View btn) {
        if (btn.getId() == R.id.btn_next) {
            if (mlat != null && mlat1 != null) {
                // Under 500 metres the order is refused. This also catches an mdistance of 0 while
                // a search is pending or after one failed.
                if(mdistance<500){
                    HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "收发距离太近，不需要货运!", null);
                }else {
                    // Start point extras use plain keys and end point extras use the same keys
                    // ending in 1. Request code 10 lets onActivityResult close this screen when
                    // the next one reports result 1.
                    Intent it = new Intent(this, OrderCreate1Activity.class);
                    it.putExtra("type", 1);
                    it.putExtra("lat", mlat);
                    it.putExtra("lng", mlng);
                    it.putExtra("addr", maddr);
                    it.putExtra("remark", mremark);
                    it.putExtra("username", muserName);
                    it.putExtra("userphone", muserPhone);

                    it.putExtra("lat1", mlat1);
                    it.putExtra("lng1", mlng1);
                    it.putExtra("addr1", maddr1);
                    it.putExtra("remark1", mremark1);
                    it.putExtra("username1", muserName1);
                    it.putExtra("userphone1", muserPhone1);
                    it.putExtra("distance", mdistance);
                    // Tabs 0 to 4 are sent as car types 1 to 5; for example, tab 2 goes out as 3.
                    it.putExtra("car_type",this.mType+1);

                    startActivityForResult(it, 10);
                }

            } else {
                HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "请选择起始位置和终点位置!", null);
            }
        } else if (btn.getId() == R.id.txt_mianbaoche) {
            mViewPager.setCurrentItem(0);
            this.initData(0);
        } else if (btn.getId() == R.id.txt_qinghuoche) {
            mViewPager.setCurrentItem(1);
            this.initData(1);
        } else if (btn.getId() == R.id.txt_xiaohuoche) {
            mViewPager.setCurrentItem(2);
            this.initData(2);
        } else if (btn.getId() == R.id.txt_zhonghuoche) {
            mViewPager.setCurrentItem(3);
            this.initData(3);
        } else if (btn.getId() == R.id.txt_lenglianche) {
            mViewPager.setCurrentItem(4);
            this.initData(4);
        } else if (btn.getId() == R.id.btn_cancel) {
            this.finish();
        } else if (btn.getId() == R.id.txt_start || btn.getId() == R.id.txt_startex) {
            this.local(1);
        } else if (btn.getId() == R.id.txt_end || btn.getId() == R.id.txt_endex) {
            this.local(2);
        }
    }

    /**
     * Parses data as a double and returns defaultValue for null, "" or text that does not parse, for
     * example "abc"; the parse error is only logged.
     */
    public static double StringToDouble(String data, double defaultValue) {
        try {
            if (data == null || data.equals("")) {
                return defaultValue;
            } else {
                return Double.parseDouble(data);
            }
        } catch (Exception exce) {
            exce.printStackTrace();
            return defaultValue;
        }
    }




    /**
     * Bound in initView; onClick and the page listener rely on it being set before any tab click.
     */
    private ViewPager mViewPager;
    /**
     * Left empty; no code shown here schedules this Runnable.
     */
    @Override
    public void run() {

    }




}
