/*
 * Lists UserModel entries in my_siji_item rows and reuses recycled rows. Each bind sets the name
 * and phone. It uses the model's icon when set; otherwise it shows a default face and, if UserPic
 * is non-empty, starts a DownloadImageTask with this model and image view.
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

import sobase.rtiai.util.thread.DownloadImageTask;

import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.com.android.R;

/**
 * A collected driver per row: name, phone and picture (UserPic, downloaded once into icon).
 */
public class MySiJiAdapter extends BaseAdapter {
	ArrayList<UserModel> mItems;
	private Context mContext;

	public MySiJiAdapter(Context context, ArrayList<UserModel> itemData) {
		mContext = context;
		mItems = itemData;
	}

	public int getCount() {
		return (mItems != null) ? mItems.size() : 0;
	}

	public Object getItem(int position) {
		return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_siji_item, null);
		UserModel info = mItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_username)).setText(info.UserName);
		((TextView) convertView.findViewById(R.id.txt_userphone)).setText(info.UserPhone);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_icon);
		// A recycled row still holds the previous driver's picture, so both branches set the
		// background.
		if (info.icon != null)
			img.setBackgroundDrawable(info.icon);
		else {
			// Set before any download, so the row never shows a stale picture meanwhile. It stays
			// when UserPic is null or empty.
			img.setBackgroundResource(R.drawable.default_face);
			// A new task starts on each bind while icon is still null.
			if (info.UserPic != null && info.UserPic.length() > 0)
				new DownloadImageTask(mContext, info, img).execute(info.UserPic);
		}
		return convertView;
	}
}
