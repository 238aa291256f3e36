/*
 * Builds the coupon rows for the list in YouHuiActivity from the same ArrayList the activity
 * fills, so appending to it and calling notifyDataSetChanged is enough to show new coupons. Rows
 * reuse recycled views through a ViewHolder kept in the view's tag. Each row shows the coupon
 * kind, amount or discount, the valid period, and, unless turned off at construction, a checked or
 * unchecked icon from isSelect.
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

import quavaren.so.account.android.config.model.YouHuiModel;
import quavaren.so.com.android.R;

public class YouhuiAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy.
	 */
	ArrayList<YouHuiModel> mItems;
	private Context mContext;
	public static View currClickView = null;
	/**
	 * Fixed for the adapter's life, so every row takes the same branch and a hidden icon never
	 * needs to be shown again on a recycled view.
	 */
	private boolean mshowSelect = true;
	
	public YouhuiAdapter(Context c,
			ArrayList<YouHuiModel> itemData,boolean showSelect) {
		mContext = c;
		mItems = itemData;
		mshowSelect = showSelect;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position stands in for an id, so ids move when rows are inserted or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a tag holder is inflated anew.
		if (convertView != null && convertView.getTag() != null) {// 有数据不需要重新初始化布局
			holder = (ViewHolder) convertView.getTag();
		} else {// 第一次初始化布局
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_youhui_item, null);

			holder = new ViewHolder();
			holder.mTitleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.mInfoView = (TextView) convertView.findViewById(R.id.txt_info);
			holder.txt_num = (TextView) convertView.findViewById(R.id.txt_num);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		}
		YouHuiModel info = (YouHuiModel) this.getItem(position);
		if (info != null) {
			if( mshowSelect){
				if (info.isSelect) {
					holder.img_icon.setImageResource(R.drawable.schecked);
				} else {

					holder.img_icon.setImageResource(R.drawable.scheckno);
				}
			}else{
				holder.img_icon.setVisibility(View.GONE);
			}
			// Only type "1" counts as cash; any other value shows a discount. Example: type "1"
			// with num "20" shows the amount 20, type "2" with num "8" shows 8 followed by the
			// discount suffix.
			if(info.coupon_type.equals("1")){
				holder.mTitleView.setText("现金卷");
				holder.txt_num.setText("优惠金额:"+info.coupon_num);
			}else{
				holder.mTitleView.setText("打折卷");
				holder.txt_num.setText(info.coupon_num+"折");;
			}
			
			
			// Dates are shown as the server's strings, with no parsing.
			holder.mInfoView.setText(info.coupon_start_time+" 至 "+info.coupon_end_time);

		}

		return convertView;
	}

	private static class ViewHolder {
		TextView mTitleView;
		TextView mInfoView;
		TextView txt_num;
		ImageView img_icon;
	}

}
