/*
 * Adds a description line to HomeMenuAdapter's tiles. The constructor selects a layout that has
 * txt_desc, and getView lets the parent inflate or reuse the row and set the icon and title, then
 * fills in the description.
 */
package quavaren.so.account.android.Fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

/**
 * The user centre's second grid: icon and title, and mDesp below them.
 */
public class UserMenuExAdapter extends HomeMenuAdapter {
	public UserMenuExAdapter(Context context, ArrayList<SetModel> itemData) {
		super(context, itemData);
		mLayout = R.layout.user_menu_itemex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent call must come first, because it supplies the inflated or recycled view that
		// txt_desc is looked up in.
		View v = super.getView(position, convertView, parent);
		((TextView) v.findViewById(R.id.txt_desc)).setText(mItems.get(position).mDesp);
		return v;
	}
}
