/*
 * Collects an order's contact details, optional service toggles and a pickup date and time, then
 * hands everything to OrderCreate2Activity. onCreate reads the values passed in by the previous
 * screen, binds the views and paints each toggle from its flag. Clicking the time field opens a
 * date picker, whose callback opens a time picker, whose callback launches the next screen. The
 * next button also launches it, but only after checking the contact fields. When the next screen
 * returns result 1 for request 1, this screen sets the same result and closes, so the whole chain
 * closes together.
 */
package quavaren.so.account.android.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import sobase.rtiai.util.common.DayInfo;
import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.common.StringHelper;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.com.android.R;

public class OrderCreate1Activity extends BaseActivity
		implements Runnable, View.OnClickListener, android.content.DialogInterface.OnClickListener {
	
	/**
	 * Service toggles, each flipped on its own in onClick and forwarded under its own extra name;
	 * only iswu starts selected, so setSelect first paints just that button as chosen.
	 */
	public boolean isbanyun = false, isfancheng = false, isxiaotuiche = false, ispaizhao = false, iszhizhihuidan = false;
	public boolean iswu = true;
	/**
	 * Flipped by btn_youxian and forwarded as "issiji"; it starts true, so that button first shows
	 * the checked drawable.
	 */
	public boolean issiji = true;
	public int m_type = 0;
	public EditText txt_username, txt_userphone,txt_remark;
	public Button btn_banyun, btn_fancheng, btn_xiaotuiche, btn_paizhao, btn_zhizhihuidan, btn_wu,btn_next;
	public Button btn_youxian;
	/**
	 * These defaults are used as fallbacks in initData when the incoming intent lacks the extra,
	 * so car_type stays 1 and the others 0 in that case.
	 */
	public int mdistance,money,car_type=1;
	/**
	 * Two sets of location and contact strings, read from the plain and the "1"-suffixed extras
	 * and passed on unchanged; each is null if its extra was absent.
	 */
	public String mlat, mlng, maddr, mremark, muserName, muserPhone;
	public String mlat1, mlng1, maddr1, mremark1, muserName1, muserPhone1;
	public String mnum,mweight,mnet,mtitle;
	public boolean ischangwen=true;
	public boolean istype1,istype2,istype3,istype4;
	public TextView txt_time;
	/**
	 * mMonth holds the DatePicker month, which counts from 0, so every formatted date adds 1
	 * (month index 2 is written as month 3).
	 */
	int mYear, mMonth, mDay;
	/**
	 * Never set in initView, so these start at 0 and the date-only text shows hour 0 and minute 0
	 * until a time is picked.
	 */
	int hourOfDay, minute;

	/**
	 * Last step of the picker chain: it stores the time, writes the full timestamp into txt_time
	 * and calls next() directly, without the length checks that the btn_next branch applies.
	 */
	TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hour, int min) {
			hourOfDay = hour;
			minute = min;
			// Built as year, month and day joined by "-", then hour and minute joined by ":", with
			// seconds fixed at ":00".
			String days = mYear + "-" + StringHelper.getTime(mMonth + 1) + "-" + StringHelper.getTime(mDay) + " "
					+ StringHelper.getTime(hourOfDay) + ":" + StringHelper.getTime(minute) + ":00";
			txt_time.setText(days);
			next();
		}
	};

	/**
	 * First step of the picker chain: it stores the chosen date, shows it with the current hour
	 * and minute, then opens the time picker.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String days = mYear + "-" + StringHelper.getTime(mMonth + 1) + "-" + StringHelper.getTime(mDay) + " "
					+ StringHelper.getTime(hourOfDay) + ":" + StringHelper.getTime(minute) + ":00";
			txt_time.setText(days);
			SelectTime();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById finds nothing without it.
		setContentView(R.layout.order_create1_activity);
		// initData must run before initView, which reads m_type for the title; setSelect and
		// setSiJi come last because they use the buttons bound in initView.
		initData();
		initView();
		setSelect();
		setSiJi();
	}
	/**
	 * Each int and boolean extra falls back to its field's current value as the default, so
	 * missing extras keep the field initializers.
	 */
	private void initData(){
		mdistance=getIntent().getIntExtra("distance",mdistance);
		money=getIntent().getIntExtra("money",money);
		car_type=getIntent().getIntExtra("car_type",car_type);
		m_type = getIntent().getIntExtra("type", m_type);
		mlat = getIntent().getStringExtra("lat");
		mlng = getIntent().getStringExtra("lng");
		maddr = getIntent().getStringExtra("addr");
		mremark = getIntent().getStringExtra("remark");
		muserName = getIntent().getStringExtra("username");
		muserPhone = getIntent().getStringExtra("userphone");

		mlat1 = getIntent().getStringExtra("lat1");
		mlng1 = getIntent().getStringExtra("lng1");
		maddr1 = getIntent().getStringExtra("addr1");
		mremark1 = getIntent().getStringExtra("remark1");
		muserName1 = getIntent().getStringExtra("username1");
		muserPhone1 = getIntent().getStringExtra("userphone1");
		
		mtitle=getIntent().getStringExtra("title");
		mweight=getIntent().getStringExtra("weight");
		mnet=getIntent().getStringExtra("net");
		mnum=getIntent().getStringExtra("num");

		istype1=getIntent().getBooleanExtra("istype1",istype1);
		istype2=getIntent().getBooleanExtra("istype2",istype2);
		istype3=getIntent().getBooleanExtra("istype3",istype3);
		istype4=getIntent().getBooleanExtra("istype4",istype4);

		ischangwen=getIntent().getBooleanExtra("ischangwen",ischangwen);
	}
	/**
	 * Uses the same two drawables as the btn_youxian branch of onClick, so the first paint matches
	 * later toggles.
	 */
	public void setSiJi() {
		if (issiji) {
			btn_youxian.setBackgroundResource(R.drawable.schecked);
		} else {
			btn_youxian.setBackgroundResource(R.drawable.scheckno);
		}
	}
	/**
	 * Paints each toggle from its flag: the selected background with white text, or the unselected
	 * background with the label colour.
	 */
	public void setSelect() {
		if (isbanyun) {
			btn_banyun.setBackgroundResource(R.drawable.shape_radio_select);
			btn_banyun.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_banyun.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_banyun.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		
		
		if (isfancheng) {
			btn_fancheng.setBackgroundResource(R.drawable.shape_radio_select);
			btn_fancheng.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_fancheng.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_fancheng.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		

		if (isxiaotuiche) {
			btn_xiaotuiche.setBackgroundResource(R.drawable.shape_radio_select);
			btn_xiaotuiche.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_xiaotuiche.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_xiaotuiche.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
	

		if (ispaizhao) {
			btn_paizhao.setBackgroundResource(R.drawable.shape_radio_select);
			btn_paizhao.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_paizhao.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_paizhao.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
	

		if (iszhizhihuidan) {
			btn_zhizhihuidan.setBackgroundResource(R.drawable.shape_radio_select);
			btn_zhizhihuidan.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_zhizhihuidan.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_zhizhihuidan.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		

		if (iswu) {
			btn_wu.setBackgroundResource(R.drawable.shape_radio_select);
			btn_wu.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_wu.setBackgroundResource(R.drawable.shape_radio_noselect);
			btn_wu.setTextColor(getResources().getColor(R.color.lable_text_color));
		}
		

	
	}
	public void initView() {
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// The shared header's OK button is hidden on this screen.
		btn_ok.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		// Type 2 and type 3 get their own titles; any other value, including the default 0, gets
		// the third title.
		if (m_type == 2) {
			title.setText("顺路拼车");
		} else if (m_type == 3) {
			title.setText("国内快运");
		} else {
			title.setText("整车配送");
		}

		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_username = (EditText) findViewById(R.id.txt_username);
		txt_userphone = (EditText) findViewById(R.id.txt_userphone);
		txt_remark = (EditText) findViewById(R.id.txt_remark);

		// Contact fields are prefilled from ShareInfoManager, so a stored name and phone can pass
		// the btn_next check without typing.
		txt_username.setText(ShareInfoManager.getUserName(this));
		txt_userphone.setText(ShareInfoManager.getUserPhone(this));

		btn_banyun = (Button) findViewById(R.id.btn_banyun);
		btn_fancheng = (Button) findViewById(R.id.btn_fancheng);
		btn_xiaotuiche = (Button) findViewById(R.id.btn_xiaotuiche);
		btn_paizhao = (Button) findViewById(R.id.btn_paizhao);
		btn_zhizhihuidan = (Button) findViewById(R.id.btn_zhizhihuidan);
		btn_wu = (Button) findViewById(R.id.btn_wu);
		btn_youxian = (Button) findViewById(R.id.btn_youxian);
		btn_next = (Button) findViewById(R.id.btn_next);
		Button btn_yuyue = (Button) findViewById(R.id.btn_next);
		btn_banyun.setOnClickListener(this);
		btn_fancheng.setOnClickListener(this);
		btn_xiaotuiche.setOnClickListener(this);
		btn_zhizhihuidan.setOnClickListener(this);
		btn_paizhao.setOnClickListener(this);
		btn_wu.setOnClickListener(this);
		btn_youxian.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);

		// Seeds the stored date from DayInfo so the date picker opens on it; txt_time shows
		// day.getDate() until the user picks a date.
		DayInfo day = DayInfo.getInfo();

		mYear = day.year;
		mMonth = day.month;
		mDay = day.day;

		txt_time.setText(day.getDate());

		txt_time.setOnClickListener(this);
	}

	@Override
	public void run() {
	}

	@Override
	public void changeSkin() {

	}

	/**
	 * Routes a click into the same onClick dispatch as the buttons registered in initView.
	 */
	public void btnClicked(View btn) {
		onClick(btn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in next(); result 1 is passed up
		// and this screen finishes, and any other result leaves it open.
		if (requestCode == 1 && resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * Copies every value received in initData, plus the current toggle flags, the time text and
	 * the contact fields, into the intent for the next screen.
	 */
	private void next() {
		Intent it = new Intent(this, OrderCreate2Activity.class);
		it.putExtra("type", m_type);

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

		it.putExtra("issiji", issiji);
		it.putExtra("isbanyun", isbanyun);
		it.putExtra("isfancheng", isfancheng);
		it.putExtra("isxiaotuiche", isxiaotuiche);
		it.putExtra("ispaizhao", ispaizhao);
		it.putExtra("iszhizhihuidan", iszhizhihuidan);
		it.putExtra("iswu", iswu);
		// Sends the displayed text, either day.getDate() or the string built by a picker callback.
		it.putExtra("time", txt_time.getText().toString());
		// The key names "lxusername", "lxphone" and "oderremark" must stay as written for the next
		// screen to find these values.
		it.putExtra("lxusername", txt_username.getText().toString());
		it.putExtra("lxphone", txt_userphone.getText().toString());
		it.putExtra("oderremark", txt_remark.getText().toString());

		it.putExtra("title", mtitle);
		it.putExtra("weight", mweight);
		it.putExtra("net", mnet);
		it.putExtra("num", mnum);
		
		it.putExtra("distance", mdistance);
		it.putExtra("money", money);
		it.putExtra("car_type", car_type);

		it.putExtra("ischangwen", ischangwen);
		it.putExtra("istype1", istype1);
		it.putExtra("istype2", istype2);
		it.putExtra("istype3", istype3);
		it.putExtra("istype4", istype4);

		startActivityForResult(it, 1);
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_next) {
			// The name needs at least 1 character and the phone at least 5: a 4-character phone
			// such as "1234" fails and shows the info dialog instead of going on.
			if (txt_username.getText().toString().length() >= 1 && txt_userphone.getText().toString().length() >= 5) {
				next();
			} else {
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name), "联系人信息不能为空", null);
			}
		} else if (btn.getId() == R.id.btn_yuyue) {
			new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay).show();
		} else if (btn.getId() == R.id.txt_time) {
			// Opens the date picker on the stored date, which a previous pick may have changed.
			new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay).show();
		} else if (btn.getId() == R.id.btn_youxian) {
			// Flips the flag and repaints at once, with the same drawables setSiJi uses.
			issiji = !issiji;
			if (issiji) {
				btn_youxian.setBackgroundResource(R.drawable.schecked);
			} else {
				btn_youxian.setBackgroundResource(R.drawable.scheckno);
			}
		}
		else if (btn.getId() == R.id.btn_banyun) {
			// Each service branch flips its own flag and repaints its button exactly as setSelect
			// would; the toggles are independent, so several can be on at once.
			isbanyun = !isbanyun;
			if (isbanyun) {
				btn_banyun.setBackgroundResource(R.drawable.shape_radio_select);
				btn_banyun.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_banyun.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_banyun.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}
		
		else if (btn.getId() == R.id.btn_fancheng) {
			isfancheng = !isfancheng;
			if (isfancheng) {
				btn_fancheng.setBackgroundResource(R.drawable.shape_radio_select);
				btn_fancheng.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_fancheng.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_fancheng.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}
		
		else if (btn.getId() == R.id.btn_xiaotuiche) {
			isxiaotuiche = !isxiaotuiche;
			if (isxiaotuiche) {
				btn_xiaotuiche.setBackgroundResource(R.drawable.shape_radio_select);
				btn_xiaotuiche.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_xiaotuiche.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_xiaotuiche.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}
		
		else if (btn.getId() == R.id.btn_paizhao) {
			ispaizhao = !ispaizhao;
			if (ispaizhao) {
				btn_paizhao.setBackgroundResource(R.drawable.shape_radio_select);
				btn_paizhao.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_paizhao.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_paizhao.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}
		
		else if (btn.getId() == R.id.btn_zhizhihuidan) {
			iszhizhihuidan = !iszhizhihuidan;
			if (iszhizhihuidan) {
				btn_zhizhihuidan.setBackgroundResource(R.drawable.shape_radio_select);
				btn_zhizhihuidan.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_zhizhihuidan.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_zhizhihuidan.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}
		
		else if (btn.getId() == R.id.btn_wu) {
			iswu = !iswu;
			if (iswu) {
				btn_wu.setBackgroundResource(R.drawable.shape_radio_select);
				btn_wu.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_wu.setBackgroundResource(R.drawable.shape_radio_noselect);
				btn_wu.setTextColor(getResources().getColor(R.color.lable_text_color));
			}
		}else if (btn.getId() == R.id.btn_cancel) {
			// Closes this screen without setting a result.
			finish();
		}
	}

	private void SelectTime() {
		// Opens the time picker on the stored hour and minute in 24-hour mode; its callback is
		// callBack.
		new TimePickerDialog(this, callBack, hourOfDay, minute, true).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
