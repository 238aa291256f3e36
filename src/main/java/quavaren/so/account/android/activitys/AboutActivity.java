/*
 * Shows a static about screen under a title bar whose background follows the stored skin type, and
 * the cancel button closes the screen.
 */
package quavaren.so.account.android.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class AboutActivity extends BaseActivity {
    TextView mTitle;
    FrameLayout title_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_about_activity);
        Button btn = (Button) findViewById(R.id.btn_ok);
        // The shared layout carries a confirm button that this screen does not use, so it is
        // hidden and takes no space.
        btn.setVisibility(View.GONE);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("关于");

        title_layout = (FrameLayout)findViewById(R.id.title_layout);
        // This runs after title_layout is found, because changeSkin passes that view to
        // SkinManager.
        changeSkin();
    }
    @Override
    public void changeSkin(){
        int type = ShareInfoManager.getSkType(this);
        SkinManager.setTitleBg(title_layout,type);
    }
    public void btnClicked(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        }
    }


}
