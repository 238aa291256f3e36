/*
 * Collects a freight order's two map points, cargo details, cargo-type toggles and an environment
 * choice, then passes them all to the next order screen. Points picked in SiteMapActivity come
 * back through onActivityResult, which fills the coordinate and contact fields. Once both points
 * have coordinates, it starts a Baidu driving route search. The route listener stores the shortest
 * returned route length in mdistance and shows it in kilometres. The Next button checks that both
 * points exist, that the distance is at least 500 and that the four cargo fields are non-empty,
 * then starts OrderCreate1Activity with request code 10. If that screen returns result 1, this one
 * returns 1 as well and finishes.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.List;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.com.android.R;

public class OrderCreateExActivity extends BaseActivity implements Runnable,
		View.OnClickListener, DialogInterface.OnClickListener {
	
    public TextView title;
    public Button btn_next;
    public Button txt_type1;
    public Button txt_type2;
    public Button txt_type3;
    public Button txt_type4;
    /**
     * The four istype flags are independent toggles, so any number can be on at once; they start
     * false, so setSelect first paints all four buttons as unselected.
     */
    public boolean istype1;
    public Button txt_huanjing1;
    public Button txt_huanjing2;
    public boolean istype2;
    public boolean istype3;
    public boolean istype4;
    /**
     * Drives the two huanjing buttons as an exclusive pair: true highlights txt_huanjing1 and
     * false highlights txt_huanjing2. It starts true.
     */
    public boolean ischangwen = true;
    public int m_type = 0;
    
	public EditText txt_name;
	public EditText txt_weight;
	public EditText txt_num;
	public EditText txt_net;
	
	public TextView txt_start;
	/**
	 * Strings are kept exactly as returned by the point picker. A null mlat or mlat1 is how the
	 * code tells that a point has not been chosen yet.
	 */
	public String mlat;
	public String mlng;
	public String maddr;
	public String mremark;
	public String muserName;
	public String muserPhone;
	public TextView txt_end;
	public String mlat1;
	public String mlng1;
	public String maddr1;
	public String mremark1;
	public String muserName1;
	public String muserPhone1;
	public TextView txt_distance;
	/**
	 * Route length in metres from the driving search. It is reset to 0 whenever a new point is
	 * picked, so the 500 check in onClick blocks Next until a fresh result arrives.
	 */
	public int mdistance;
	public int money;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_createex_activity);
		
		// m_type must be read before initView, because initView picks the title text from it;
		// setSelect must follow initView, because it needs the buttons it looks up.
		m_type = this.getIntent().getIntExtra("type", m_type);
		initView();
		setSelect();
		
        // The Baidu SDK is initialised before the RoutePlanSearch instance is created and given
        // planlistener; that instance is released in onDestroy.
        SDKInitializer.initialize(getApplicationContext());
		mrateSearch = RoutePlanSearch.newInstance();
		mrateSearch.setOnGetRoutePlanResultListener(planlistener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mrateSearch.destroy();
	}
	
	RoutePlanSearch mrateSearch = null;
	/**
	 * Only a driving search is issued, so onGetDrivingRouteResult is the only callback that does
	 * real work; the other callbacks just close the wait dialog.
	 */
	public void planRoute(PlanNode stNode, PlanNode enNode) {
		mrateSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(stNode)
				.to(enNode));
	}
	
    //检索结果监听器
    OnGetRoutePlanResultListener planlistener = new OnGetRoutePlanResultListener() {
    	
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// The wait dialog is closed before any check, so it also goes away on a failed search.
			OrderCreateExActivity.this.dismissWaitDialog();
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				HaloToast.showInfoDialog(OrderCreateExActivity.this, OrderCreateExActivity.this.getResources().getString(R.string.app_name), "路程计算失败，请重新选择出发和收货点!", null);
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				HaloToast.showInfoDialog(OrderCreateExActivity.this, OrderCreateExActivity.this.getResources().getString(R.string.app_name), "路程计算失败，请重新选择出发和收货点!", null);
				return;
			}
			else if (result != null){
				// Picks the shortest of all returned lines. For example, lines of 15200 and 12345
				// give 12345. With no lines the distance stays 0.
				mdistance = 0;
				List<DrivingRouteLine> lines = result.getRouteLines();
				if (lines != null && lines.size() > 0){
					mdistance = lines.get(0).getDistance();
					for (int i=1; i<lines.size(); i++){
						if (lines.get(i).getDistance()<mdistance){
							mdistance = lines.get(i).getDistance();
						}
					}
				}
				// Integer arithmetic cuts the value to one decimal without rounding. For example,
				// 12345 becomes 12 + "." + 3, and 12399 also shows 12.3.
				txt_distance.setText((mdistance/1000)+"."+((mdistance%1000)/100)+"公里");
			}
		}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			OrderCreateExActivity.this.dismissWaitDialog();
		}
		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
			OrderCreateExActivity.this.dismissWaitDialog();
		}
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			OrderCreateExActivity.this.dismissWaitDialog();
		}
		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
			OrderCreateExActivity.this.dismissWaitDialog();
		}
		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
			OrderCreateExActivity.this.dismissWaitDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 is the one used for OrderCreate1Activity in onClick. Result 1 from that
		// screen is passed back to this screen's caller.
		if (requestCode == 10 && resultCode == 1){
			setResult(1);
			finish();
		}
		else if ((requestCode == 1 || requestCode == 2) && data != null) {
			if (resultCode == 1) {
				if (requestCode == 1){
					mlat = data.getStringExtra("lat");
					mlng = data.getStringExtra("lng");
					maddr = data.getStringExtra("addr");
					mremark = data.getStringExtra("remark");
					muserName = data.getStringExtra("username");
					muserPhone = data.getStringExtra("userphone");
					txt_start.setText(maddr);
				}
				else if (requestCode == 2){
					mlat1 = data.getStringExtra("lat");
					mlng1 = data.getStringExtra("lng");
					maddr1 = data.getStringExtra("addr");
					mremark1 = data.getStringExtra("remark");
					muserName1 = data.getStringExtra("username");
					muserPhone1 = data.getStringExtra("userphone");
					txt_end.setText(maddr1);
				}
				
				// Each accepted pick clears the old distance and shows the calculating text. The
				// route search only runs once both mlat and mlat1 are set; with only one point,
				// that text stays until the other point is chosen.
				mdistance = 0;
				txt_distance.setText("正在计算路程");
				if (mlat != null && mlat1 != null){
					showWaitDialog();
					// StringToDouble falls back to 0 for a missing or unparseable coordinate, so a
					// bad value becomes 0 rather than throwing.
					PlanNode sNode = PlanNode.withLocation(new LatLng(StringToDouble(mlat, 0), StringToDouble(mlng, 0)));
					PlanNode eNode = PlanNode.withLocation(new LatLng(StringToDouble(mlat1, 0), StringToDouble(mlng1, 0)));
					planRoute(sNode, eNode);
				}
			}
		}
	}

	/**
	 * Repaints all six option buttons from the flags: white text on the select shape for on, label
	 * colour on the noselect shape for off.
	 */
	public void setSelect() {
		if (istype1) {
			txt_type1.setBackgroundResource(R.drawable.shape_radio_select);
			txt_type1
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_type1
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_type1
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		if (istype2) {
			txt_type2.setBackgroundResource(R.drawable.shape_radio_select);
			txt_type2
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_type2
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_type2
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		
		if (istype3) {
			txt_type3.setBackgroundResource(R.drawable.shape_radio_select);
			txt_type3
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_type3
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_type3
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		
		if (istype4) {
			txt_type4.setBackgroundResource(R.drawable.shape_radio_select);
			txt_type4
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_type4
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_type4
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		
		if (ischangwen) {
			txt_huanjing1.setBackgroundResource(R.drawable.shape_radio_select);
			txt_huanjing1
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_huanjing1
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_huanjing1
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		
		if (!ischangwen) {
			txt_huanjing2.setBackgroundResource(R.drawable.shape_radio_select);
			txt_huanjing2
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			txt_huanjing2
					.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_huanjing2
					.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
	}

	public void initView() {
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		
		// The shared btn_ok from the layout is hidden, because this screen moves on through
		// btn_next.
		btn_ok.setVisibility(View.GONE);
		
		title = (TextView) findViewById(R.id.title);
		if (m_type == 2){
			title.setText("顺路拼车");
		}
		else{
			title.setText("国内快运");
		}
		txt_type1 = (Button) findViewById(R.id.txt_type1);
		txt_type2 = (Button) findViewById(R.id.txt_type2);
		txt_type3 = (Button) findViewById(R.id.txt_type3);
		txt_type4 = (Button) findViewById(R.id.txt_type4);
		txt_huanjing1 = (Button) findViewById(R.id.txt_huanjing1);
		txt_huanjing2 = (Button) findViewById(R.id.txt_huanjing2);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		txt_type1.setOnClickListener(this);
		txt_type2.setOnClickListener(this);
		txt_type3.setOnClickListener(this);
		txt_type4.setOnClickListener(this);
		txt_huanjing1.setOnClickListener(this);
		txt_huanjing2.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		txt_start = (TextView)findViewById(R.id.txt_start);
		txt_end = (TextView)findViewById(R.id.txt_end);
		txt_start.setOnClickListener(this);
		txt_end.setOnClickListener(this);
		// The wrapping layouts route to the same handlers as txt_start and txt_end, so a tap
		// anywhere on a row opens the picker.
		LinearLayout txt_startex = (LinearLayout) findViewById(R.id.txt_startex);
		txt_startex.setOnClickListener(this);
		LinearLayout txt_endex = (LinearLayout) findViewById(R.id.txt_endex);
		txt_endex.setOnClickListener(this);
		
		txt_distance = (TextView)findViewById(R.id.txt_distance);
		
		txt_name = (EditText)findViewById(R.id.txt_name);
		txt_weight = (EditText)findViewById(R.id.txt_weight);
		txt_net = (EditText)findViewById(R.id.txt_net);
		txt_num = (EditText)findViewById(R.id.txt_num);
    }

	public void btnClicked(final View btn) {
		// Forwards to onClick, so every click goes through the same id dispatch.
		onClick(btn);
	}
	
	/**
	 * Puts mlat1/mlng1/maddr1 into the intent when type is 1, and mlat/mlng/maddr otherwise. type
	 * is also the request code that onActivityResult uses to decide which field set the answer
	 * fills.
	 */
	public void local(int type) {
		Intent it = new Intent(this, SiteMapActivity.class);
		it.putExtra("type" , type);
		if (type == 1){
			it.putExtra("lat" , mlat1);
			it.putExtra("lng" , mlng1);
			it.putExtra("addr" , maddr1);
		}
		else{
			it.putExtra("lat" , mlat);
			it.putExtra("lng" , mlng);
			it.putExtra("addr" , maddr);
		}
		startActivityForResult(it, type);
	}

	@Override
	public void run() {
	}

	@Override
	public void onClick(final View btn) {
		if(btn.getId() == R.id.btn_next)
		{
			// Checks run in order and only the first failure is shown: missing point, then
			// distance under 500 metres, then an empty cargo field. A field holding only spaces
			// passes the length check.
			if (mlat == null || mlat1 == null){
				HaloToast.showInfoDialog(OrderCreateExActivity.this, getResources().getString(R.string.app_name), "请选择起始位置和终点位置!", null);
			}
			else if (mdistance<500){
				HaloToast.showInfoDialog(OrderCreateExActivity.this, getResources().getString(R.string.app_name), "收发距离太近，不需要货运!", null);
			}
			else if (txt_name.getText().toString().length()<1
				|| txt_weight.getText().toString().length()<1
				|| txt_net.getText().toString().length()<1
				|| txt_num.getText().toString().length()<1){
				HaloToast.showInfoDialog(OrderCreateExActivity.this, getResources().getString(R.string.app_name), "货物信息不能为空", null);
			}
			else{
				Intent it = new Intent(OrderCreateExActivity.this, OrderCreate1Activity.class);
				//货运数据
				it.putExtra("type" , m_type);
				//保存第一步数据
				it.putExtra("lat" , mlat);
				it.putExtra("lng" , mlng);
				it.putExtra("addr" , maddr);
				it.putExtra("remark" , mremark);
				it.putExtra("username" , muserName);
				it.putExtra("userphone" , muserPhone);
				it.putExtra("lat1" , mlat1);
				it.putExtra("lng1" , mlng1);
				it.putExtra("addr1" , maddr1);
				it.putExtra("remark1" , mremark1);
				it.putExtra("username1" , muserName1);
				it.putExtra("userphone1" , muserPhone1);
				//第二步数据
				it.putExtra("title", txt_name.getText().toString());
				it.putExtra("weight" , txt_weight.getText().toString());
				it.putExtra("net" , txt_net.getText().toString());
				it.putExtra("num" , txt_num.getText().toString());
				it.putExtra("ischangwen" , ischangwen);
				it.putExtra("istype1" , istype1);
				it.putExtra("istype2" , istype2);
				it.putExtra("istype3" , istype3);
				it.putExtra("istype4" , istype4);
				//最后一步数据
				it.putExtra("distance" , mdistance);
				it.putExtra("money" , money);
				
				startActivityForResult(it , 10);
			}
		}else if(btn.getId() == R.id.txt_type1){
			// Flipping the flag and repainting only this button keeps the view matching the flag
			// without calling setSelect.
			istype1 = !istype1;
			if (istype1) {
				txt_type1
						.setBackgroundResource(R.drawable.shape_radio_select);
				txt_type1.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				txt_type1
						.setBackgroundResource(R.drawable.shape_radio_noselect);
				txt_type1
						.setTextColor(getResources().getColor(
								R.color.lable_text_color));
			}
		}else if(btn.getId() == R.id.txt_type2){
			istype2 = !istype2;
			if (istype2) {
				txt_type2.setBackgroundResource(R.drawable.shape_radio_select);
				txt_type2.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				txt_type2
						.setBackgroundResource(R.drawable.shape_radio_noselect);
				txt_type2.setTextColor(getResources().getColor(
						R.color.lable_text_color));
			}
		}else if(btn.getId() == R.id.txt_type3){
			istype3 = !istype3;
			if (istype3) {
				txt_type3
						.setBackgroundResource(R.drawable.shape_radio_select);
				txt_type3.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				txt_type3
						.setBackgroundResource(R.drawable.shape_radio_noselect);
				txt_type3.setTextColor(getResources().getColor(
						R.color.lable_text_color));
			}
		}else if(btn.getId() == R.id.txt_type4){
			istype4 = !istype4;
			if (istype4) {
				txt_type4
						.setBackgroundResource(R.drawable.shape_radio_select);
				txt_type4.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				txt_type4
						.setBackgroundResource(R.drawable.shape_radio_noselect);
				txt_type4.setTextColor(getResources().getColor(
						R.color.lable_text_color));
			}
		}else if(btn.getId() == R.id.txt_huanjing1){
			// Choosing either environment button sets ischangwen and repaints both buttons, so
			// exactly one appears selected.
			ischangwen = true;
			txt_huanjing1.setBackgroundResource(R.drawable.shape_radio_select);
			txt_huanjing1.setTextColor(getResources().getColor(
					R.color.white));
			txt_huanjing2.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_huanjing2.setTextColor(getResources().getColor(
					R.color.lable_text_color));
		}else if(btn.getId() == R.id.txt_huanjing2){
			ischangwen = false;
			txt_huanjing2.setBackgroundResource(R.drawable.shape_radio_select);
			txt_huanjing2.setTextColor(getResources().getColor(
					R.color.white));
			txt_huanjing1.setBackgroundResource(R.drawable.shape_radio_noselect);
			txt_huanjing1.setTextColor(getResources().getColor(
					R.color.lable_text_color));
		}
		else if(btn.getId() == R.id.btn_cancel){
			finish();
		}else if(btn.getId() == R.id.txt_start
				|| btn.getId() == R.id.txt_startex){
			// txt_start rows call local(1) and txt_end rows call local(2), so their results come
			// back with request codes 1 and 2.
			local(1);
		}else if(btn.getId() == R.id.txt_end
				|| btn.getId() == R.id.txt_endex){
			local(2);
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}

	@Override
	public void changeSkin() {
	}
	
	/**
	 * Returns defaultValue for null or "" without parsing. It also returns defaultValue when
	 * parsing fails, after printing the stack trace. For example, "31.2" gives 31.2, and "abc"
	 * with a default of 0 gives 0.
	 */
	public static double StringToDouble(final String data, final double defaultValue) {

		double value = defaultValue;
		try {
			if (data == null || data.equals("")) {
				return value;
			}
			value = Double.parseDouble(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
