/*
 * Shows one order's details, fetched in the background and rendered according to its status, and
 * lets the user act on that order. onCreate reads the order number and type from the Intent, and
 * initView binds the views and starts a thread running run(). run() calls
 * DataHelper.getOrderDetail, then on the UI thread parses the JSON into m_order and calls
 * initData, which sets the texts, the status image and which buttons show. Taps go to onClick,
 * which opens other screens, dials, opens payment, or posts a status change through a StatusThead
 * worker that re-fetches the order on success. mHandler shows and hides the wait dialog around
 * each request and repeats the fetch every 300000 ms until onDestroy sets isfinish.
 */
package quavaren.so.account.android.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.DayInfo;
import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

/**
 * Implements Runnable so that new Thread(this) runs the order fetch in run(); the dialog listener
 * is the one handed to the success dialog in StatusThead.
 */
public class OrderInfoActivity extends BaseActivity implements Runnable,
    View.OnClickListener, android.content.DialogInterface.OnClickListener {
  /**
   * View fields are bound once in initView; initData and the fetch callback only touch them after
   * that.
   */
  public ImageView img_icon, img_status;
  public TextView txt_title, txt_startIcon, txt_startAddr, txt_startinfo;
  public TextView txt_endIcon, txt_endAddr, txt_endinfo;
  public TextView txt_ordertime, txt_type, txt_order_status, txt_yunsongtime,
      txt_huowutype;
  public TextView txt_user, txt_info, txt_remark, txt_cago, txt_cool;
  public Button btn_site, btn_phone, btn_info, btn_receive, btn_cancel_order;
  LinearLayout layout_btn, layout_huowutype, layout_cool;

  /**
   * Sent unchanged to both getOrderDetail and upOrderStatus; getStringExtra returns null when the
   * extra is absent, replacing the empty default.
   */
  String order_num = "";
  /**
   * Keeps 1 when the Intent carries no "type" extra, because the current value is passed as the
   * default to getIntExtra.
   */
  public int mtype = 1;
  
  /**
   * Null until the first successful fetch, then replaced by a fresh OrderModel on each one; every
   * onClick branch checks it, so taps before the first load do nothing.
   */
  OrderModel m_order = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.order_info_activity);

    order_num = this.getIntent().getStringExtra("order_num");

    mtype = this.getIntent().getIntExtra("type", mtype);

    initView();
  }

  /**
   * 初始化控件
   */
  public void initView() {
    Button btn_ok = (Button) findViewById(R.id.btn_ok);
    btn_ok.setVisibility(View.GONE);

    layout_huowutype = (LinearLayout) findViewById(R.id.layout_huowutype);
    layout_cool = (LinearLayout) findViewById(R.id.layout_cool);
    layout_btn = (LinearLayout) findViewById(R.id.layout_btn);

    img_icon = (ImageView) findViewById(R.id.img_icon);
    img_status = (ImageView) findViewById(R.id.img_status);
    txt_title = (TextView) findViewById(R.id.txt_title);
    txt_startIcon = (TextView) findViewById(R.id.txt_startIcon);
    txt_startAddr = (TextView) findViewById(R.id.txt_startAddr);
    txt_startinfo = (TextView) findViewById(R.id.txt_startinfo);
    txt_endIcon = (TextView) findViewById(R.id.txt_endIcon);
    txt_endAddr = (TextView) findViewById(R.id.txt_endAddr);
    txt_endinfo = (TextView) findViewById(R.id.txt_endinfo);
    txt_ordertime = (TextView) findViewById(R.id.txt_ordertime);
    txt_type = (TextView) findViewById(R.id.txt_type);
    txt_order_status = (TextView) findViewById(R.id.txt_order_status);
    txt_yunsongtime = (TextView) findViewById(R.id.txt_yunsongtime);
    txt_user = (TextView) findViewById(R.id.txt_user);
    this.txt_info = (TextView) findViewById(R.id.txt_info);
    this.txt_remark = (TextView) findViewById(R.id.txt_remark);
    txt_cago = (TextView) findViewById(R.id.txt_cago);
    txt_huowutype = (TextView) findViewById(R.id.txt_huowutype);
    txt_cool = (TextView) findViewById(R.id.txt_cool);

    btn_info = (Button) findViewById(R.id.btn_info);
    btn_site = (Button) findViewById(R.id.btn_site);
    btn_phone = (Button) findViewById(R.id.btn_phone);
    btn_receive = (Button) findViewById(R.id.btn_receive);
    btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);

    // Only these two buttons get this activity as listener here; btnClicked forwards any other
    // view to onClick.
    btn_cancel_order.setOnClickListener(this);
    btn_receive.setOnClickListener(this);

    // The status text stays hidden; every initData branch sets its text but keeps it GONE.
    txt_order_status.setVisibility(View.GONE);

    // The first fetch starts at once; message 2 then re-fetches and re-posts itself every 300000
    // ms (five minutes) until isfinish is true.
    new Thread(this).start();
    mHandler.sendEmptyMessageDelayed(2, 300000);
  }

  /**
   * Must run on the UI thread after m_order is set. It first re-enables and shows the buttons,
   * then lets the status branch override them, so a re-render after a status change doesn't keep
   * the previous screen's button state.
   */
  public void initData() {
    if (m_order != null) {
      layout_btn.setVisibility(View.VISIBLE);
      btn_receive.setEnabled(true);
      btn_site.setEnabled(true);
      btn_phone.setEnabled(true);
      btn_info.setEnabled(true);
      // Default title is the UserName:UserPhone of siji.userInfo; statuses 0, 1 and anything below
      // 0 overwrite it.
      txt_title.setText(m_order.siji.userInfo.UserName + ":"
          + m_order.siji.userInfo.UserPhone);

      btn_cancel_order.setVisibility(View.GONE);
      btn_receive.setVisibility(View.VISIBLE);

      // Status 0: the receive button opens payment (see onClick) and cancel stays visible.
      if (m_order.status == 0) {
        btn_site.setEnabled(false);
        btn_phone.setEnabled(false);
        btn_info.setEnabled(false);
        img_status.setBackgroundResource(R.drawable.order_status_0);
        txt_order_status.setVisibility(View.GONE);
        txt_title.setText("未有司机接单");
        txt_order_status.setText("待付款");
        btn_receive.setText("继续支付");
        btn_cancel_order.setVisibility(View.VISIBLE);
      } else if (m_order.status == 1) {
        btn_site.setEnabled(false);
        btn_phone.setEnabled(false);
        btn_info.setEnabled(false);
        img_status.setBackgroundResource(R.drawable.order_status_1);
        txt_order_status.setVisibility(View.GONE);
        txt_title.setText("未有司机接单");
        txt_order_status.setText("待接单");
        btn_cancel_order.setVisibility(View.VISIBLE);
        btn_receive.setVisibility(View.GONE);
      } else if (m_order.status == 2) {
        img_status.setBackgroundResource(R.drawable.order_status_2);
        txt_order_status.setVisibility(View.GONE);
        txt_order_status.setText("待发货");
        btn_cancel_order.setVisibility(View.VISIBLE);
        btn_receive.setText("确认发货");

        // 下单超过5分钟后不允许取消
        try {
          SimpleDateFormat formatter = new SimpleDateFormat(
              "yyyy-MM-dd HH:mm:ss");
          Date date = formatter
              .parse(m_order.orderTime.dateTimeInfo);
          // Compares minutes since midnight only; e.g. order at 10:02 gives 602, now 10:09 gives
          // 609, the difference 7 is over 5, so cancel is hidden.
          int orderMinutes = date.getMinutes() + date.getHours() * 60;
          Log.e("initData", "S:" + orderMinutes);
          DayInfo day = DayInfo.getInfo();
          int nowMinutes = day.hour * 60 + day.minite;
          Log.e("initData", "e:" + nowMinutes);
          if (Math.abs(nowMinutes - orderMinutes) > 5) {
            btn_cancel_order.setVisibility(View.GONE);
          }

        } catch (Exception ex) {
          btn_cancel_order.setVisibility(View.GONE);
          ex.printStackTrace();
        }
      } else if (m_order.status == 3) {
        img_status.setBackgroundResource(R.drawable.order_status_3);
        txt_order_status.setVisibility(View.GONE);
        txt_order_status.setText("待收货");
        btn_receive.setText("确认收货");
        btn_cancel_order.setVisibility(View.GONE);
      } else if (m_order.status == 4) {
        img_status.setBackgroundResource(R.drawable.order_status_4);
        txt_order_status.setVisibility(View.GONE);
        txt_order_status.setText("待评价");
        btn_receive.setText("去评价");
        btn_cancel_order.setVisibility(View.GONE);
      } else if (m_order.status >= 5) {
        img_status.setBackgroundResource(R.drawable.order_status_5);
        txt_order_status.setVisibility(View.GONE);
        txt_order_status.setText("已完单");
        btn_receive.setVisibility(View.GONE);
        btn_cancel_order.setVisibility(View.GONE);
        layout_btn.setVisibility(View.GONE);
      } else {
        btn_site.setEnabled(false);
        btn_phone.setEnabled(false);
        btn_info.setEnabled(false);
        txt_title.setText("未有司机接单");
        img_status.setBackgroundResource(R.drawable.order_status_6);
        txt_order_status.setVisibility(View.GONE);
        txt_order_status.setText("已取消");
        btn_receive.setVisibility(View.GONE);
        btn_cancel_order.setVisibility(View.GONE);
        layout_btn.setVisibility(View.GONE);
      }

      txt_startAddr.setText(m_order.startAddr.addr);
      txt_endAddr.setText(m_order.endAddr.addr);

      // String concatenation renders any null name, phone or remark as the text "null".
      txt_startinfo.setText(m_order.startAddr.remark + "("
          + m_order.faHuoUser.UserName + ":" + m_order.faHuoUser.UserPhone
          + ")");
      txt_endinfo.setText(m_order.endAddr.remark + "("
          + m_order.shouHuoUser.UserName + ":" + m_order.shouHuoUser.UserPhone
          + ")");

      txt_ordertime.setText(m_order.orderTime.dateTimeInfo);
      txt_yunsongtime.setText(m_order.yunSongTime.dateTimeInfo);

      txt_info.setText(m_order.info);
      txt_remark.setText(m_order.remark);

      txt_cago.setText(m_order.weight);

      // Only types 2 and 3 show the label and cold rows; huanjingtype 1 shows "是", any other value
      // "否".
      if (m_order.type == 2
          || m_order.type == 3) {
        txt_huowutype.setText(m_order.net);
        if (m_order.huanjingtype == 1) {
          txt_cool.setText("是");
        } else {
          txt_cool.setText("否");
        }
      } else {
        layout_huowutype.setVisibility(View.GONE);
        layout_cool.setVisibility(View.GONE);
      }

      txt_user
          .setText(m_order.lxUser.UserName + " - " + m_order.lxUser.UserPhone);
      txt_type.setText(m_order.typeText);
    } else {
      btn_receive.setEnabled(false);
      btn_site.setEnabled(false);
      btn_phone.setEnabled(false);
      btn_info.setEnabled(false);
      layout_btn.setVisibility(View.GONE);
    }

  }

  /**
   * Has the public void name(View) shape a layout onClick attribute needs, and simply forwards to
   * onClick.
   */
  public void btnClicked(View btn) {
    onClick(btn);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the one openPay uses; the order is re-fetched whatever resultCode is, so
    // the page shows the status after payment.
    if (requestCode == 1) {
      // 支付返回，刷新订单信息
      new Thread(this).start();
    }
  }

  /**
   * Builds the payment URL from the order number, the stored token, the current time and a
   * signature computed by DataHelper from that time value.
   */
  private void openPay(String order_num) {
    DayInfo info = DayInfo.getInfo();

    String url = ConfigInfo.http_base_pay_url + "?order_num=" + order_num
        + "&token=" + ShareInfoManager.getToken(this) + "&time="
        + info.getIntTime() + "&sign="
        + DataHelper.getSigin(this, info.getIntTime());
    // 打开支付页面
    Intent it = new Intent(this, PayActivity.class);
    it.putExtra("url", url);
    // Started for a result so onActivityResult can re-fetch when the payment screen closes.
    this.startActivityForResult(it, 1);
  }

  @Override
  public void onClick(View btn) {
    if (btn.getId() == R.id.btn_info) {
      // 司机信息
      if (m_order != null) {
        Intent it = new Intent(this, SiJiInfoActivity.class);
        it.putExtra("driver_phone", m_order.siji.userInfo.UserPhone);
        it.putExtra("driver_name", m_order.siji.userInfo.UserName);
        startActivity(it);
      }
    } else if (btn.getId() == R.id.btn_site) {
      // 司机定位
      if (m_order != null) {
        // Start, end and current positions travel under the keys lat/lng/addr, lat1/lng1/addr1 and
        // lat2/lng2/addr2.
        Intent it = new Intent(this, InfoMapActivity.class);
        it.putExtra("lat", m_order.startAddr.lat);
        it.putExtra("lng", m_order.startAddr.lng);
        it.putExtra("addr", m_order.startAddr.addr);
        it.putExtra("lat1", m_order.endAddr.lat);
        it.putExtra("lng1", m_order.endAddr.lng);
        it.putExtra("addr1", m_order.endAddr.addr);
        it.putExtra("driver_phone", m_order.siji.userInfo.UserPhone);
        it.putExtra("driver_name", m_order.siji.userInfo.UserName);
        it.putExtra("lat2", m_order.nowAddr.lat);
        it.putExtra("lng2", m_order.nowAddr.lng);
        it.putExtra("addr2", m_order.nowAddr.addr);
        startActivity(it);
      }
    } else if (btn.getId() == R.id.btn_phone) {
      // 呼叫司机
      if (m_order != null) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL,
            Uri.parse("tel:" + m_order.siji.userInfo.UserPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    } else if (btn.getId() == R.id.btn_cancel_order) {
      // 取消订单
      if (m_order != null) {
        // Sends status -1, which initData then renders through its final else branch.
        new Thread(
            new StatusThead(-1, "用户取消订单")).start();
      }
    } else if (btn.getId() == R.id.btn_receive) {
      // The action follows the label initData gave this button: 0 opens payment, 1 cancels with
      // -1, 2 moves to 3, 3 moves to 4, 4 opens the comment screen; for 5 and above the button is
      // hidden.
      if (m_order != null) {
        //待付款
        if (m_order.status == 0) {
          //继续支付
          openPay(m_order.no);
        }
        else if (m_order.status == 1){
          //未有司机接单，点击取消
          new Thread(new StatusThead(-1, "用户取消订单")).start();
        } else if (m_order.status == 2) {
          // 确认发货
          new Thread(
              new StatusThead(3, "用户确认发货")).start();
        } else if (m_order.status == 3) {
          // 确认收货
          new Thread(
              new StatusThead(4, "用户确认收货")).start();
        } else if (m_order.status == 4) {
          // 去评价
          Intent it = new Intent(this, CommentSiJiActivity.class);
          it.putExtra("order_num", m_order.no);

          it.putExtra("order_type", m_order.type);
          it.putExtra("driver_phone", m_order.siji.userInfo.UserPhone);
          it.putExtra("driver_name", m_order.siji.userInfo.UserName);
          startActivity(it);
        }
      }

    } else if (btn.getId() == R.id.btn_cancel) {
      // btn_cancel is not bound in initView; it only reaches this branch through btnClicked.
      finish();
    }
  }

  /**
   * Created with the no-argument constructor during activity construction, so messages are handled
   * on the main thread: 0 shows the wait dialog, 1 dismisses it, 2 re-fetches and schedules the
   * next round.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
        OrderInfoActivity.this.showWaitDialog();
        break;
      case 1:
        OrderInfoActivity.this.dismissWaitDialog();
        break;
      // 刷新页面
      case 2:
        // After onDestroy the queued message still arrives but neither reloads nor reschedules,
        // which ends the five-minute chain.
        if (!isfinish) {
          OrderInfoActivity.this.reload();
          mHandler.sendEmptyMessageDelayed(2, 300000);
        }
        break;
      }
    }
  };

  /**
   * Empty; it is only passed as the listener of the dialog shown after a successful status change.
   */
  @Override
  public void onClick(DialogInterface arg0, int arg1) {
  }

  boolean isfinish = false;

  @Override
  public void onDestroy() {
    super.onDestroy();
    isfinish = true;
  }

  /**
   * Always fetches on a new thread, unlike refreshInfo, which runs the fetch on the caller's
   * thread.
   */
  public void reload() {
    new Thread(this).start();
  }

  public void refreshInfo() {
    // Called from the StatusThead worker, so the fetch happens on that worker rather than the UI
    // thread.
    run();
  }

  @Override
  public void run() {
    // Messages 0 and 1 bracket the fetch with the wait dialog; all view and m_order changes are
    // posted to the UI thread below.
    mHandler.sendEmptyMessage(0);
    // 开始刷新订单信息
    // A local, so an overlapping reload can't swap the answer before the UI reads it.
    final ResultModel rlt = DataHelper.getOrderDetail(this, order_num, mtype);
    mHandler.sendEmptyMessage(1);

    runOnUiThread(new Runnable() {
      public void run() {
        if (rlt != null) {
          // Success needs Result 1 and a JSON body; any other answer shows the server's Info text
          // instead.
          if (rlt.Result == 1 && rlt.data != null) {
            try {
              JSONObject jsobj = rlt.data;
              // The new model is assigned before parsing, so if getString throws midway, m_order
              // keeps the fields read so far and initData still renders it.
              m_order = new OrderModel();
              m_order.no = jsobj.getString("order_num");
              m_order.siji.userInfo.UserName = jsobj.getString("driver_name");
              m_order.siji.userInfo.UserPhone = jsobj
                  .getString("driver_phone");
              m_order.startAddr.addr = jsobj.getString("start_address");
              m_order.endAddr.addr = jsobj.getString("end_address");

              m_order.startAddr.lat = jsobj.getString("start_lat");
              m_order.endAddr.lat = jsobj.getString("end_lat");
              m_order.startAddr.lng = jsobj.getString("start_lng");
              m_order.endAddr.lng = jsobj.getString("end_lng");

              m_order.startAddr.remark = jsobj.getString("start_remark");
              m_order.endAddr.remark = jsobj.getString("end_remark");

              m_order.orderTime.dateTimeInfo = jsobj.getString("order_time");
              m_order.yunSongTime.dateTimeInfo = jsobj
                  .getString("haulage_time");
              m_order.daoDaTime.dateTimeInfo = jsobj.getString("delivery_time");
              m_order.info = jsobj.getString("rest_thing");
              m_order.remark = jsobj.getString("order_remark");

              m_order.weight = jsobj.getString("cargo");
              m_order.faHuoUser.UserName = jsobj.getString("start_people");
              m_order.faHuoUser.UserPhone = jsobj.getString("start_phone");
              m_order.shouHuoUser.UserName = jsobj.getString("end_people");
              m_order.shouHuoUser.UserPhone = jsobj.getString("end_phone");

              m_order.lxUser.UserName = jsobj.getString("order_people");
              m_order.lxUser.UserPhone = jsobj.getString("order_phone");

              m_order.status = jsobj.getInt("order_status");
              m_order.fee.payType = jsobj.getInt("order_pay");
              // Same thresholds as initData: 0 to 4 each get their own text, 5 and above one
              // shared text, negatives the last.
              if (m_order.status == 0) {
                m_order.statusText = "待付款";
              } else if (m_order.status == 1) {
                m_order.statusText = "待接单";
              } else if (m_order.status == 2) {
                m_order.statusText = "待发货";
              } else if (m_order.status == 3) {
                m_order.statusText = "待收货";
              } else if (m_order.status == 4) {
                m_order.statusText = "待评价";
              } else if (m_order.status >= 5) {
                m_order.statusText = "已完结";
              } else {
                m_order.statusText = "已取消";
              }

              m_order.type = jsobj.getInt("order_type");
              // Types other than 1, 2 and 3, including 0 and negatives, all get the final type
              // text.
              if (m_order.type == 1) {
                m_order.typeText = "整车运输";
              } else if (m_order.type == 2) {
                m_order.typeText = "顺路拼车";
              } else if (m_order.type == 3) {
                m_order.typeText = "国内快运";
              } else
                m_order.typeText = "小件包裹";

              m_order.siji.car.no = jsobj.getString("order_plate");

              if (m_order.type == 2
                  || m_order.type == 3) {
                // For types 2 and 3 a missing is_cold or label is caught here so parsing
                // continues; any other missing key jumps to the outer catch and skips the rest.
                try {
                  m_order.huanjingtype = jsobj.getInt("is_cold");
                  m_order.net = jsobj.getString("label");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

              }

              // Read last, so any earlier missing key leaves the current position at its
              // OrderModel defaults.
              m_order.nowAddr.lat = jsobj.getString("now_lat");
              m_order.nowAddr.lng = jsobj.getString("now_lng");
              m_order.nowAddr.addr = jsobj.getString("now_addr");

            } catch (JSONException e) {
              e.printStackTrace();
            }

            initData();
          } else {
            HaloToast.showInfoDialog(OrderInfoActivity.this, getResources()
                .getString(R.string.app_name), rlt.Info, null);
            // Earlier m_order data stays on screen; only the button row is hidden.
            layout_btn.setVisibility(View.GONE);
          }
        } else {
          HaloToast.showInfoDialog(OrderInfoActivity.this, getResources()
              .getString(R.string.app_name), "获取订单信息失败", null);
          layout_btn.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Posts one status change for order_num, using m_order.type read at run time; both callers start
   * it only when m_order is non-null.
   */
  public class StatusThead implements Runnable {
    /**
     * A field rather than a local so the posted runnables can read it; they re-check it for null.
     */
    ResultModel rlt = null;
    int m_status;
    String m_reamrk;

    public StatusThead(int status, String remark) {
      m_status = status;
      m_reamrk = remark;
    }

    public void run() {
      mHandler.sendEmptyMessage(0);
      // 提交订单状态
      rlt = DataHelper.upOrderStatus(OrderInfoActivity.this, order_num,
          m_order.type, m_status, m_reamrk);
      mHandler.sendEmptyMessage(1);
      if (rlt != null) {
        if (rlt.Result == 1) {
          // The re-fetch runs synchronously here and posts its render first, so the page is
          // redrawn before the success dialog appears.
          refreshInfo();
          runOnUiThread(new Runnable() {
            public void run() {
              if (rlt != null) {
                HaloToast.showInfoDialog(OrderInfoActivity.this, getResources()
                    .getString(R.string.app_name), rlt.Info,
                    OrderInfoActivity.this);
              }
            }
          });

        } else {
          runOnUiThread(new Runnable() {
            public void run() {
              if (rlt != null) {
                HaloToast.showInfoDialog(OrderInfoActivity.this, getResources()
                    .getString(R.string.app_name), rlt.Info, null);
              }
            }
          });

        }
      } else {
        // A null result gets a fixed message instead of server text.
        runOnUiThread(new Runnable() {
          public void run() {
            HaloToast.showInfoDialog(OrderInfoActivity.this, getResources()
                .getString(R.string.app_name), "订单信息提交失败", null);
          }
        });
      }
    }
  }

  /**
   * Left empty; this activity changes nothing when changeSkin is called.
   */
  @Override
  public void changeSkin() {
  }
}
