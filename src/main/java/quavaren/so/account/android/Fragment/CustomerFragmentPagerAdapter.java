/*
 * Supplies fragments to a ViewPager from a list handed in through setData; until a list is set,
 * the pager sees zero pages. setData empties the previously held list in place before adopting the
 * new reference, so a list passed earlier is cleared for its other holders too.
 */
package quavaren.so.account.android.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CustomerFragmentPagerAdapter extends FragmentPagerAdapter {
	public CustomerFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private ArrayList<Fragment> mFragmentsList = null;

	public void setData(ArrayList<Fragment> list) {
		if (mFragmentsList != null) {
			mFragmentsList.clear();
		}

		mFragmentsList = list;
	}

	@Override
	public int getCount() {
		return mFragmentsList != null ? mFragmentsList.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentsList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
