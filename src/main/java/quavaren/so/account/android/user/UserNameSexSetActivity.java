/*
 * Lets the user pick one of two gender values, stores the choice locally and uploads the updated
 * profile. onCreate reads the stored gender and marks the matching image as checked. A click on a
 * gender view writes the value through ShareInfoManager and then calls save(). save() repaints the
 * checkmarks and, on a worker thread, builds a UserModel from the stored name, gender and picture
 * and sends it with DataHelper.upUserInfo. The worker reports through mHandler, and the handler
 * shows or dismisses the wait dialog and either closes the screen or shows a failure dialog. The
 * local value is written before the upload starts, so a failed upload still leaves the new gender
 * stored.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import sobase.rtiai.util.common.HaloToast;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.com.android.R;

public class UserNameSexSetActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * Holds the activity so the worker thread and the handler can reach ShareInfoManager and build
     * dialogs.
     */
    private Context context;

    ImageView btn_manex;
    ImageView btn_wumanex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_profile_sex);
        context = this;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置性别");
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setVisibility(View.GONE);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_manex = (ImageView) findViewById(R.id.btn_manex);
        btn_wumanex = (ImageView) findViewById(R.id.btn_wumanex);
        String sex = ShareInfoManager.getUserSex(this);
        // Any stored value other than "女", including null or empty, shows btn_manex as checked.
        if (sex != null && sex.equals("女")) {
            btn_wumanex.setImageResource(R.drawable.schecked);
            btn_manex.setImageResource(R.drawable.scheckno);
        } else {
            btn_wumanex.setImageResource(R.drawable.scheckno);
            btn_manex.setImageResource(R.drawable.schecked);
        }
    }

    @Override
    public void changeSkin() {
    }

    /**
     * Result code 1 reaches the calling screen only after the handler gets message 2, meaning the
     * upload succeeded.
     */
    private void ok() {
        setResult(1);
        finish();
    }

    private void save() {
        // Re-reads the value that btnClick has just stored, so the checkmarks match it before the
        // upload begins.
        String sex = ShareInfoManager.getUserSex(this);
        if (sex != null && sex.equals("女")) {
            btn_wumanex.setImageResource(R.drawable.schecked);
            btn_manex.setImageResource(R.drawable.scheckno);
        } else {
            btn_wumanex.setImageResource(R.drawable.scheckno);
            btn_manex.setImageResource(R.drawable.schecked);
        }

        // The network call runs off the main thread, and every UI change goes back through
        // mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                // The gender code is 2 only for "女" and 1 otherwise, so a null stored value
                // uploads as 1.
                int sexv = 1;
                String name = ShareInfoManager.getUserName(context);
                String sex = ShareInfoManager.getUserSex(context);
                if (sex != null && sex.equals("女")) {
                    sexv = 2;
                }
                UserModel user = new UserModel();
                user.UserName = name;
                user.UserGender = sexv;
                user.UserPic = ShareInfoManager.getUserPic(context);
                ResultModel rlt = DataHelper.upUserInfo(context, user);

                // A null result and any Result other than 1 are both treated as failure (message
                // 1).
                if (rlt != null && rlt.Result == 1) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        btnClick(v);
    }

    /**
     * The plain and "ex" id of each option store the same value, and every click starts a new
     * upload even if the value is unchanged. Cancel closes the screen without setting a result.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_man:
                ShareInfoManager.setUserSex(this, "男");
                save();
                break;
            case R.id.btn_manex:
                ShareInfoManager.setUserSex(this, "男");
                save();
                break;
            case R.id.btn_wuman:
                ShareInfoManager.setUserSex(this, "女");
                save();
                break;
            case R.id.btn_wumanex:
                ShareInfoManager.setUserSex(this, "女");
                save();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    // 0: show wait dialog, 1: save failed, 2: save succeeded
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    dismissWaitDialog();
                    // The screen stays open after this dialog, so the user can pick again and
                    // retry.
                    HaloToast.showInfoDialog(context, context.getResources()
                            .getString(R.string.app_name), "保存失败", null);
                    break;
                case 2:
                    dismissWaitDialog();
                    ok();
                    break;

            }
        }
    };
}
