/*
 * Screen that takes an amount typed by the user and opens WebActivity on
 * ConfigInfo.http_chongzhi_url with that amount as the money query parameter. onCreate inflates
 * the layout, and initView hides btn_ok, routes cancel and confirm to onClick and keeps txt_money
 * for reading later. On confirm onClick builds the URL, starts the web screen and closes this one.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.com.android.R;

public class ChongZhiActivity extends BaseActivity implements Runnable,View.OnClickListener {

	
	Context context;
	EditText txt_money;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_chongzhi);
		context=this;
		initView();	
  	
    }

    public void initView(){
    	
		TextView title_text = (TextView) findViewById(R.id.title);
		title_text.setText("在线充值");
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		txt_money = (EditText) findViewById(R.id.txt_money);
    }



    @Override
    public void run() {

    };
    /**
     * Forwards to onClick, so both entry points take the same branch for a given view id.
     */
    public void btnClicked(View view) {
		this.onClick(view);
	}
    @Override
	public void onClick(View v) {
		Log.i("btnClicked", "" + v.getId());
		if (v.getId() == R.id.btn_cancel ) {
			finish();
		}else if (v.getId() == R.id.btn_confirm ) {
			Intent intent = new Intent(this,WebActivity.class);
			// The typed text is appended as it stands, so an empty field gives a URL ending in
			// "?money=".
			intent.putExtra("url", ConfigInfo.http_chongzhi_url+"?money="+txt_money.getText().toString());
			intent.putExtra("title", "在线充值");
			startActivity(intent);
			// Finishing here means Back from the web screen does not return to this form.
			finish();
		}
		
	}
    
    @Override
	public void changeSkin() {
		
	}
}
