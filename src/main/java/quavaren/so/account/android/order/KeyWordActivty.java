/*
 * Lets the user enter a city and a keyword, runs a city-scoped place search with the map SDK's
 * PoiSearch, and returns the chosen place to the caller. The confirm button checks both fields and
 * calls seachKey. seachKey empties the shared mItems list, stores CityName and starts an
 * asynchronous search. poiListener later fills mItems from the result and refreshes the adapter
 * behind the ListView. Tapping a row ends the activity with that row's address and coordinates as
 * result extras. The search object is created on the first search and released in onDestroy.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

public class KeyWordActivty extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private Context context;
	ListView lsitview;
	EditText btn_name,btn_city;
	/**
	 * Backing list of the adapter built in onCreate; it must be changed in place rather than
	 * replaced, since the adapter keeps this same list object.
	 */
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();
	SetListAdapter adapter = null;
	PoiSearch mPoiSearch = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws, so
		// this order has to stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title  
		setContentView(R.layout.acitivity_keyword);
		this.context = this;
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("搜索");
		
		Button btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		
		Button btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		Button btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		
		lsitview = (ListView) findViewById(R.id.com_listview);
		adapter = new SetListAdapter(this,mItems,true,false,true);
		lsitview.setAdapter(adapter);
		lsitview.setOnItemClickListener(this);
		
		
		btn_name = (EditText) findViewById(R.id.btn_key);
		btn_name.setHint("请输入搜索关键字");
		btn_city = (EditText) findViewById(R.id.btn_city);
	}
	
	/**
	 * The old rows are cleared at once, so the list is empty while the search runs. Results come
	 * back later through poiListener, not as a return value. A null or empty key_word falls back
	 * to a fixed default keyword. city must be non-null, because it is both sent to the search and
	 * trimmed into CityName.
	 */
	public void seachKey(String city,String key_word){
		mItems.clear();
		adapter.notifyDataSetChanged();
		if( key_word == null || key_word.equals(""))
			key_word = "公司";
		Log.e("seachKey", "key_word:"+key_word);
		// Created on first use and then reused, so the listener is registered only once however
		// many searches run.
		if( mPoiSearch == null ){
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		}
		
		// Stored before the search, without a closing "市", so the result callbacks prefix titles
		// with the city of this search.
		CityName=city.replaceAll("市$", "");
		Log.e("seachKey", "start");
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key_word).pageNum(10));
		
	}
	
	/**
	 * Each callback turns entries into SetModel rows the same way: the address becomes the title,
	 * and the latitude and longitude are stored as strings in mInfo and mDesp.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
		@Override
		public void onGetPoiResult(PoiResult result ) {
			Log.e("seachKey", "onGetPoiResult");
			if( result != null ){
				// Address results take precedence: when getAllAddr is non-null, only its entries
				// are listed and any POIs in the same result are ignored.
				List<PoiAddrInfo> list = result.getAllAddr();
				if( list != null ){
					Log.e("seachKey", " getAllAddr size:"+list.size());
					for(int i=0;i<list.size();i++){
						SetModel item = new SetModel();
						item.mImgId = R.drawable.redloc;
						item.mImgH = 25;
						item.mImgW = 20;
						item.mTitle = list.get(i).address;
						// For a search in "X市", CityName is "X", so an address "Y路" that contains
						// no 市 becomes "X市Y路", while an address that already contains 市 is kept as
						// it is.
						if(item.mTitle.indexOf("市")<0)//存在可能没有市的列表
							item.mTitle=CityName+"市"+item.mTitle;
						item.mInfo=list.get(i).location.latitude+"";
						item.mDesp=list.get(i).location.longitude+"";
						mItems.add(item);
					}
					adapter.notifyDataSetChanged();
					return;
				}
				List<PoiInfo> list2 = result.getAllPoi();
				if( list2 != null ){
					Log.e("seachKey", " getAllPoi size:"+list2.size());
					for(int i=0;i<list2.size();i++){
						// Entries such as transit lines have no address or location.
						if(list2.get(i).address == null || list2.get(i).location == null)
							continue;
						SetModel item = new SetModel();
						item.mImgId = R.drawable.redloc;
						item.mImgH = 25;
						item.mImgW = 20;
						item.mTitle = list2.get(i).address;
						if(item.mTitle.indexOf("市")<0)//存在可能没有市的列表
							item.mTitle=CityName+"市"+item.mTitle;
						
						item.mInfo=list2.get(i).location.latitude+"";
						item.mDesp=list2.get(i).location.longitude+"";
						
						mItems.add(item);
					}
					adapter.notifyDataSetChanged();
					return;
				}
				// Neither list is present, so the rows stay empty from the clear in seachKey.
				Log.e("seachKey", " getAllPoi size:0");
			}	
			else
				Log.e("seachKey", "result is null");
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			Log.e("seachKey", "onGetPoiDetailResult");
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {
			List<PoiIndoorInfo> list = result.getmArrayPoiInfo();
			Log.e("seachKey", "onGetPoiIndoorResult");
			if( list != null ){
				// Unlike onGetPoiResult, this callback clears the rows itself before adding the
				// indoor entries.
				mItems.clear();
				for(int i=0;i<list.size();i++){
					SetModel item = new SetModel();
					item.mImgId = R.drawable.redloc;
					item.mImgH = 25;
					item.mImgW = 20;
					item.mTitle = list.get(i).address;
					if(item.mTitle.indexOf("市")<0)//存在可能没有市的列表
						item.mTitle=CityName+"市"+item.mTitle;
					
					item.mInfo=list.get(i).latLng.latitude+"";
					item.mDesp=list.get(i).latLng.longitude+"";
					mItems.add(item);
					
				}
				adapter.notifyDataSetChanged();
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search object exists only if a search was run, so there is nothing to release
		// otherwise.
		if( mPoiSearch != null )
			mPoiSearch.destroy();
	}

	@Override
	public void changeSkin()
	{
	}
	public void onClick(View v) {
		btnClick(v);
	}
	public void btnClicked(View v){
		btnClick(v);
	}
	/**
	 * onClick and btnClicked both route here. Confirm searches only when both city and keyword are
	 * non-empty. City is checked first, and a toast names the first missing field.
	 */
	public void btnClick(View v){
		switch (v.getId()) {
			case R.id.btn_cancel:
				finish();
				break;	
			case R.id.btn_confirm:
				if(btn_city.getText().toString().length()>0){
					if(btn_name.getText().toString().length()>0){
						seachKey(btn_city.getText().toString(), btn_name.getText().toString());
					}else{
						Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请输入城市", Toast.LENGTH_SHORT).show();
				}
				break;
							
			default:
				break;
		}
	}
	//选中结束当前Activty
	public void onItemClick(AdapterView<?> parent,View v, int position, long id){
		// The row is read from the list's own adapter. The result carries the title and the
		// latitude and longitude strings under "addr", "lat" and "lng", with result code 0x01.
		SetModel item = (SetModel) parent.getAdapter().getItem(position);
		//返回 设置内容
		if( item != null ){
			Intent data = new Intent();
			data.putExtra("addr", item.mTitle);
			data.putExtra("lat", item.mInfo);
			data.putExtra("lng", item.mDesp);
			setResult(0x01,data);
			finish();
		}
	}
	/**
	 * The search city with any trailing 市 removed, so "X市" and "X" both give "X". seachKey writes
	 * it before each search, and the result callbacks read it.
	 */
	public String CityName="";
	
}
