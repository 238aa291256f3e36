/*
 * Lets the user enter a contact name, phone and remark for an address passed in by the caller.
 * Pressing OK checks the input and returns it as the activity result, while cancel just closes the
 * screen. The address extra is shown in txt_addr, and the lat and lng extras are kept in fields.
 */
package quavaren.so.account.android.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.com.android.R;

public class EidtSiteActivity extends BaseActivity implements android.view.View.OnClickListener{

	public EditText txt_username,txt_userphone,txt_remark;
	
	TextView txt_addr;
	/**
	 * 纬度
	 */
	String lat;
	/**
	 * 经度
	 */
	String lng;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_map_editsite);

		txt_userphone=(EditText)findViewById(R.id.txt_userphone);
		txt_remark=(EditText)findViewById(R.id.txt_remark);
		txt_username = (EditText) findViewById(R.id.txt_username);
		txt_addr=(TextView)findViewById(R.id.txt_addr);
		txt_addr.setText(getIntent().getStringExtra("addr"));
		lat=getIntent().getStringExtra("lat");
		lng=getIntent().getStringExtra("lng");
		
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		TextView txt_title = (TextView) findViewById(R.id.title);
		String title="编辑联系人";
		txt_title.setText(title);

	}

	/**
	 * Handler for clicks declared in the layout; it sends them to onClick so both routes share the
	 * same logic.
	 */
	public void btnClicked(View btn) {

		onClick(btn);
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
			finish();
		} else if (btn.getId() == R.id.btn_ok) {
			
			// The name only has to be non-empty, so a name made only of spaces still passes.
			if(txt_username.getText().toString().length()>0)
			{
				// A phone number must have exactly 11 characters and begin with "1", and no other
				// character is checked. For example "12345678901" passes, but "0123456789" (10
				// characters) and "21234567890" (wrong first character) both show the error
				// dialog.
				if(txt_userphone.getText().toString().length()==11&&txt_userphone.getText().toString().indexOf("1")==0){
					Intent it=new Intent();
					it.putExtra("remark", txt_remark.getText().toString());
					it.putExtra("username", txt_username.getText().toString());
					it.putExtra("userphone",txt_userphone.getText().toString());
					// Result code 1 tells the caller that the remark, username and userphone
					// extras are filled.
					setResult(1,it);
					finish();
				}else {
					HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),"电话号码不正确!",null);
				}
			}else {
				HaloToast.showInfoDialog(this, getResources().getString(R.string.app_name),"联系人不能为空",null);

			}
			

			
		}
	}

	@Override
	public void changeSkin() {
		
	}

}
