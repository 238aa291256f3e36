/*
 * Shows the fee breakdown of an order from integer amounts passed in the launching intent, each
 * formatted by StringHelper.ConvertToMoney. Two values are derived: the remainder after the base
 * and distance parts, and the amount to pay after the discount, which has a floor of zero. The
 * screen is read-only, and only the cancel button is active.
 */
package quavaren.so.account.android.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sobase.rtiai.util.common.StringHelper;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.com.android.R;

public class FeeInfoActivity  extends BaseActivity implements android.view.View.OnClickListener {

	TextView txt_Money,txt_baseMoney,txt_distanceMoney,txt_baozhengMoney,txt_payMoney,txt_youhuiMoney;
	/**
	 * Amounts are plain ints and are only converted to display text by
	 * StringHelper.ConvertToMoney.
	 */
	int money=0;
	int basemoney=0;
	int distancemoney=0;
	int youhuimoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fee_info);
		
		txt_payMoney= (TextView) findViewById(R.id.txt_payMoney);
		txt_youhuiMoney= (TextView) findViewById(R.id.txt_youhuiMoney);
		txt_Money = (TextView) findViewById(R.id.txt_Money);
		txt_baozhengMoney= (TextView) findViewById(R.id.txt_baozhengMoney);
		txt_distanceMoney = (TextView) findViewById(R.id.txt_distanceMoney);
		txt_baseMoney = (TextView) findViewById(R.id.txt_baseMoney);
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		// The OK button is hidden, so in practice only cancel closes the screen, although onClick
		// still handles both.
		btn_ok.setVisibility(View.GONE);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		// Each getIntExtra falls back to the field's current value, so a missing extra shows as 0.
		money=getIntent().getIntExtra("money", money);
		basemoney=getIntent().getIntExtra("basemoney", basemoney);
		distancemoney=getIntent().getIntExtra("distancemoney", distancemoney);
		youhuimoney=getIntent().getIntExtra("youhuimoney", youhuimoney);
		

		txt_Money.setText(StringHelper.ConvertToMoney(money));
		txt_distanceMoney.setText(StringHelper.ConvertToMoney(distancemoney));
		txt_baseMoney.setText(StringHelper.ConvertToMoney(basemoney));
		
		txt_youhuiMoney.setText(StringHelper.ConvertToMoney(youhuimoney));
		
		// This figure is what is left of the total after the base and distance parts, and it has
		// no floor. For example 3000 - 2000 - 500 shows 500, while 3000 - 2500 - 800 shows -300.
		txt_baozhengMoney.setText(StringHelper.ConvertToMoney(money-basemoney-distancemoney));
		// The discount is taken off the total and the result is clamped at zero. For example money
		// 3000 with youhuimoney 5000 gives -2000, which is shown as 0.
		int paymoney=money-youhuimoney;
		if(paymoney<0){
			paymoney=0;
		}
		txt_payMoney.setText(StringHelper.ConvertToMoney(paymoney));
	}

	public void btnClicked(View btn) {
		onClick(btn);
	}

	@Override
	public void onClick(View btn) {
		if (btn.getId() == R.id.btn_cancel) {
			finish();
		} else if (btn.getId() == R.id.btn_ok) {
			finish();
		}
	}

	@Override
	public void changeSkin() {

	}
}
