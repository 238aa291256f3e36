/*
 * Binds a list of OrderModel entries to rows inflated from order_item, showing each order's
 * number, type, time, start and end addresses, fee, distance and status. getView reuses a recycled
 * row when it carries a ViewHolder tag and inflates a new one otherwise, so the findViewById
 * lookups run only once per row view. The list is held by reference, so changes to it show after
 * the adapter is notified.
 */
package quavaren.so.account.android.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sobase.rtiai.util.common.StringHelper;

import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.com.android.R;

public class OrderAdapter extends BaseAdapter
{
  ArrayList<OrderModel> mItems;
  private Context mContext;

  public OrderAdapter(Context c, ArrayList<OrderModel> itemData)
  {
    this.mContext = c;
    this.mItems = itemData;
  }

  public int getCount()
  {
    return this.mItems.size();
  }

  public Object getItem(int position)
  {
    return this.mItems.get(position);
  }

  public long getItemId(int position)
  {
    // The position doubles as the id, so an item's id changes when items before it are added or
    // removed.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // A recycled view without a tag is rebuilt rather than reused, because the cast below needs a
    // ViewHolder.
    if ((convertView == null) || (convertView.getTag() == null))
    {
      LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.order_item, null);
      holder = new ViewHolder();
      holder.txt_type = ((TextView)convertView.findViewById(R.id.txt_type));
      holder.txt_time = ((TextView)convertView.findViewById(R.id.txt_time));
      holder.txt_startIcon = ((TextView)convertView.findViewById(R.id.txt_startIcon));
      holder.txt_startAddr = ((TextView)convertView.findViewById(R.id.txt_startAddr));
      holder.txt_endIcon = ((TextView)convertView.findViewById(R.id.txt_endIcon));
      holder.txt_endAddr = ((TextView)convertView.findViewById(R.id.txt_endAddr));
      holder.txt_money = ((TextView)convertView.findViewById(R.id.txt_money));
      holder.txt_distance = ((TextView)convertView.findViewById(R.id.txt_distance));
      holder.txt_status = ((TextView)convertView.findViewById(R.id.txt_status));
      holder.txt_num = ((TextView)convertView.findViewById(R.id.txt_num));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    OrderModel info = (OrderModel)getItem(position);
    // For a null entry, the row's texts are left unchanged.
    if (info != null)
    {
      holder.txt_num.setText(info.no);
      holder.txt_type.setText(info.typeText);
      // orderTime, startAddr, endAddr and fee are dereferenced directly, so each must be non-null
      // on a non-null entry.
      holder.txt_time.setText(info.orderTime.dateTimeInfo);
      holder.txt_startAddr.setText(info.startAddr.addr);
      holder.txt_endAddr.setText(info.endAddr.addr);
      holder.txt_money.setText(info.fee.moneyText);
      // distance in metres, shown as kilometres with one decimal digit
      int distance = StringHelper.StringToInt(info.fee.distanceText, 0);
      // Integer division truncates rather than rounds: 12345 gives 12 and 345 / 100 = 3, so
      // "(12.3公里)". Likewise 950 gives "(0.9公里)" and 1999 gives "(1.9公里)".
      String distanceText = "(" + distance / 1000 + "." + distance % 1000 / 100 + "公里)";
      holder.txt_distance.setText(distanceText);
      holder.txt_status.setText(info.statusText);
    }
    return convertView;
  }

  /**
   * Holds a row's views and is stored as that row's tag, so a recycled row can be rebound without
   * looking its views up again.
   */
  private static class ViewHolder
  {
    TextView txt_distance;
    TextView txt_endAddr;
    TextView txt_endIcon;
    TextView txt_money;
    TextView txt_num;
    TextView txt_startAddr;
    TextView txt_startIcon;
    TextView txt_status;
    TextView txt_time;
    TextView txt_type;
  }
}
