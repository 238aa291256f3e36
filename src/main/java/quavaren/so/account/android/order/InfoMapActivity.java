/*
 * Shows an order on a map with three markers built from intent extras: pickup ("lat"/"lng"),
 * destination ("lat1"/"lng1") and the driver's current place ("lat2"/"lng2"). A location client
 * reports the device position every second. Each report moves the my-location dot, recentres the
 * map and, once pickup and destination are both known, starts a driving route search whose
 * listener draws the first route returned. A background thread also fetches driver info, using the
 * handler to show and hide a wait dialog. Its result is applied on the UI thread, which moves the
 * current-place marker. The phone button opens the dialer for the driver's number.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class InfoMapActivity extends BaseActivity implements Runnable,
		android.view.View.OnClickListener {

	private static final int BAIDU_READ_PHONE_STATE = 100;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private Marker marker = null;
	/**
	 * Created in onCreate and freed in onDestroy; its results go to planlistener.
	 */
	RoutePlanSearch mrateSearch = null;
	public String muserPhone;
	public String muserName;
	public String mremark;
	public String maddr, mlat, mlng;

	public int mtype = 0;
	TextView txt_userphone;
	String order_num = "";
	/**
	 * These are null until their extras parse; initNow and initSiJiSite set mnowLatLng, initFirst
	 * sets mfirstLatLng, and the route search only runs when mfirstLatLng and mtoLatLng are both
	 * set.
	 */
	LatLng mnowLatLng = null;
	LatLng mfirstLatLng = null;
	
	/**
	 * Set by the driving-route listener to the shortest distance among the returned route lines.
	 */
	private int mdistance=0;

	LatLng mtoLatLng = null;
	Marker m_centermarker, m_firstmarker, m_sencondmarker;

	// 定位相关
	public LocationClient mLocationClient = null;
	private MyLocationListener myListener = new MyLocationListener();
	
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	BitmapDescriptor mCurrentMarker = null;
	double accuracyCircleFillColor = 0xAAFFFF88;
	double accuracyCircleStrokeColor = 0xAA00FF00;
	boolean useDefaultIcon = true;
	/**
	 * Holds the route overlays now drawn, so the next route result can remove them before adding
	 * its own.
	 */
	ArrayList<DrivingRouteOverlay> linesOver = new ArrayList<DrivingRouteOverlay>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.order_info_map);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		order_num = getIntent().getStringExtra("order_num");
		// driver_phone has to be read before the worker thread starts at the end of onCreate,
		// because run() sends it in the driver-info request.
		driver_phone = getIntent().getStringExtra("driver_phone");
		driver_name = getIntent().getStringExtra("driver_name");

		mtype = getIntent().getIntExtra("type", mtype);

		// Markers are added here before any location fix arrives; a route is only planned later,
		// from loacal.
		initFirst();
		initTo();

		txt_userphone = (TextView) findViewById(R.id.txt_phone);
		// String concatenation shows a missing name or phone as "null".
		txt_userphone.setText(driver_name + ":" + driver_phone);

		mrateSearch = RoutePlanSearch.newInstance();
		mrateSearch.setOnGetRoutePlanResultListener(planlistener);
		
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(this);

		startLocal();

		initNow();
		// Runs this activity's run() on a new thread to fetch driver info; this is the only place
		// it starts.
		new Thread(this).start();
	}

	String mnowlat, mnowlng, mnowaddr;

	private void initNow() {
		mnowlat = getIntent().getStringExtra("lat2");
		mnowlng = getIntent().getStringExtra("lng2");
		mnowaddr = getIntent().getStringExtra("addr2");
		// The marker is only created when "lat2" is non-empty, so m_centermarker may stay null
		// until initSiJiSite creates it.
		if (mnowlat != null && mnowlat.equals("") == false) {
			Log.e("now", mnowlat + ":" + mnowlng);
			mnowLatLng = new LatLng(StringToDouble(mnowlat, 0),
					StringToDouble(mnowlng, 0));
			BitmapDescriptor icon = BitmapDescriptorFactory
					.fromResource(R.drawable.redloc);
			OverlayOptions options = new MarkerOptions().position(mnowLatLng)
					.icon(icon).zIndex(9).draggable(true);
			m_centermarker = (Marker) (mBaiduMap.addOverlay(options));
		}

	}

	/**
	 * Parses text into a double and returns defaultValue for null, empty or unparsable input. For
	 * example "31.2" gives 31.2, while "" or "abc" give the default; "abc" makes parseDouble
	 * throw, and the exception is caught and printed.
	 */
	public static double StringToDouble(String data, double defaultValue) {
		try {
			if (data != null && data.equals("") == false) {
				defaultValue = Double.parseDouble(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	String mfirstlat, mfirstlng, mfirstaddr;

	private void initFirst() {
		mfirstlat = getIntent().getStringExtra("lat");
		mfirstlng = getIntent().getStringExtra("lng");
		mfirstaddr = getIntent().getStringExtra("addr");
		// Only the latitude is checked for emptiness; an empty or bad longitude still parses to 0
		// through StringToDouble.
		if (mfirstlat != null && mfirstlat.equals("") == false) {
			Log.e("initFirst", mfirstlat + ":" + mfirstlng);
			mfirstLatLng = new LatLng(StringToDouble(mfirstlat, 0),
					StringToDouble(mfirstlng, 0));
			Log.e("mfirstLatLng", mfirstLatLng.latitude + ":"
					+ mfirstLatLng.longitude);
			BitmapDescriptor icon = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
			OverlayOptions options = new MarkerOptions().position(mfirstLatLng)
					.icon(icon).zIndex(9).draggable(true);
			m_firstmarker = (Marker) (mBaiduMap.addOverlay(options));
		}

	}

	String mtolat, mtolng, mtoaddr;

	private void initTo() {
		mtolat = getIntent().getStringExtra("lat1");
		mtolng = getIntent().getStringExtra("lng1");
		mtoaddr = getIntent().getStringExtra("addr1");
		if (mtolat != null && mtolat.equals("") == false) {
			Log.e("initTo", mtolat + ":" + mtolng);
			mtoLatLng = new LatLng(StringToDouble(mtolat, 0),
					StringToDouble(mtolng, 0));
			Log.e("mtoLatLng",
					mtoLatLng.latitude + ":" + mtoLatLng.longitude);
			BitmapDescriptor icon = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
			OverlayOptions options = new MarkerOptions().position(mtoLatLng)
					.icon(icon).zIndex(9).draggable(true);
			m_sencondmarker = (Marker) (mBaiduMap.addOverlay(options));
		}
	}

	public void btnClicked(View btn) {
		onClick(btn);
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
			finish();
		} else if (btn.getId() == R.id.btn_phone) {

			// ACTION_DIAL only fills in the dialer with "tel:" plus driver_phone, and the user
			// still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + driver_phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public void startLocal() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// A disabled GPS provider only triggers a warning dialog; the location client still starts
		// and can use other sources.
		if (!gpsEnabled) {
			HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),"定位服务未开启，定位可能不正确",null);
		}
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		// 5 * 60 * 1000 = 300000 ms, so the Wi-Fi cache timeout is five minutes.
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	// 定位监听器
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped, so loacal always receives a location.
			if (location == null) {
				return;
			} else {
				loacal(location);
			}
		}

	}

	/**
	 * Called for each fix, about once a second given setScanSpan(1000). Each call updates the
	 * my-location data and icon and resets the map to the fix at zoom 18.
	 */
	public void loacal(BDLocation location) {
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// 设置自定义图标

		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_addr);

		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfiguration(config);

		LatLng cenpt = new LatLng(location.getLatitude(),
				location.getLongitude());
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// The route search is only sent when both pickup and destination parsed. Because this runs
		// on every fix, a new search and redraw happen about once a second.
		if (mfirstLatLng != null && mtoLatLng != null) {
			PlanNode stNode = PlanNode.withLocation(mfirstLatLng);
			PlanNode enNode = PlanNode.withLocation(mtoLatLng);
			planRoute(stNode, enNode);
		}

	}

	public void planRoute(PlanNode stNode, PlanNode enNode) {
		mrateSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
				.to(enNode));
	}

	@Override
	public void changeSkin() {

	}

	@Override
	protected void onDestroy() {
		// Location updates, the map view and the route search are each released here; the last two
		// are created in onCreate.
		super.onDestroy();
		// Stops the location updates, which would otherwise go on moving the destroyed map.
		mLocationClient.stop();
		mMapView.onDestroy();
		mrateSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has to follow the activity's resume and pause, which these two forwards do.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}

			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result != null) {
				mdistance=0;
				List<DrivingRouteLine> lines = result
						.getRouteLines();
				if (lines != null && lines.size() > 0) {
					// Keeps the smallest distance over all lines. For example distances 5200, 4800
					// and 6100 leave mdistance at 4800.
					mdistance = lines.get(0).getDistance();
					for (int j = 1; j < lines.size(); j++) {
						if (lines.get(j).getDistance() < mdistance) {
							mdistance = lines.get(j).getDistance();
						}
					}

					// Earlier route overlays are removed first, so only one route stays on the map
					// across the repeated searches.
					if (linesOver.size() > 0) {
						for (int i = 0; i < linesOver.size(); i++) {
							linesOver.get(i).removeFromMap();
						}
						linesOver.clear();
					}

					// The first route line is the one drawn, whatever its distance compared with
					// mdistance.
					DrivingRouteLine route = result.getRouteLines().get(0);
					DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
					linesOver.add(overlay);

					// Marker clicks go to the newest overlay, replacing the listener set by the
					// previous result.
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(route);
					overlay.addToMap();
					// zoomToSpan fits the view to the route, and this change lasts until the next
					// fix recentres the map in loacal.
					overlay.zoomToSpan();
				}
			}

		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult arg0) {

			}
	};
	
	/**
	 * Route overlay that swaps in the app's own start and end icons, the same drawables used for
	 * the pickup and destination markers.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
         * 覆写此方法以改变默认起点图标
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            // With useDefaultIcon false this returns null instead of the app icon.
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        /**
         * 覆写此方法以改变默认终点图标
         */
        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
        
    }
	
	private void initSiJiSite() {
		// the driver's current place from the driver-info request: the current marker moves there
		if (m_order.startAddr.lat.equals("")) {
			return;
		}
		// Coordinates that cannot be parsed become 0 through StringToDouble.
		mnowLatLng = new LatLng(StringToDouble(m_order.startAddr.lat, 0), StringToDouble(m_order.startAddr.lng, 0));
		// The old current-place marker is removed first, so only one is shown.
		if (m_centermarker != null) {
			m_centermarker.remove();
		}
		m_centermarker = (Marker) (mBaiduMap.addOverlay(new MarkerOptions().position(mnowLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.redloc)).zIndex(9).draggable(true)));
	}
	
	OrderModel m_order = null;

	String driver_name, driver_phone;

	ResultModel rlt = null;

	@Override
	public void run() {

		// Handler messages do the dialog work on the thread that owns mHandler: 0 shows the wait
		// dialog before the request and 1 hides it after.
		mHandler.sendEmptyMessage(0);

		// The result is kept in a field so the UI-thread Runnable below can read it after the
		// request returns.
		rlt = DataHelper.getDriverInfo(this,driver_phone);

		mHandler.sendEmptyMessage(1);

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (rlt != null) {
					// Result 1 with data is treated as success; in any other case rlt.Info is
					// shown in a dialog.
					if (rlt.Result == 1 && rlt.data != null) {
						try {
							JSONObject jsobj = rlt.data;
							
							m_order = new OrderModel();
							m_order.siji.userInfo.UserName=driver_name;
							m_order.siji.userInfo.UserPhone=driver_phone;
							
							// Codes "0" to "3" map to four fixed labels, and any other value,
							// including an unknown code, gets the fifth label.
							m_order.siji.car.typeText = jsobj.getString("car_type");

							if ("0".equals(m_order.siji.car.typeText)) {
								m_order.siji.car.typeText = "面包车";
							} else if ("1".equals(m_order.siji.car.typeText)) {
								m_order.siji.car.typeText = "轻货车";
							} else if ("2".equals(m_order.siji.car.typeText)) {
								m_order.siji.car.typeText = "小货车";
							} else if ("3".equals(m_order.siji.car.typeText)) {
								m_order.siji.car.typeText = "中货车";
							} else {
								m_order.siji.car.typeText = "冷链车";
							}

							m_order.siji.car.info = jsobj.getString("car_color");
							m_order.siji.car.no = jsobj.getString("driver_plate");
							m_order.siji.num = jsobj.getInt("driver_order_num");
							m_order.siji.num1 = jsobj.getInt("driver_grade");
							
							// The driver's current place is stored in startAddr, and initSiJiSite
							// reads it from there to move the marker.
							m_order.startAddr.lat=jsobj.getString("now_lat");
							m_order.startAddr.lng=jsobj.getString("now_lng");
							m_order.startAddr.addr=jsobj.getString("now_addr");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						initSiJiSite();
					} else {
						HaloToast.showInfoDialog(InfoMapActivity.this, getResources().getString(R.string.app_name),rlt.Info,null);
					}
				} else {
					HaloToast.showInfoDialog(InfoMapActivity.this, getResources().getString(R.string.app_name),"获取司机信息失败",null);
				}
			}
		});
	}

	/**
	 * Created on the main thread during activity construction, so handleMessage runs on the UI
	 * thread even though run() sends from the worker thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				InfoMapActivity.this.showWaitDialog();
				break;
			case 1:
				InfoMapActivity.this.dismissWaitDialog();
				break;
			default:
				break;
			}
		}
	};
}
