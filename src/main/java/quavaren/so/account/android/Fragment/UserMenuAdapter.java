/*
 * Keeps HomeMenuAdapter's count, items and binding and changes only the row layout. It sets that
 * layout after super, so it is in place before the first getView.
 */
package quavaren.so.account.android.Fragment;

import android.content.Context;

import java.util.ArrayList;

import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.com.android.R;

/**
 * The user centre's first grid: tiles like HomeMenuAdapter's.
 */
public class UserMenuAdapter extends HomeMenuAdapter {
	public UserMenuAdapter(Context context, ArrayList<SetModel> itemData) {
		super(context, itemData);
		mLayout = R.layout.user_menu_item;
	}
}
