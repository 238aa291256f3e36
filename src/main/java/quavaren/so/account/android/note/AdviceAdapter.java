/*
 * Lists AdviceModel entries in app_advice_item rows and reuses recycled views. getCount treats a
 * null list as empty, and item ids are positions. Each bind writes all five text fields, so a
 * recycled row keeps nothing from an earlier item.
 */
package quavaren.so.account.android.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.com.android.R;

/**
 * A sent feedback per row: content, time, read status, answer and answer time.
 */
public class AdviceAdapter extends BaseAdapter {
	ArrayList<AdviceModel> mItems;
	private Context mContext;

	public AdviceAdapter(Context context, ArrayList<AdviceModel> itemData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_advice_item, null);
		AdviceModel info = mItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_info)).setText(info.Content);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(info.DateTime);
		((TextView) convertView.findViewById(R.id.txt_status)).setText("1".equals(info.isRead) ? "已读" : "未读");
		((TextView) convertView.findViewById(R.id.txt_remark)).setText(info.AnswerContent);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(info.AnswerTime);
		return convertView;
	}
}
