/*
 * Hosts the four-tab main screen and runs an in-app update flow. onCreate opens the database,
 * registers three download broadcast receivers and builds a ViewPager of four fragments. When a
 * network is available, it also starts a worker thread that fetches update info into model, and
 * the Handler then moves control back to the UI thread to call updateApp. The tab icons follow
 * currTab, which both the tab buttons and page swipes set before calling setSwitch. Receivers
 * registered here are unregistered in onDestroy, and isRegister keeps those two calls paired.
 */
package quavaren.so.account.android.activitys;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import sobase.rtiai.util.common.ApkManager;
import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.net.NetUtil;

import quavaren.so.account.android.Fragment.ChatFragment;
import quavaren.so.account.android.Fragment.CustomerFragmentPagerAdapter;
import quavaren.so.account.android.Fragment.HomeFragment;
import quavaren.so.account.android.Fragment.OrderFragment;
import quavaren.so.account.android.Fragment.UserFragment;
import quavaren.so.account.android.config.ConfigInfo;
import quavaren.so.account.android.config.DBHelper;
import quavaren.so.account.android.update.DownAppServer;
import quavaren.so.account.android.update.UpdateManager;
import quavaren.so.account.android.update.UpdateModel;
import quavaren.so.com.android.R;

public class MainActivity extends FragmentActivity implements Runnable, DialogInterface.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // context is stored for the receivers, whose Toast and install calls use the activity
        // rather than the receiver's own context.
        context = this;
        setContentView(R.layout.main_main);
        openDb();
        // The receivers are registered before the update thread can start a download, so the
        // success, open and failure broadcasts have a listener.
        registerAppDownReceiver();
        initViewS();

        // The update check does network work, so it runs on a separate thread. Without a
        // connection, no check is made and no dialog appears.
        if (NetUtil.isNetworkAvailable(this)){
            Thread thread = new Thread(this);
            thread.start();
        }
        // Runtime permission calls exist only from API level M, so this call is gated on the SDK
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            showSetPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
    }

    //检查你app的运行权限
    private void showSetPermission(){
        // If any one of the four location permissions is missing, all four are requested together
        // with request code 1. The result callback above takes no action.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) !=
                PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.LOCATION_HARDWARE) !=
                PackageManager.PERMISSION_GRANTED){
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission
                    .ACCESS_LOCATION_EXTRA_COMMANDS,Manifest.permission.LOCATION_HARDWARE};
            requestPermissions(permissions,1);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed to super so its default
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changeSkin is empty in this class; resume and restart call it as a hook whenever the
        // screen comes back.
        changeSkin();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        changeSkin();
    }
    public void changeSkin() {

    }
    ImageView tab0;
    ImageView tab1;
    ImageView tab2;
    ImageView tab3;
    RadioGroup main_radio;
    private ViewPager mViewPager;
    /**
     * The position in this list is the tab index: 0 home, 1 chat, 2 order, 3 user. btnClicked and
     * setSwitch use the same 0 to 3 numbering.
     */
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
    CustomerFragmentPagerAdapter mAdapter=  null;
    void initViewS(){
        tab0 = (ImageView)findViewById(R.id.btn_tag0);
        tab1 = (ImageView)findViewById(R.id.btn_tag1);
        tab2 = (ImageView)findViewById(R.id.btn_tag2);
        tab3 = (ImageView)findViewById(R.id.btn_tag3);

        main_radio = (RadioGroup)findViewById(R.id.main_radio);
        mViewPager = (ViewPager)findViewById(R.id.vPager);

        HomeFragment mainFragment = new HomeFragment();
        ChatFragment chatFragment = new ChatFragment();
        OrderFragment orderFragment = new OrderFragment();
        UserFragment userFragment = new UserFragment();

        mFragmentsList.add(mainFragment);
        mFragmentsList.add(chatFragment);
        mFragmentsList.add(orderFragment);
        mFragmentsList.add(userFragment);

        mAdapter = new CustomerFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.setData(mFragmentsList);
        mViewPager.setOnPageChangeListener(listener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The pager starts on page 0, which matches the initial currTab of 0, so set() draws the
        // first tab as selected.
        mViewPager.setCurrentItem(0);

        set();
        changeSkin();
    }
    private void set() {
        setSwitch();
    }
    /**
     * Holds the index of the selected tab, 0 to 3. A value outside that range leaves the icons
     * unchanged in setSwitch.
     */
    int currTab = 0;
    /**
     * Gives the selected tab its "ex" drawable and the other three their plain one. For example,
     * currTab 2 puts tab3ex on tab2 and the plain tab1, tab2 and tab4 drawables on the rest.
     */
    private void setSwitch(){
        switch (currTab){
            case 0:
                tab0.setImageResource(R.drawable.tab1ex);
                tab1.setImageResource(R.drawable.tab2);
                tab2.setImageResource(R.drawable.tab3);
                tab3.setImageResource(R.drawable.tab4);
                currTab = 0;
                break;
            case 1:
                tab0.setImageResource(R.drawable.tab1);
                tab1.setImageResource(R.drawable.tab2ex);
                tab2.setImageResource(R.drawable.tab3);
                tab3.setImageResource(R.drawable.tab4);

                currTab = 1;
                break;
            case 2:
                tab0.setImageResource(R.drawable.tab1);
                tab1.setImageResource(R.drawable.tab2);
                tab2.setImageResource(R.drawable.tab3ex);
                tab3.setImageResource(R.drawable.tab4);

                currTab = 2;
                break;
            case 3:
                tab0.setImageResource(R.drawable.tab1);
                tab1.setImageResource(R.drawable.tab2);
                tab2.setImageResource(R.drawable.tab3);
                tab3.setImageResource(R.drawable.tab4ex);

                currTab = 3;
                break;
        }
    }
    /**
     * Each tab button sets currTab and then moves the pager. If the page changes, onPageSelected
     * also fires and sets the same index and icons again.
     */
    public void btnClicked(View v) {
        int id = v.getId();
        if (id == R.id.btn_tag0) {
            currTab = 0;
            mViewPager.setCurrentItem(0);
            setSwitch();
        } else if (id == R.id.btn_tag1) {
            currTab = 1;
            mViewPager.setCurrentItem(1);
            setSwitch();
        } else if (id == R.id.btn_tag2) {
            currTab = 2;
            mViewPager.setCurrentItem(2);
            setSwitch();
        } else if (id == R.id.btn_tag3) {
            currTab = 3;
            mViewPager.setCurrentItem(3);
            setSwitch();
        }
    }
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach here too, so the icons follow the visible page whether a swipe or a
            // button chose it.
            currTab = position;
            setSwitch();
        }
    };
    private SQLiteDatabase database = null;
    public void openDb() {
        try {
            // Any failure is caught and ignored, which leaves database null.
            database = DBHelper.getSQLiteDatabaseSD(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DBHelper.closeDb();
        // isRegister makes this a no-op if the receivers were never registered.
        unregisterAppReceiver();
        database = null;
    }

    /**
     * This Handler is created on the UI thread during construction, so the no-arg constructor
     * binds it to the main looper and handleMessage runs there. Message 1 means update info has
     * arrived.
     */
    private Handler mHandlerex = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    updateApp();
                    break;
                default:
                    break;
            }

        }
    };
    Context context;
    /**
     * run writes this on the worker thread. updateApp and onClick read it later on the UI thread.
     */
    UpdateModel model = null;


    @Override
    public void run() {
        model = UpdateManager.getUpdateApkInfo(this, ConfigInfo.http_update_url);
        // Message 1 is sent only when update info comes back; a null model leads to no dialog and
        // no download.
        if (model != null) mHandlerex.sendEmptyMessage(1);
    }

    public void updateApp() {
        if ( model!= null && model.mUpdateUrl != null &&
                model.mUpdateUrl.length() > 10 && model.mUpdateUrl.toLowerCase().indexOf("http://") == 0 ) {
            // An mFlag of 1 downloads at once without asking. Any other value shows a dialog with
            // this activity as its listener, so confirming it leads to onClick and then downApp.
            if ( model.mFlag == 1 ) {
                downApp(model.mUpdateUrl,model.mBakUpdateUrl);
            }else {
                HaloToast.showInfoDialog(this,model.mVerName,model.mInfo,this,null);
            }
        }else {
            // With no valid URL, release notes longer than 10 characters are still shown, in a
            // dialog with no click listener, so no download follows.
            if ( model != null && model.mInfo!= null &&
                    model.mInfo.length() > 10 && model.mVerName != null) {
                HaloToast.showInfoDialog(this,model.mVerName,model.mInfo,null);
            }
        }
    }
    private BroadcastReceiver openboroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Log.i("TabBarActivity", "onReceiveBroadcast:" + DownAppServer.openFile);
            if (intent != null) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    String filename =  b.getString(DownAppServer.downAppFile);
                    // The file is installed only if it parses as a package archive whose package
                    // name equals this app's; otherwise the broadcast is ignored.
                    if ( filename != null && isOwnPackageArchive(filename) ) {
                        ApkManager.installAPK(context,filename);
                    }
                }
            }
        }
    };
    private boolean isOwnPackageArchive(String filename) {
        // getPackageArchiveInfo returns null when the file cannot be parsed, which makes the
        // result false.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(filename, 0);
        return info != null && getPackageName().equals(info.packageName);
    }
    private BroadcastReceiver okboroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Log.i("TabBarActivity", "onReceiveBroadcast:" + DownAppServer.downAppOk);
            if (intent != null ) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    String filename =  b.getString(DownAppServer.downAppFile);
                    if ( filename != null ) {
                        // This receiver only reports success; installation is started by the
                        // separate openFile broadcast handled above.
                        Toast.makeText(context,"下载成功",Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    private BroadcastReceiver failboroadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            Log.i("TabBarActivity", "onReceiveBroadcast:" + DownAppServer.downAppFail);
            if (intent != null ) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    String url =  b.getString(DownAppServer.down_url);
                    if ( url != null ) {
                        // On a download failure, the reported URL goes to an ACTION_VIEW intent so
                        // another app, such as a browser, can fetch it.
                        downAppEx(url);
                    }
                }
            }
        }
    };
    private boolean isRegister = false;
    /**
     * Each receiver is registered with DownAppServer.downPermission, so only broadcasters holding
     * that permission reach it. A null scheduler delivers onReceive on the main thread, and the
     * flag prevents a second registration.
     */
    private void registerAppDownReceiver() {
        if ( !isRegister ) {
            isRegister = true;
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(DownAppServer.downAppOk);
            registerReceiver(okboroadcastReceiver, iFilter, DownAppServer.downPermission, null);
            IntentFilter iFilter1 = new IntentFilter();
            iFilter1.addAction(DownAppServer.openFile);
            registerReceiver(openboroadcastReceiver, iFilter1, DownAppServer.downPermission, null);
            IntentFilter iFilter2 = new IntentFilter();
            iFilter2.addAction(DownAppServer.downAppFail);
            registerReceiver(failboroadcastReceiver, iFilter2, DownAppServer.downPermission, null);

        }
    }
    private void unregisterAppReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the flag prevents an
        // unregister without a matching register.
        if ( isRegister ) {
            isRegister = false;
            unregisterReceiver(okboroadcastReceiver);
            unregisterReceiver(failboroadcastReceiver);
            unregisterReceiver(openboroadcastReceiver);
        }
    }

    private void downApp(String url,String bakurl) {
        if ( url != null && url.toLowerCase().indexOf("http://") == 0 ){
            Intent mIntent = new Intent(this,
                    DownAppServer.class);
            mIntent.putExtra(DownAppServer.down_url, url);

            if ( bakurl != null && bakurl.toLowerCase().indexOf("http://") == 0 ){
                mIntent.putExtra(DownAppServer.down_bakurl, bakurl);
            }

            startService(mIntent);

        }
    }
    /**
     * Uses the same scheme check as downApp; a URL that does not match opens nothing.
     */
    private void downAppEx(String url) {
        if ( url != null && url.toLowerCase().indexOf("http://") == 0 ){
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( model != null ) {
            downApp(model.mUpdateUrl,model.mBakUpdateUrl);
        }
    }
}
