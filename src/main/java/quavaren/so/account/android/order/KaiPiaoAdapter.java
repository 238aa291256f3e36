/*
 * Binds a list of OrderModel rows into order_kaipiao_item views, reusing views through a tagged
 * ViewHolder. The adapter keeps the caller's list reference, so changes made there appear after
 * notifyDataSetChanged. m_type 0 shows a check icon that follows each order's status; any other
 * value hides the icon.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.com.android.R;

public class KaiPiaoAdapter extends BaseAdapter {

	/**
	 * Holds the list object the constructor received. KaiPiaoListActivity passes its mItems, which
	 * it fills and edits.
	 */
	ArrayList<OrderModel> mItems;
	private Context mContext;
	/**
	 * Set by KaiPiaoListActivity.initData to the current tab: 0 shows selection icons.
	 */
	public int m_type = 0;

	public KaiPiaoAdapter(Context context, ArrayList<OrderModel> itemData) {
		mContext = context;
		mItems = itemData;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View v = null;
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = layoutInflater.inflate(R.layout.order_kaipiao_item, null);

			holder = new ViewHolder();
			holder.txt_time = (TextView) v.findViewById(R.id.txt_time);

			holder.txt_startIcon = (TextView) v
					.findViewById(R.id.txt_startIcon);
			holder.txt_startAddr = (TextView) v
					.findViewById(R.id.txt_startAddr);
			holder.txt_endIcon = (TextView) v.findViewById(R.id.txt_endIcon);
			holder.txt_endAddr = (TextView) v.findViewById(R.id.txt_endAddr);

			holder.txt_money = (TextView) v.findViewById(R.id.txt_money);

			holder.img_icon = (ImageView) v.findViewById(R.id.img_icon);

			v.setTag(holder);

		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		OrderModel info = (OrderModel) getItem(position);
		if (info != null) {
			holder.txt_time.setText(info.orderTime.dateTimeInfo);
			holder.txt_startAddr.setText(info.startAddr.addr);
			holder.txt_endAddr.setText(info.endAddr.addr);

			holder.txt_money.setText(info.fee.moneyText);

			if (m_type == 0) {
				holder.img_icon.setVisibility(View.VISIBLE);
				// Status 1 marks a selected order and gets the checked drawable. Any other value
				// gets the unchecked one.
				if (info.status == 1) {
					holder.img_icon.setImageResource(R.drawable.schecked);
				} else {
					holder.img_icon.setImageResource(R.drawable.scheckno);
				}
			} else {
				holder.img_icon.setVisibility(View.GONE);
			}
		}
		return v;
	}

	private static class ViewHolder {
		TextView txt_time;

		TextView txt_startIcon;
		TextView txt_startAddr;
		TextView txt_endIcon;
		TextView txt_endAddr;
		TextView txt_money;

		ImageView img_icon;
	}

}
