/*
 * Tab page showing a fixed two-row list that opens the note list or the advice list, plus a button
 * that opens MenuActivity. onCreate stores the host activity and onCreateView inflates the layout.
 * initView then wires the title, the button and the list before initData fills the rows, so the
 * list is complete when the view is returned. The register, unregister and changeSkin hooks are
 * called at their lifecycle points but have empty bodies.
 */
package quavaren.so.account.android.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sobase.rtiai.util.common.Utility;

import quavaren.so.account.android.activitys.MenuActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.note.AdviceListActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.com.android.R;

public class ChatFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	Activity mContext = null;
	Bundle mSavedInstanceState = null;
	View mPageView = null;
	RelativeLayout layout_title;
	ListView lsitview;
	ArrayList<SetModel> mItems = new ArrayList<SetModel>();
	SetListAdapter adapter = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; every intent in this class is built from this stored activity, and
		// SetListAdapter is handed it as well.
		mContext = getActivity();
		mSavedInstanceState = savedInstanceState;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		mPageView = inflater.inflate(R.layout.tab_chat, container, false); // 主要用这个方法来加载布局文件

		initView(mPageView);
		return mPageView;
	}

	public void changeSkin() {

	}

	public void initView(View view) {
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText("客服");
		layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		lsitview = (ListView) view.findViewById(R.id.com_listview);
		Button btn_set = (Button) view.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);
		changeSkin();

		initData();
	}

	/**
	 * Rebuilds the rows from scratch, so a view created again does not double them. The mID values
	 * 1 and 2 are the keys onItemClick switches on, so changing one needs the matching case
	 * changed too.
	 */
	private void initData() {
		mItems.clear();

		SetModel item = new SetModel();
		item.mID = 1;
		item.mTitle = "系统消息";
		mItems.add(item);

		SetModel item1 = new SetModel();
		item1.mTitle = "在线反馈";
		item1.mID = 2;

		mItems.add(item1);

		adapter = new SetListAdapter(mContext, mItems, true, false);
		lsitview.setAdapter(adapter);
		lsitview.setOnItemClickListener(this);
		Utility.setListViewHeightBasedOnChildren(lsitview);
	}

	private void openMenu() {
		Intent intent = new Intent(mContext, MenuActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		register();
	}

	@Override
	public void onStart() {
		super.onStart();

		changeSkin();
	}

	@Override
	public void onResume() {
		super.onResume();

		changeSkin();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void register() {

	}

	private void unregister() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregister();
	}

	private BroadcastReceiver addRecordReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

		}
	};

	@Override
	public void onClick(View v) {
		// btn_set is the only view given this fragment as click listener, so any other id falls
		// through and does nothing.
		if (v.getId() == R.id.btn_set) {
			openMenu();
		}
	}

	private void openNote() {
		Intent intent = new Intent(mContext, NoteListActivity.class);
		startActivity(intent);
	}

	private void openAdvice() {
		Intent intent = new Intent(mContext, AdviceListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row back through the adapter, not from mItems, so the id is that of the row
		// actually shown. A null row is ignored, and any id besides 1 or 2 does nothing.
		SetModel item = (SetModel) parent.getAdapter().getItem(position);

		if (item != null) {
			switch (item.mID) {
			case 1: {
				openNote();
			}
				break;
			case 2:
				openAdvice();
				break;
			default:
				break;
			}
		}
	}
}
