/*
 * Lists SetModel items as rows of my_yaoqing_item and reuses recycled rows. A null list counts as
 * empty, and item ids are positions. Each bind sets the image from mImgId and the text from
 * mTitle, so a recycled row shows only the current item's values.
 */
package quavaren.so.account.android.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

/**
 * An invited user per row: face mImgId and phone mTitle.
 */
public class YaoQingAdapter extends BaseAdapter {
	ArrayList<SetModel> mItems;
	private Context mContext;

	public YaoQingAdapter(Context context, ArrayList<SetModel> itemData) {
		mContext = context;
		mItems = itemData;
	}

	public int getCount() {
		return (mItems != null) ? mItems.size() : 0;
	}

	public Object getItem(int position) {
		// Positions outside 0..size-1 give null rather than an exception.
		return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_yaoqing_item, null);
		SetModel info = mItems.get(position);
		((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(info.mImgId);
		((TextView) convertView.findViewById(R.id.txt_userphone)).setText(info.mTitle);
		return convertView;
	}
}
