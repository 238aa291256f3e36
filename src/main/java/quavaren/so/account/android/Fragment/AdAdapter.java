/*
 * Feeds a ViewPager one image page per SetModel. instantiateItem builds a page through getView,
 * adds it to the container and returns the page view itself as the key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view. getView chooses
 * the image source per item: a non-null mInfo goes to DownloadImageTask unless a drawable is
 * already held in icon; otherwise a positive mImgId sets a bundled resource.
 */
package quavaren.so.account.android.Fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import sobase.rtiai.util.thread.DownloadImageTask;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

public class AdAdapter extends PagerAdapter{
	private Context mContext;
	ArrayList<SetModel> mItems;

	public AdAdapter(Context context, ArrayList<SetModel> itemData) {

		mContext = context;
		mItems = itemData;
	}

	public int getCount() {

		return mItems != null ? mItems.size() : 0;
	}

	public Object getItem(int position) {
		Object obj = null;

		// An out-of-range position gives null, and getView then returns the inflated page with no
		// image set.
		if (position >= 0 && position < mItems.size())
			obj = mItems.get(position);

		return obj;
	}

	public View getView(int position) {

		View mView = LayoutInflater.from(mContext).inflate(R.layout.ad_item,null);
		ImageView mIcon = (ImageView)mView.findViewById(R.id.img_icon);

		Object obj = getItem(position);
		if (obj != null) {
			SetModel info = (SetModel)obj;
			if (info.mInfo != null) {
				// Download the image once, reuse the cached drawable afterwards
				if (info.icon == null){
					DownloadImageTask task = new DownloadImageTask(mContext, info, mIcon);
					task.execute(info.mInfo);
				}
				else
					mIcon.setBackgroundDrawable(info.icon);
			}
			else if (info.mImgId > 0)
				mIcon.setImageResource(info.mImgId);
		}

		return mView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View v = getView(position);
		view.addView(v);
		return v;
	}

}
