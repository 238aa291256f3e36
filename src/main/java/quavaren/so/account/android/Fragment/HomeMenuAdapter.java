/*
 * Backs a grid from a list of SetModel items. getCount and getItem read the list, and each item's
 * id is its position. getView inflates the layout in mLayout only when it gets no recycled view,
 * then binds the icon and title. Subclasses change the row layout by setting mLayout in their
 * constructors.
 */
package quavaren.so.account.android.Fragment;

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

/**
 * Grid of menu tiles: icon mImgId sized mImgW x mImgH above the title.
 */
public class HomeMenuAdapter extends BaseAdapter {
	ArrayList<SetModel> mItems;
	private Context mContext;
	/**
	 * Read only when a row is inflated, so a subclass that sets it in its constructor gets its own
	 * layout. That layout must still contain img_icon and txt_title.
	 */
	int mLayout = R.layout.home_menu_item;

	public HomeMenuAdapter(Context context, ArrayList<SetModel> itemData) {
		mContext = context;
		mItems = itemData;
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows no tiles.
		return (mItems != null) ? mItems.size() : 0;
	}

	public Object getItem(int position) {
		// Positions outside 0..size-1 give null instead of throwing.
		return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(mLayout, null);
		SetModel info = mItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
		icon.setImageResource(info.mImgId);
		// New params replace the icon's XML size on every bind, so a recycled view takes the
		// current item's mImgW by mImgH.
		icon.setLayoutParams(new LinearLayout.LayoutParams(info.mImgW, info.mImgH));
		((TextView) convertView.findViewById(R.id.txt_title)).setText(info.mTitle);
		return convertView;
	}
}
