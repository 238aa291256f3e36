/*
 * Builds a two-entry settings list, "about us" and invoice info, and opens the matching screen
 * when an entry is tapped. initView hides the unused confirm button, finds the list and fills it
 * through initData. onItemClick then reads the tapped SetModel and dispatches on its mID. The
 * cancel button, reached through either btnClicked or onClick, closes the screen.
 */
package quavaren.so.account.android.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import quavaren.so.account.android.adapter.SetListAdapter;
import quavaren.so.account.android.data.model.SetModel;
import quavaren.so.account.android.note.AdviceListActivity;
import quavaren.so.account.android.note.NoteListActivity;
import quavaren.so.account.android.order.KaiPiaoListActivity;
import quavaren.so.com.android.R;

public class SetActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public ListView lsitview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_set_activity);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("设置");
        initView();
    }
    public void btnClicked(View btn) {
        // Routes layout click callbacks to the handler that also serves as the
        // View.OnClickListener, so both paths close the screen on cancel.
        onClick(btn);
    }

    @Override
    public void onClick(View btn) {
        if (btn.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    public void initView() {
        Button btn = (Button) findViewById(R.id.btn_ok);
        btn.setVisibility(View.GONE);
        lsitview = (ListView)findViewById(R.id.com_listview);
        initData();
    }
    ArrayList<SetModel> mItems = new ArrayList<>();
    SetListAdapter adapter = null;
    private void initData() {
        // Clearing first means a second call rebuilds the list instead of appending duplicates.
        mItems.clear();
        SetModel menuModel = new SetModel();
        // onItemClick chooses the action by mID, not by list position, so the entries can be
        // reordered without changing what they open.
        menuModel.mID = 1;
        menuModel.mTitle = "关于我们";
        menuModel.mImgW = 36;
        menuModel.mImgH = 36;
        menuModel.mImgId = R.drawable.bangzhu;
        mItems.add(menuModel);

        menuModel = new SetModel();
        menuModel.mID = 2;
        menuModel.mTitle = "开票信息";
        menuModel.mImgW = 36;
        menuModel.mImgH = 42;
        menuModel.mImgId = R.drawable.dingdan;
        mItems.add(menuModel);


        adapter = new SetListAdapter(this, mItems, true, false);
        lsitview.setAdapter(adapter);
        lsitview.setOnItemClickListener(this);
    }
    public void openAdviceList(){
        Intent mIntent = new Intent(this,
                AdviceListActivity.class);
        startActivity(mIntent);
    }
    public void openNote(){
        Intent mIntent = new Intent(this,
                NoteListActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter that the click came from. An mID other than 1 or 2 does
        // nothing.
        SetModel model = (SetModel)parent.getAdapter().getItem(position);
        if ( model != null ){
            switch (model.mID ){
                case 1:
                    openAbout();
                    break;
                case 2:
                    openKaiPiao();
                    break;
            }
        }
    }
    public void openKaiPiao(){
        Intent mIntent = new Intent(this,
                KaiPiaoListActivity.class);
        startActivity(mIntent);
    }
    private void openAbout(){
        Intent mIntent = new Intent(this,
                AboutActivity.class);
        startActivity(mIntent);
    }
    /**
     * Offers the text to any app that accepts text/plain through the system chooser, using the app
     * name as subject, title and shortcut name. NEW_TASK is set on the inner intent, not on the
     * chooser.
     */
    public void share(String info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
                R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, info);
        intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(
                R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getResources().getString(R.string.app_name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    @Override
    public void changeSkin() {

    }
}
