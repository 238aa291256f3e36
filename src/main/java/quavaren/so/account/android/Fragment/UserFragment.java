/*
 * Builds the user-centre tab: it inflates the page, shows the stored user name and phone,
 * downloads the avatar, and fills two grids and a list with SetModel entries, each tagged with a
 * numeric mID. Taps from all three go to one onItemClick, which switches on mID to start the
 * matching activity, or sends the user to login when ShareInfoManager says they are not logged in.
 * mContext is set in onCreate and is used by every Intent and ShareInfoManager read. initView must
 * find the views before it fills them. The profile editor is opened with request code 11, and that
 * result triggers a reload of the user info.
 */
package quavaren.so.account.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sobase.rtiai.util.common.BitmapHelper;
import sobase.rtiai.util.common.Utility;
import sobase.rtiai.util.thread.DownloadImageTask;

import quavaren.so.account.android.activitys.HelpActivity;
import quavaren.so.account.android.activitys.MenuActivity;
import quavaren.so.account.android.activitys.SetActivity;
import quavaren.so.account.android.activitys.WebActivity;
import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.me.MyJiFenActivity;
import quavaren.so.account.android.me.MyLevelActivity;
import quavaren.so.account.android.me.MyMoneyActivity;
import quavaren.so.account.android.me.MyOrderListActivity;
import quavaren.so.account.android.me.MySiJiActivity;
import quavaren.so.account.android.me.YaoQingActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.account.android.order.YouHuiActivity;
import quavaren.so.account.android.user.FangModel;
import quavaren.so.account.android.user.UserInfoSetActivity;
import quavaren.so.account.android.user.UserLoginActivity;
import quavaren.so.account.android.user.UserLoginExActivity;
import quavaren.so.com.android.R;

