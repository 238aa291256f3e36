/*
 * Feeds a list view with setting rows built from a list of SetModel items, and reuses row views
 * through a ViewHolder stored in each view's tag. getView inflates the row layout only when the
 * recycled view is missing or has no holder. It then fills the title, an optional icon, the info
 * text and the right-hand image from the item at that position. Three flags apply the same
 * show-or-hide choice to every row.
 */
package quavaren.so.account.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

public class SetListAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in, not copied. It may be null, and getCount then reports zero
	 * rows.
	 */
	ArrayList<SetModel> mItems;
	private Context mContext; // 运行上下文
	/**
	 * Static, so every adapter instance shares it; nothing in this class writes it.
	 */
	public static View currClickView = null; // 单击操作View
	/**
	 * All three default to true, and only the longer constructors override them. isLoadRight stays
	 * true unless the five-argument form is used.
	 */
	public boolean isLoadIcon = true;
	public boolean isLoadInfo = true;
	public boolean isLoadRight = true;

	public SetListAdapter(Context context, ArrayList<SetModel> itemData) {
		mContext = context;
		mItems = itemData;
	}
	
	public SetListAdapter(Context context, ArrayList<SetModel> itemData,boolean isLoadIcon,boolean isLoadInfo) {
		mContext = context;
		mItems = itemData;
		this.isLoadIcon = isLoadIcon;
		this.isLoadInfo = isLoadInfo;
	}
	
	public SetListAdapter(Context context, ArrayList<SetModel> itemData,boolean isLoadIcon,boolean isLoadInfo,boolean isLoadRight) {
		mContext = context;
		mItems = itemData;
		this.isLoadIcon = isLoadIcon;
		this.isLoadInfo = isLoadInfo;
		this.isLoadRight = isLoadRight;
	}

	public int getCount() {
		return (mItems != null) ? mItems.size() : 0;
	}

	public Object getItem(int position) {
		// A position outside 0..size-1 yields null, and getView then leaves that row's views as
		// they were inflated or recycled.
		return (position >= 0 && position < mItems.size()) ? mItems
				.get(position) : null;
	}

	public long getItemId(int position) {
		// The id is just the slot index, so it follows the position rather than the item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag holds no ViewHolder to cast, so a fresh row is inflated
		// instead.
		if ((convertView == null) || (convertView.getTag() == null)) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.setitem, null);
			holder = new ViewHolder();
			holder.mTitleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.txt_info);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.mSet = (ImageView) convertView
					.findViewById(R.id.btn_set);
			// Keeping the holder in the tag lets later calls for this view skip the four
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = getItem(position);
		if (item != null) {
			SetModel info = (SetModel)item;
			//设置标题
			holder.mTitleView.setText(info.mTitle);
			//设置图标
			if(isLoadIcon && info.mImgId > 0){
				holder.mIcon.setImageResource(info.mImgId);
				holder.mIcon.setVisibility(View.VISIBLE);
				//设置宽 高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(info.mImgW, info.mImgH);
				//设置间距
				params.setMargins(20, 10, 10, 10);
				holder.mIcon.setLayoutParams(params);
			}else{
				holder.mIcon.setVisibility(View.GONE);
			}
			//设置右侧图标
			if(!isLoadRight){
				holder.mSet.setVisibility(View.GONE);
			}
			//设置info
			if(isLoadInfo){
				holder.mTextView.setText(info.mInfo);
			}else{
				holder.mTextView.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView mTitleView;  //标题
		TextView mTextView;   //内容
		ImageView mIcon;	  //图标
		ImageView mSet; 	  //右侧图标
	}
}
