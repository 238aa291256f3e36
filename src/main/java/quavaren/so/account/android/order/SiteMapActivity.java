/*
 * Lets the user pick a location on a Baidu map, then collect contact details and either return the
 * choice to the caller or pass it on to the parcel screen. onCreate sets up the map, geocoder,
 * route search and list, then starts locating. The first fix and every finished pan or zoom set
 * the selection, reverse-geocode it and refill the list with a nearby search. When the starting
 * intent carries a start point, each pan or zoom also plans a driving route from it. The fields
 * maddr, mlat and mlng are written by all of these callbacks and by list clicks and keyword
 * results, so the last writer wins.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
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

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

/**
 * Serves as its own list-item and button click listener, so selecting a nearby result and pressing
 * btn_ok, btn_cancel or btn_edit_site all arrive in methods of this class.
 */
public class SiteMapActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int BAIDU_READ_PHONE_STATE = 100;

    ListView lsitview;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private Marker m_centermarker = null;
    GeoCoder mSearch = null;
    RoutePlanSearch mrateSearch = null;
    /**
     * Read from the intent extra "type", defaulting to 0. A value of 10 shows the parcel title
     * and, after the contact step, forwards to BaoGuoActivity instead of returning a result.
     */
    public int mtype = 0;

    /**
     * Becomes true once a location fix or a finished map move has given a position. Until then the
     * search and edit buttons only show a "定位失败!" dialog.
     */
    private boolean isDingWei = false;
    /**
     * Backing list shared with adapter. Each entry keeps the address as mTitle, the latitude as
     * mInfo and the longitude as mDesp, all as strings, and onItemClick reads them back as the
     * selection.
     */
    ArrayList<SetModel> mItems = new ArrayList<SetModel>();
    SetListAdapter adapter = null;
    /**
     * The current selection, passed on as string extras to the edit, parcel and result intents.
     */
    public String maddr;
    public String mlng;
    public String mlat;
    public String mremark;
    public String muserName;
    public String muserPhone;
    /**
     * Prefix for list titles that lack "市". The reverse-geocode listener replaces it after each
     * lookup.
     */
    public String CityName = "广州";

    /**
     * Start point built by initFirst from the intent's "lat"/"lng" extras. When it is set, the
     * centre marker uses the end icon and each finished map move plans a driving route from it.
     */
    LatLng mfirstLatLng = null;
    private Marker mfirstarker = null;
    String mfirstlat;
    String mfirstlng;
    String mfirstaddr;

    /**
     * Keyword for the nearby search. seachKey restores this default if it is null or empty.
     */
    private String key_word = "公司";
    PoiSearch mPoiSearch = null;

    /**
     * Receives the results of the asynchronous searchNearby call made in seachKey and turns them
     * into list entries.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            Log.e("seachKey", "onGetPoiResult");
            if (result != null) {

                // Address results win over POI results: if getAllAddr() is non-null, the POI list
                // is not read. A location fix and the map move it causes both start a search, so
                // each result replaces the list rather than being appended to the other's.
                mItems.clear();
                List<PoiAddrInfo> list = result.getAllAddr();
                if (list != null) {
                    Log.e("seachKey", " getAllAddr size:" + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        SetModel item = new SetModel();
                        item.mImgId = R.drawable.redloc;
                        item.mImgH = 25;
                        item.mImgW = 20;
                        item.mTitle = list.get(i).address;
                        // A title without "市" gets the city prepended. With the default CityName,
                        // "天河区体育西路" becomes "广州市天河区体育西路".
                        if (item.mTitle.indexOf("市") < 0)
                            item.mTitle = CityName + "市" + item.mTitle;
                        // Coordinates are kept as decimal strings so they can go straight into
                        // intent extras when the item is clicked.
                        item.mInfo = list.get(i).location.latitude + "";
                        item.mDesp = list.get(i).location.longitude + "";
                        mItems.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                List<PoiInfo> list1 = result.getAllPoi();
                if (list1 != null) {
                    Log.e("seachKey", " getAllPoi size:" + list1.size());
                    for (int i = 0; i < list1.size(); i++) {
                        // Entries such as transit lines have no address or location.
                        if (list1.get(i).address == null || list1.get(i).location == null)
                            continue;
                        SetModel item = new SetModel();
                        item.mImgId = R.drawable.redloc;
                        item.mImgH = 25;
                        item.mImgW = 20;
                        item.mTitle = list1.get(i).address;
                        if (item.mTitle.indexOf("市") < 0)
                            item.mTitle = CityName + "市" + item.mTitle;
                        item.mInfo = list1.get(i).location.latitude + "";
                        item.mDesp = list1.get(i).location.longitude + "";
                        mItems.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Neither list was present, so the list stays empty after the clear above.
                Log.e("seachKey", " getAllPoi size:" + 0);
            } else {
                Log.e("seachKey", "result is null");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.e("seachKey", "onGetPoiDetailResult");
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
            List<PoiIndoorInfo> list = result.getmArrayPoiInfo();
            Log.e("seachKey", "onGetPoiIndoorResult");
            if (list != null) {
                // Like the outdoor callback, indoor results replace the list.
                mItems.clear();
                for (int i = 0; i < list.size(); i++) {
                    SetModel item = new SetModel();
                    item.mImgId = R.drawable.redloc;
                    item.mImgH = 25;
                    item.mImgW = 20;
                    item.mTitle = list.get(i).address;
                    if (item.mTitle.indexOf("市") < 0)
                        item.mTitle = CityName + "市" + item.mTitle;
                    item.mInfo = list.get(i).latLng.latitude + "";
                    item.mDesp = list.get(i).latLng.longitude + "";
                    mItems.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    LatLng m_center = null;
    /**
     * Only the finish callback does work. It runs after the user or the code has moved the map,
     * and it treats the new centre as the selection.
     */
    BaiduMap.OnMapStatusChangeListener statusChange = new BaiduMap.OnMapStatusChangeListener() {
        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param status 地图状态改变开始时的地图状态
         */
        public void onMapStatusChangeStart(MapStatus status) {
        }

        /**
         * 地图状态变化中
         *
         * @param status 当前地图状态
         */
        public void onMapStatusChange(MapStatus status) {
        }

        /**
         * 地图状态改变结束
         *
         * @param arg0 地图状态改变结束后的地图状态
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            if (arg0.target != null) {
                Log.i("OnMapStatusChangeListener", "onMapStatusChangeFinish");
                // Both this path and the location listener check m_centermarker before creating
                // it, so only one centre marker is added and later moves just reposition it.
                if (m_centermarker != null) {
                    m_centermarker.setPosition(arg0.target);
                } else {
                    LatLng point = new LatLng(arg0.target.latitude,
                            arg0.target.longitude);
                    BitmapDescriptor bitmap;
                    // With a start point from the intent, the centre is the route's end node, so
                    // it gets the end icon; otherwise it gets the start icon.
                    if (mfirstLatLng != null) {
                        bitmap = BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_en);
                    } else {
                        bitmap = BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_st);

                    }

                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bitmap).zIndex(9).draggable(true);
                    m_centermarker = (Marker) (mBaiduMap.addOverlay(option));
                }

                // Shows raw coordinates at first, for example "23.1:113.3". The asynchronous
                // reverse-geocode result then replaces them with the address.
                txt_addr.setText(arg0.target.latitude + ":"
                        + arg0.target.longitude);
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op = op.location(arg0.target);
                // The result arrives in listener, which sets maddr and CityName. Until then maddr
                // keeps its previous value while mlat and mlng already hold the new centre.
                mSearch.reverseGeoCode(op);
                mlat = String.valueOf(arg0.target.latitude);
                mlng = String.valueOf(arg0.target.longitude);
                m_center = arg0.target;
                // A manual map move counts as a position too, so the buttons work even if no
                // location fix ever arrives.
                isDingWei = true;
                seachKey();
                // A new driving search runs on every finished move. The start marker is added only
                // once, because mfirstarker is checked first.
                if (mfirstLatLng != null) {
                    PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
                    PlanNode enNode = PlanNode.withLocation(arg0.target);
                    planRoute(stNode, enNode);
                    if (mfirstarker == null) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.redloc);
                        OverlayOptions option = new MarkerOptions()
                                .position(mfirstLatLng).icon(bitmap).zIndex(9)
                                .draggable(true);
                        mfirstarker = (Marker) (mBaiduMap.addOverlay(option));
                    }
                }
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

        }

    };
    TextView txt_addr;

    /**
     * The map SDK must be initialised before inflating a layout that contains its MapView. The
     * adapter and searchers are created before startLocal because the location callback uses them
     * through seachKey and reverseGeoCode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.app_map);
        mtype = getIntent().getIntExtra("type", mtype);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        txt_addr = (TextView) findViewById(R.id.txt_addr);
        lsitview = (ListView) findViewById(R.id.com_listview);
        adapter = new SetListAdapter(this, mItems, true, false, true);
        lsitview.setAdapter(adapter);
        lsitview.setOnItemClickListener(this);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mrateSearch = RoutePlanSearch.newInstance();
        mrateSearch.setOnGetRoutePlanResultListener(planlistener);
        mBaiduMap.setOnMapStatusChangeListener(statusChange);
        startLocal();
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setText("搜索");
        btn_ok.setOnClickListener(this);
        initFirst();
        TextView title = (TextView) findViewById(R.id.title);
        if (mtype == 10) {
            title.setText("小件包裹");
        } else {
            title.setText("位置选择");
        }
    }

    /**
     * Parses data, or returns def when data is null, empty or not a number. For example, "23.5"
     * gives 23.5, and "abc" prints the stack trace and gives def.
     */
    public static double StringToDouble(String data, double def) {
        double value = def;
        try {
            if (data != null) {
                if (!data.equals("")) {
                    value = Double.parseDouble(data);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Builds mfirstLatLng only when the "lat" extra is non-empty. A missing or unparsable "lng"
     * becomes 0 through StringToDouble's default.
     */
    private void initFirst() {
        mfirstlat = getIntent().getStringExtra("lat");
        mfirstlng = getIntent().getStringExtra("lng");
        mfirstaddr = getIntent().getStringExtra("addr");
        if (mfirstlat != null) {
            if (!mfirstlat.equals("")) {
                Log.e("initFirst", mfirstlat + ":" + mfirstlng);
                mfirstLatLng = new LatLng(StringToDouble(mfirstlat, 0),
                        StringToDouble(mfirstlng, 0));
                Log.e("mfirstLatLng", mfirstLatLng.latitude + ":"
                        + mfirstLatLng.longitude);
            }
        }
    }

    /**
     * Forwards to onClick, so a view wired to this method behaves the same as one using this
     * activity as its click listener.
     */
    public void btnClicked(View btn) {
        onClick(btn);

    }

    /**
     * Clears the list at once, then starts an asynchronous nearby search whose results poiListener
     * puts in the list. Nothing is searched until m_center is known.
     */
    public void seachKey() {
        mItems.clear();
        adapter.notifyDataSetChanged();
        if (m_center != null) {
            if (key_word == null || key_word.equals("")) {
                key_word = "公司";
            }
            Log.e("seachKey", "key_word:" + key_word);
            // Created on first use and reused for later searches; onDestroy releases it only if it
            // exists.
            if (mPoiSearch == null) {
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            }
            Log.e("seachKey", "start");
            // Searches within a 20000-metre radius of m_center, nearest results first; poiListener
            // fills the list.
            mPoiSearch
                    .searchNearby(new PoiNearbySearchOption()
                            .keyword(key_word)
                            .sortType(PoiSortType.distance_from_near_to_far)
                            .location(m_center).radius(20000).pageNum(10));

        }
    }

    /**
     * Request codes: 10 is BaoGuoActivity, 5 is KeyWordActivty and 1 is EidtSiteActivity, with
     * result code 1 meaning success. A successful parcel screen also closes this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == 1) {
                finish();
            }

        } else {
            // A keyword pick replaces the whole selection and goes straight on to the contact
            // editor.
            if ((data != null) && resultCode == 1 && requestCode == 5) {
                maddr = data.getStringExtra("addr");
                mlat = data.getStringExtra("lat");
                mlng = data.getStringExtra("lng");
                txt_addr.setText(maddr);
                eidtUserInfo();
            } else if ((data != null) && resultCode == 1 && requestCode == 1) {
                mremark = data.getStringExtra("remark");
                muserName = data.getStringExtra("username");
                muserPhone = data.getStringExtra("userphone");

                // Both the contact name and the phone must be non-null and non-empty. Otherwise a
                // dialog is shown and the screen stays open with its selection.
                if (muserName == null || muserPhone == null
                        || muserPhone.equals("") || muserName.equals("")) {
                    HaloToast.showInfoDialog(SiteMapActivity.this, getResources()
                            .getString(R.string.app_name), "联系人和联系电话不能为空!", null);
                } else {
                    if (mtype == 10) {
                        Intent it = new Intent(SiteMapActivity.this, BaoGuoActivity.class);
                        it.putExtra("lat", mlat);
                        it.putExtra("lng", mlng);
                        it.putExtra("addr", maddr);
                        it.putExtra("remark", mremark);
                        it.putExtra("username", muserName);
                        it.putExtra("userphone", muserPhone);
                        // mdistance is 0 unless a successful driving route result has arrived.
                        it.putExtra("distance", mdistance);
                        startActivityForResult(it, 10);
                    } else {
                        Intent it = new Intent();
                        it.putExtra("lat", mlat);
                        it.putExtra("lng", mlng);
                        it.putExtra("addr", maddr);
                        it.putExtra("remark", mremark);
                        it.putExtra("username", muserName);
                        it.putExtra("userphone", muserPhone);
                        it.putExtra("distance", mdistance);
                        // Returns the selection with result code 1, the same success code this
                        // screen checks for from its own children.
                        setResult(1, it);
                        finish();
                    }
                }
            }

        }
    }

    /**
     * Opens the contact editor with the current selection; its answer returns to onActivityResult
     * with request code 1.
     */
    public void eidtUserInfo() {
        Intent it = new Intent(SiteMapActivity.this, EidtSiteActivity.class);
        it.putExtra("lat", mlat);
        it.putExtra("lng", mlng);
        it.putExtra("addr", maddr);
        startActivityForResult(it, 1);

    }

    @Override
    public void changeSkin() {

    }

    @Override
    public void onClick(View btn) {
        // btn_cancel closes the screen, btn_edit_site opens the contact editor and btn_ok,
        // relabelled "搜索" in onCreate, opens the keyword screen. Both of the latter require
        // isDingWei.
        if (btn.getId() == R.id.btn_cancel) {
            finish();
        } else if (btn.getId() == R.id.btn_edit_site) {
            if (isDingWei) {
                eidtUserInfo();
            } else {
                HaloToast.showInfoDialog(SiteMapActivity.this, getResources()
                        .getString(R.string.app_name), "定位失败!", null);
            }
        } else if (btn.getId() == R.id.btn_ok) {
            if (isDingWei) {
                Intent it = new Intent(SiteMapActivity.this,
                        KeyWordActivty.class);
                startActivityForResult(it, 5);
            } else {
                HaloToast.showInfoDialog(SiteMapActivity.this, getResources()
                        .getString(R.string.app_name), "定位失败!", null);
            }
        }
    }

    /**
     * Created by startLocal and stopped both in the listener and in onDestroy.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.i("MyLocationListener", "onReceiveLocation0");
                // The first fix sets the selection, recentres the map and fills the list. Locating
                // then stops, so later fixes can't replace what the user picks or drags to.
                mLocationClient.stop();
                maddr = location.getAddrStr();
                mlng = location.getLongitude() + "";
                mlat = location.getLatitude() + "";
                isDingWei = true;
                txt_addr.setText(maddr);
                // loacal recentres the map on the fix and also sets m_center; the assignment below
                // sets it again before seachKey reads it.
                loacal(location);
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                m_center = point;
                seachKey();
                if (m_centermarker == null) {
                    BitmapDescriptor bitmap;
                    if (mfirstLatLng != null) {
                        bitmap = BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_en);
                    } else {
                        bitmap = BitmapDescriptorFactory.fromResource(
                                R.drawable.icon_st);

                    }
                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bitmap).zIndex(9).draggable(true);
                    m_centermarker = (Marker) (mBaiduMap.addOverlay(option));
                }
                // 定位结果没有地址时，通过反向地理编码获取
                if (maddr == null || maddr.equals("")) {
                    ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                    op = op.location(point);
                    mSearch.reverseGeoCode(op);
                }

            }
        }
    }

    /**
     * A disabled GPS provider only triggers a warning dialog. Locating still starts, using the
     * high-accuracy mode below.
     */
    public void startLocal() {
        LocationManager mLocationManager;
        mLocationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            HaloToast.showInfoDialog(SiteMapActivity.this, getResources()
                    .getString(R.string.app_name), "定位服务未开启，定位可能不正确", null);
        }

        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度

        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系为bd09ll

        // Requests a fix every 1000 ms, but the listener stops the client after the first fix, so
        // the interval only matters until then.
        int span = 1000;

        option.setScanSpan(span);// 设置发起定位请求的间隔

        option.setOpenGps(true);// 使用gps

        option.setLocationNotify(true);// gps有效时输出GPS结果

        option.setIgnoreKillProcess(false);// stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);// 收集CRASH信息

        option.setWifiCacheTimeOut(5 * 60 * 1000);// wifi缓存有效期

        option.setEnableSimulateGps(false);// 过滤gps仿真结果

        mLocationClient.setLocOption(option);// 使用LocationClientOption类设置参数
        mLocationClient.start();// 调用LocationClient 的 start()方法来发起定位请求
    }

    /**
     * Draws the user's position with the icon_addr marker and a fixed direction of 100, then
     * centres the map on it at zoom 18.
     */
    public void loacal(BDLocation location) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()).direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        mBaiduMap.setMyLocationData(locData);
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_addr);
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);
        // 更新地图状态

        LatLng cenpt = new LatLng(location.getLatitude(),
                location.getLongitude());
        m_center = cenpt;
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
                .build();

        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Starts an asynchronous driving search; the result goes to planlistener, which records a
     * distance and draws the route.
     */
    public void planRoute(PlanNode stNode, PlanNode enNode) {
        mrateSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
                .to(enNode));
    }

    /**
     * Shortest distance among the returned driving routes, in the units getDistance reports. It is
     * sent as the "distance" extra.
     */
    public int mdistance;
    OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // A failed search returns early, so the previous distance and drawn route stay as they
            // were.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }

            if (result != null) {
                // Keeps the minimum over all routes; for route distances 5200, 4800 and 6100 it
                // ends at 4800. The overlay below draws route 0.
                mdistance = 0;
                List<DrivingRouteLine> lineslist = result.getRouteLines();
                if (lineslist != null && lineslist.size() > 0) {
                    mdistance = lineslist.get(0).getDistance();
                    for (int i = 1, size = lineslist.size(); i < size; i++) {
                        if (lineslist.get(i).getDistance() < mdistance) {
                            mdistance = lineslist.get(i).getDistance();
                        }

                    }
                } else {
                    return;
                }
                // Removes the previous route overlays so that only the latest route is shown.
                if (linesOver.size() > 0) {
                    for (int i = 0; i < linesOver.size(); i++) {
                        linesOver.get(i).removeFromMap();
                    }
                    linesOver.clear();
                }

                DrivingRouteLine route = result.getRouteLines().get(0);

                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
                        mBaiduMap);
                linesOver.add(overlay);
                // The new overlay becomes the map's marker-click listener, replacing the one set
                // for any earlier route.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(route);
                overlay.addToMap();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }
    };
    /**
     * Overlays currently on the map; after each successful route result it holds just the newest
     * one.
     */
    ArrayList<DrivingRouteOverlay> linesOver = new ArrayList<DrivingRouteOverlay>();

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // useDefaultIcon is declared false, so both markers return null unless that field is
            // changed.
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }

    /**
     * Receives reverse-geocode results requested after the first fix when it has no address, and
     * after each finished map move.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    maddr = result.getAddress();
                    // 截取到第一个市、县、区或省为止作为城市名
                    String cityname = maddr;
                    // A "市" is used first, then "县", "区" and "省", and only at positions above 0.
                    // For "广东省广州市天河区", the cut gives "广东省广州市", and the "市$" replacement makes
                    // CityName "广东省广州".
                    int index = maddr.indexOf("市");
                    if (index > 0) {
                        cityname = cityname.substring(0, index + 1);
                    } else {
                        index = cityname.indexOf("县");
                        if (index > 0) {
                            cityname = cityname.substring(0, index + 1);
                        } else {
                            index = cityname.indexOf("区");
                            if (index > 0) {
                                cityname = cityname.substring(0, index + 1);
                            } else {
                                index = cityname.indexOf("省");
                                if (index > 0) {
                                    cityname = cityname
                                            .substring(0, index + 1);
                                }
                            }
                        }
                    }
                    // CityName, without its "市" like the default "广州", then prefixes search
                    // result titles that lack "市".
                    CityName = cityname.replaceAll("市$", "");
                    txt_addr.setText(result.getAddress());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Locating may still be running when the screen closes before the first fix.
        mLocationClient.stop();
        // Releases the geocoder and route searcher made in onCreate; mPoiSearch exists only if a
        // nearby search has run.
        mSearch.destroy();
        mrateSearch.destroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    int m_zoom = 18;

    /**
     * Used by loacal with mCurrentMarker to build the MyLocationConfiguration.
     */
    MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    BitmapDescriptor mCurrentMarker = null;
    double accuracyCircleFillColor = 0xAAFFFF88;
    double accuracyCircleStrokeColor = 0xAA00FF00;

    /**
     * Read by MyDrivingRouteOverlay to decide whether the route start and end get the icon_st and
     * icon_en markers.
     */
    boolean useDefaultIcon = false;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The item comes from the adapter, so its mInfo and mDesp are the latitude and longitude
        // strings written by poiListener.
        SetModel item = (SetModel) arg0.getAdapter().getItem(arg2);
        if (item != null) {
            maddr = item.mTitle;
            mlat = item.mInfo;
            mlng = item.mDesp;
            txt_addr.setText(maddr);
            eidtUserInfo();
        }

    }
}