public class UserFragment extends Fragment  implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Taken from getActivity in onCreate, which runs before onCreateView, so initView and every
     * open helper can rely on it.
     */
    Activity mContext = null;
    Bundle mSavedInstanceState = null;
    View mPageView = null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getActivity();
        this.mSavedInstanceState = savedInstanceState;
    }
    /**
     * Assigned in initView before initData runs, because initData sets its adapter and click
     * listener.
     */
    ListView lsitview;
    @SuppressWarnings("NullableProblems")
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mPageView = inflater.inflate(R.layout.tab_user, container, false);
        initView(mPageView);
        return mPageView;
    }

    ImageView myPhotoImage;
    TextView txt_no;
    /**
     * Empty, so the calls from initView, onStart and onResume do nothing.
     */
    public  void changeSkin()
    {

    }
    public void initView(View view) {
        //noinspection ConstantConditions
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("个人中心");
        lsitview = (ListView)view.findViewById(R.id.com_listview);
        myPhotoImage = (ImageView) view.findViewById(R.id.myPhotoImage);
        txt_no = (TextView) view.findViewById(R.id.txt_no);

        // Both calls depend on fields found just above: loadUserInfo writes to txt_no and
        // myPhotoImage, and initData fills lsitview.
        loadUserInfo();
        initData();

        Button btn_set = (Button)view.findViewById(R.id.btn_set);
        btn_set.setOnClickListener(this);
        Button btn_login_out = (Button)view.findViewById(R.id.btn_login_out);
        btn_login_out.setOnClickListener(this);
        // The logout button is only hidden here, when the view is built, so a later change in
        // login state does not update it until the view is recreated.
        boolean isLogin = ShareInfoManager.getIsLogin(mContext);
        if(!isLogin)
        {
            btn_login_out.setVisibility(View.GONE);
        }
        changeSkin();

        // Each grid must be found before its init method, since those methods call setAdapter on
        // the field.
        gv_menu = (GridView)view.findViewById(R.id.gv_menu);
        initMenu();
        gv_menu1 = (GridView)view.findViewById(R.id.gv_menu1);
        initMenu1();
    }
    GridView gv_menu;
    /**
     * Kept on the fragment, so it outlives the view; initMenu clears it first so a recreated view
     * does not get duplicate entries.
     */
    ArrayList<SetModel> mItems0 = new ArrayList<SetModel>();
    UserMenuAdapter menuadapter = null;
    /**
     * Adds six shop and wallet entries with mID 21 to 26. Each mID needs a matching case in
     * onItemClick, or a tap does nothing. Grid order follows the add order, not the variable
     * names: item3 (23) is added before item2 (24).
     */
    public void initMenu()
    {
        mItems0.clear();
        SetModel item0  = new SetModel();
        item0.mID = 21;
        item0.mTitle = "我的钱包";
        item0.mImgId = R.drawable.icon_wallet;
        item0.mImgW = 28;
        item0.mImgH = 34;
        mItems0.add(item0);

        SetModel item1  = new SetModel();
        item1.mTitle = "我的收藏";
        item1.mImgId = R.drawable.icon_collect;
        item1.mImgW = 36;
        item1.mImgH = 36;
        item1.mID = 22;
        mItems0.add(item1);

        SetModel item3  = new SetModel();
        item3.mTitle = "积分兑换";
        item3.mID = 23;
        item3.mImgId = R.drawable.icon_integral;
        item3.mImgW = 36;
        item3.mImgH = 36;
        mItems0.add(item3);

        SetModel item2  = new SetModel();
        item2.mID = 24;
        item2.mTitle = "购物车";
        item2.mImgId = R.drawable.icon_shoppingcart;
        item2.mImgW = 27;
        item2.mImgH = 36;
        mItems0.add(item2);

        SetModel item10  = new SetModel();
        item10.mID = 25;
        item10.mTitle = "待付款";
        item10.mImgId = R.drawable.icon_payment;
        item10.mImgW = 28;
        item10.mImgH = 36;
        mItems0.add(item10);

        SetModel item9  = new SetModel();
        item9.mID = 26;
        item9.mTitle = "待评价";
        item9.mImgW = 36;
        item9.mImgH = 36;
        item9.mImgId = R.drawable.icon_evaluate;
        mItems0.add(item9);

        menuadapter = new UserMenuAdapter(mContext, mItems0);
        gv_menu.setAdapter(menuadapter);
        gv_menu.setOnItemClickListener(this);
    }
    GridView gv_menu1;
    UserMenuExAdapter menu1adapter = null;
    ArrayList<SetModel> mItems1 = new ArrayList<SetModel>();
    /**
     * Same pattern as initMenu, but for mID 41 to 46. Each entry also sets mDesp, and the list is
     * shown through UserMenuExAdapter instead of UserMenuAdapter.
     */
    public void initMenu1()
    {
        mItems1.clear();

        SetModel item6  = new SetModel();
        item6.mID = 41;
        item6.mTitle = "邀请奖励";
        item6.mDesp = "邀请好友赚积分";
        item6.mImgId = R.drawable.center_icon_reward_normal;
        item6.mImgW = 36;
        item6.mImgH = 36;
        mItems1.add(item6);

        SetModel item2  = new SetModel();
        item2.mTitle = "我的司机";
        item2.mDesp = "我收藏过的司机";
        item2.mImgId = R.drawable.center_icon_driver_normal;
        item2.mImgW = 36;
        item2.mImgH = 36;
        item2.mID = 42;
        mItems1.add(item2);

        SetModel item3  = new SetModel();
        item3.mTitle = "收件消息";
        item3.mDesp = "往来消息或系统消息";
        item3.mID = 43;
        item3.mImgId = R.drawable.center_icon_mail_normal;
        item3.mImgW = 36;
        item3.mImgH = 36;
        mItems1.add(item3);

        SetModel item7  = new SetModel();
        item7.mID = 44;
        item7.mTitle = "我的等级";
        item7.mDesp = "平台活跃等级";
        item7.mImgId = R.drawable.center_icon_level_normal;
        item7.mImgW = 36;
        item7.mImgH = 36;
        mItems1.add(item7);

        SetModel item8  = new SetModel();
        item8.mID = 45;
        item8.mTitle = "账户信息";
        item8.mDesp = "完善用户资料";
        item8.mImgId = R.drawable.center_icon_information_normal;
        item8.mImgW = 36;
        item8.mImgH = 36;
        mItems1.add(item8);

        SetModel item9  = new SetModel();
        item9.mID = 46;
        item9.mTitle = "我的优惠卷";
        item9.mDesp = "可用优惠卷";
        item9.mImgW = 36;
        item9.mImgH = 36;
        item9.mImgId = R.drawable.center_icon_coupons_normal;
        mItems1.add(item9);

        menu1adapter = new UserMenuExAdapter(mContext, mItems1);
        gv_menu1.setAdapter(menu1adapter);
        gv_menu1.setOnItemClickListener(this);
    }
    // Crops the source bitmap to a centered circle of the given size
    public Bitmap createCircleImage(Bitmap source, int width, int height) {
        // A source smaller than the target in either dimension is zoomed once to double its size,
        // which may still be too small: 40x40 for a 100x100 target becomes 80x80.
        if (source.getWidth() < width || source.getHeight() < height)
            source = BitmapHelper.zoomBitmap(source, source.getWidth() * 2, source.getHeight() * 2);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Integer division sets the centre and radius. For a 100x80 target, the circle is centred
        // at (50,40) with radius 40.
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        // With SRC_IN, the bitmap drawn next keeps only the pixels that fall inside the opaque
        // circle already on the canvas, so the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The offset centres the source on the target. It is negative when the source is larger: a
        // 200x200 source on a 100x100 target is drawn at (-50,-50), which centre-crops it.
        canvas.drawBitmap(source, (width - source.getWidth()) / 2, (height - source.getHeight()) / 2, paint);
        canvas.save();
        return target;
    }
    SetListAdapter adapter = null;
    /**
     * Two list rows, mID 1 and 2. These ids differ from the grid ids, so onItemClick can tell them
     * apart in one switch.
     */
    ArrayList<SetModel> mItems = new ArrayList<SetModel>();
    private void initData() {
        mItems.clear();
        SetModel item0  = new SetModel();
        item0.mID = 1;
        item0.mTitle = "客户中心";
        mItems.add(item0);

        SetModel item1  = new SetModel();
        item1.mTitle = "更多设置";
        item1.mID = 2;
        mItems.add(item1);

        this.adapter  = new SetListAdapter(this.mContext, this.mItems, true,false);
        this.lsitview.setAdapter(this.adapter);
        this.lsitview.setOnItemClickListener(this);
        // Runs after setAdapter, so the helper works on the list once it has its rows.
        Utility.setListViewHeightBasedOnChildren(this.lsitview);
    }
    private void openHelp()
    {
        Intent intent = new Intent(mContext, HelpActivity.class);
        startActivity(intent);
    }
    private void openSet()
    {
        Intent intent = new Intent(mContext, SetActivity.class);
        startActivity(intent);
    }

    private void openMenu()
    {
        Intent intent = new Intent(mContext, MenuActivity.class);
        startActivity(intent);
    }
    private void openYaoQing()
    {
        Intent intent = new Intent(mContext, YaoQingActivity.class);
        startActivity(intent);
    }


    private void openSiJi()
    {
        Intent intent = new Intent(mContext, MySiJiActivity.class);
        startActivity(intent);
    }


    private void openNote()
    {
        Intent intent = new Intent(mContext, NoteListActivity.class);
        startActivity(intent);
    }


    private void openLevel()
    {
        Intent intent = new Intent(mContext, MyLevelActivity.class);
        startActivity(intent);
    }


    private void openMoney()
    {
        Intent intent = new Intent(mContext, MyMoneyActivity.class);
        startActivity(intent);
    }


    private void openJiFen()
    {
        Intent intent = new Intent(mContext, MyJiFenActivity.class);
        startActivity(intent);
    }

    /**
     * The status extra is read by MyOrderListActivity. onItemClick passes 0 for mID 25 and 4 for
     * mID 26.
     */
    private void  openOrder(int status)
    {
        Intent intent = new Intent(mContext, MyOrderListActivity.class);
        intent.putExtra("status",status);
        startActivity(intent);
    }

    private void openMyInfo()
    {
        // Result triggers a reload of the user info
        Intent intent = new Intent(mContext, UserInfoSetActivity.class);
        // Request code 11 must match the check in onActivityResult, or the name and avatar won't
        // refresh after editing.
        startActivityForResult(intent, 11);
    }

    private void openYouhui()
    {
        Intent intent = new Intent(mContext, YouHuiActivity.class);
        // The type extra is fixed at 1 here and is read by YouHuiActivity.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void openShop()
    {
        // The three shop helpers differ only in the ConfigInfo URL and the title they pass to
        // WebActivity.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", ConfigInfo.http_shop_index_url);
        intent.putExtra("title", "兑换商城");
        startActivity(intent);
    }
    private void openShopGouWuChe()
    {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", ConfigInfo.http_shop_gouwuche_url);
        intent.putExtra("title", "购物车");
        startActivity(intent);
    }
    private void openShopShouChang()
    {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", ConfigInfo.http_shop_shouchang_url);
        intent.putExtra("title", "我的收藏");
        startActivity(intent);
    }
    /**
     * Sets the label by cases. If the phone is empty or the user is logged out, it shows the
     * not-logged-in text. If logged in with both values, it shows name, colon, phone, so name "A"
     * and phone "123" give "A:123". If logged in with only the phone, it shows the phone.
     */
    private void loadUserInfo()
    {
        String uname = ShareInfoManager.getUserName(mContext);
        String uno = ShareInfoManager.getUserPhone(mContext);
        if(uno != null && !uno.equals("")) {
            if (ShareInfoManager.getIsLogin(mContext)) {
                if (uname != null && !uname.equals("")) {
                    txt_no.setText(uname + ":" + uno);
                } else {
                    txt_no.setText(uno);
                }
            } else {
                txt_no.setText("未登录");
            }
        }
        else
        {
            txt_no.setText("未登录");
        }

        String pic = ShareInfoManager.getUserPic(mContext);
        // The avatar is fetched only when the stored value is longer than 5 characters. Otherwise
        // myPhotoImage keeps whatever it already shows, including after a reload.
        if(pic != null && pic.length() > 5) {
            FangModel m = new FangModel();
            DownloadImageTask downLoad =  new DownloadImageTask(mContext, m, myPhotoImage);
            // DownloadImageTask runs with a new FangModel and targets myPhotoImage directly, so a
            // new one is started each time loadUserInfo runs with a usable picture value.
            downLoad.execute(pic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so user info reloads even when the editor is cancelled.
        if (requestCode == 11) {
            loadUserInfo();
        }
    }
    /**
     * Shared by gv_menu, gv_menu1 and lsitview. The item comes from whichever adapter was tapped,
     * and its mID picks the action, so ids must stay unique across the three lists (1-2, 21-26,
     * 41-46). Every item is gated on login, including help and settings.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Menu items require login; otherwise go to the login screen
        if(ShareInfoManager.getIsLogin(mContext) )
        {
            // The cast assumes every adapter wired to this listener returns SetModel from getItem.
            SetModel m = (SetModel)adapterView.getAdapter().getItem(i);
            if(m != null)
            {
                switch (m.mID)
                {
                    case 41:
                        openYaoQing();
                        break;
                    case 42:
                        openSiJi();
                        break;
                    case 43:
                        openNote();
                        break;
                    case 44:
                        openLevel();
                        break;
                    case 21:
                        openMoney();
                        break;
                    case 24:
                        openShopGouWuChe();
                        break;
                    case 25:
                        openOrder(0);
                        break;
                    case 26:
                        openOrder(4);
                        break;
                    case 45:
                        openMyInfo();
                        break;
                    case 46:
                        openYouhui();
                        break;
                    case 22:
                        openShopShouChang();
                        break;
                    case 1:
                        openHelp();
                        break;
                    case 2:
                        openSet();
                        break;
                    case 23:
                        openShop();
                        break;
                    // Ids without a case, such as a new menu entry, are ignored silently.
                    default:
                        break;
                }
            }
        }
        else {
            // Only the login screen opens; the item that was tapped is not opened after logging
            // in.
            Intent intent = new Intent(mContext, UserLoginExActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // btn_set opens MenuActivity, while the list row with mID 2 opens SetActivity.
        if(v.getId() == R.id.btn_set)
        {
            openMenu();
        }
        else
        {
            switch (v.getId()) {
                case R.id.btn_login_out:
                    // The login flag is cleared first, then the host activity finishes and
                    // UserLoginActivity starts. This is a different login screen from
                    // UserLoginExActivity, which onItemClick uses.
                    ShareInfoManager.setIsLogin(mContext, false);
                    getActivity().finish();
                    Intent it = new Intent(mContext, UserLoginActivity.class);
                    startActivity(it);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards to onClick, so views passed here are dispatched by the same id checks as the two
     * buttons.
     */
    public  void btnClick(View vi)
    {
        onClick(vi);
    }

}
