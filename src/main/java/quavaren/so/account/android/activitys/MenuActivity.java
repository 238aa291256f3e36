/*
 * Shows a menu over a faint background. Tapping the background closes the menu, while the note,
 * advice and settings entries each open their screen and close it. The menu's title area takes its
 * colour from the stored skin type.
 */
package quavaren.so.account.android.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.note.AdviceListActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.account.android.skin.SkinManager;
import quavaren.so.com.android.R;

public class MenuActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes after super.onCreate but before setContentView, because the window feature
        // must be set before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_menu);
        layout_bg = (LinearLayout)findViewById(R.id.layout_bg);
        // Drawable alpha runs from 0 to 255, so a value of 10 leaves the background nearly
        // transparent.
        layout_bg.getBackground().setAlpha(10);
        layout_menu_bg = (LinearLayout)findViewById(R.id.layout_menu_bg);
        changeSkin();
    }
    LinearLayout layout_menu_bg;
    LinearLayout layout_bg = null;

    @Override
    public void changeSkin() {
        int type = ShareInfoManager.getSkType(this);
        SkinManager.setTitleBg(layout_menu_bg,type);
    }
    private void openAdviceList(){
        Intent mIntent = new Intent(this,
                AdviceListActivity.class);
        startActivity(mIntent);
        // Calling finish after startActivity removes the menu, so going back from the opened
        // screen skips it. The other open methods do the same.
        finish();
    }
    private void openNote(){
        Intent mIntent = new Intent(this,
                NoteListActivity.class);
        startActivity(mIntent);
        finish();
    }
    private void openSet(){
        Intent mIntent = new Intent(this,
                SetActivity.class);
        startActivity(mIntent);
        finish();
    }
    public void btnClicked(View v) {
        switch (v.getId()) {
            case R.id.layout_bg:
                finish();
                break;
            case R.id.btn_note:
                openNote();
                break;
            case R.id.btn_advice:
                openAdviceList();
                break;
            case R.id.btn_set:
                openSet();
                break;
        }
    }
}
