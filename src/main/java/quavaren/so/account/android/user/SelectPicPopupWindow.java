package quavaren.so.account.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.com.android.R;

/**
 * 拍照 or 从相册选择. Returns result 1 with extra "fileUrl" (the photo's path) or the picked
 * image's Uri as data.
 */
public class SelectPicPopupWindow extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paizhao_select);
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
			case R.id.btn_take_photo:
				startActivityForResult(new Intent(this, PaiZaoActivity.class), 1);
				break;
			case R.id.btn_pick_photo:
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
				break;
			case R.id.btn_cancel:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// PaiZaoActivity answers 1 with extra "filename"; the picker answers RESULT_OK.
			if (requestCode == 1 && resultCode == 1)
				setResult(1, new Intent().putExtra("fileUrl", data.getStringExtra("filename")));
			else if (requestCode == 2 && resultCode == RESULT_OK)
				setResult(1, data);
		}
		finish();
	}

	@Override
	public void changeSkin() {
	}
}
