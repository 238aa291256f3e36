/*
 * Shows the user's name, sex and photo from ShareInfoManager and lets the user change them. Name
 * and sex are edited in other activities launched for result, and both labels are re-read from
 * storage whenever any of them returns. A photo comes back under request code 10 and is read from
 * a file path, a content Uri or a "data" extra, then shown. A worker thread then scales it to at
 * most 500 px on its longer side and uploads it. The returned URL is saved and mHandler closes the
 * wait dialog. Logging out clears the login flag and finishes with result code 1.
 */
package quavaren.so.account.android.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import sobase.rtiai.util.common.BitmapHelper;
import sobase.rtiai.util.common.HaloToast;
import sobase.rtiai.util.io.IOUtil;
import sobase.rtiai.util.thread.DownloadImageTask;

import quavaren.so.account.android.activitys.BaseActivity;
import quavaren.so.account.android.config.DataHelper;
import quavaren.so.account.android.config.ShareInfoManager;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.com.android.R;

public class UserInfoSetActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	ImageView btn_photo;
	Button btn_name, btn_sex;
	/**
	 * Holds the picked photo; the upload thread replaces it with the scaled copy, so the UI thread
	 * and the worker share it.
	 */
	Bitmap img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_profile);
		context = UserInfoSetActivity.this;
		((TextView) findViewById(R.id.title)).setText("我的资料");
		((Button) findViewById(R.id.btn_ok)).setVisibility(View.GONE);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_login_out = (Button) findViewById(R.id.btn_login_out);
		btn_login_out.setOnClickListener(this);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_sex = (Button) findViewById(R.id.btn_sex);
		btn_name.setText(ShareInfoManager.getUserName(this));
		// A stored sex of "2" or "女" shows female; any other value, including empty, shows male.
		if (ShareInfoManager.getUserSex(this).equals("2")
				|| ShareInfoManager.getUserSex(this).equals("女"))
			btn_sex.setText("女");
		else
			btn_sex.setText("男");
		String userpic = ShareInfoManager.getUserPic(UserInfoSetActivity.this);
		// Values of five characters or fewer count as no picture, so the layout image stays.
		if (userpic != null && userpic.length() > 5) {
			FangModel info = new FangModel();
			new DownloadImageTask(UserInfoSetActivity.this, info, btn_photo)
					.execute(userpic);
		}
	}

	@Override
	public void onClick(View view) {
		btnClick(view);
	}

	/**
	 * Each field has two ids, and both lead to the same action; request codes 10, 1 and 2 tell the
	 * results apart.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_photoex:
			case R.id.btn_photo:
				photo();
				break;
			case R.id.btn_namexe:
			case R.id.btn_name:
				name();
				break;
			case R.id.btn_sexex:
			case R.id.btn_sex:
				sex();
				break;
			case R.id.btn_login_out:
				ShareInfoManager.setIsLogin(UserInfoSetActivity.this, false);
				setResult(1);
				finish();
				break;
			case R.id.btn_cancel:
				finish();
				break;
		}
	}

	@Override
	public void changeSkin() {
	}

	private void photo() {
		Intent it = new Intent(UserInfoSetActivity.this, SelectPicPopupWindow.class);
		startActivityForResult(it, 10);
	}

	private void name() {
		Intent it = new Intent(UserInfoSetActivity.this, UserNameSetActivity.class);
		startActivityForResult(it, 1);
	}

	private void sex() {
		Intent it = new Intent(UserInfoSetActivity.this, UserNameSexSetActivity.class);
		startActivityForResult(it, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshed on every return, whatever the codes, so changes made by the name and sex
		// screens show up.
		btn_name.setText(ShareInfoManager.getUserName(this));
		btn_sex.setText(ShareInfoManager.getUserSex(this).equals("2")
				|| ShareInfoManager.getUserSex(this).equals("女") ? "女" : "男");
		// Only result 1 for request 10 with data counts as a new photo.
		if (resultCode == 1 && requestCode == 10 && data != null) {
			// An earlier pick is not uploaded again when this one cannot be read.
			img = null;
			String filePath = data.getStringExtra("fileUrl");
			// The sources are tried in order: a readable file path, then the content Uri, then a
			// bitmap in the "data" extra.
			if (filePath != null && IOUtil.isExists(filePath)) {
				try {
					Bitmap bitmap = decodeFile(new File(filePath));
					if (bitmap != null) {
						img = bitmap;
						btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(img));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					try {
						Bitmap image = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), mImageCaptureUri);
						if (image != null) {
							img = image;
							btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(image));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap image = extras.getParcelable("data");
						if (image != null) {
							img = image;
							btn_photo.setBackgroundDrawable(BitmapHelper.bitmapToDrawable(image));
						}
					}
				}
			}
			if (img != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
						if (img != null) {
							// Keeps the aspect ratio with integer division: 1200x800 becomes 500 x
							// (800*500/1200) = 500x333, and 600x900 becomes 333x500. A longer side
							// of 500 or less is left unscaled.
							int max = 500;
							if (img.getWidth() >= img.getHeight()) {
								if (img.getWidth() > max)
									img = BitmapHelper.zoomBitmap(img, max, img.getHeight() * max / img.getWidth());
							} else {
								if (img.getHeight() > max)
									img = BitmapHelper.zoomBitmap(img, img.getWidth() * max / img.getHeight(), max);
							}
							byte[] datas = BitmapHelper.bitmapToBytes(img);
							if (datas != null) {
								// Success needs Result 1, a data object and a user_img longer than
								// five characters; every other path sends message 1.
								ResultModel rlt = DataHelper.submitUserHeadData(context, datas);
								if (rlt != null && rlt.Result == 1 && rlt.data != null) {
									try {
										String imgurls = rlt.data.getString("user_img");
										if (imgurls != null && imgurls.length() > 5) {
											Log.i("imgurl", imgurls);
											// onCreate downloads this saved URL the next time the
											// screen opens.
											ShareInfoManager.setUserPic(context, imgurls);
											mHandler.sendEmptyMessage(2);
										} else
											mHandler.sendEmptyMessage(1);
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(1);
									}
								} else
									mHandler.sendEmptyMessage(1);
							} else
								mHandler.sendEmptyMessage(1);
						} else
							mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		}
	}

	/**
	 * The first pass reads only the size, and the second decodes with a power-of-two sample. For
	 * example, 2400x1800 gives scale 2, because another halving would make the height 450, so the
	 * result is about 1200x900.
	 */
	private Bitmap decodeFile(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		// Halve while both sides stay at 500 px or more.
		int scale = 1;
		while (o.outWidth / scale / 2 >= 500 && o.outHeight / scale / 2 >= 500)
			scale *= 2;
		o.inJustDecodeBounds = false;
		o.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o);
	}

	/**
	 * Message 0 shows the wait dialog, 1 closes it with a failure dialog, and 2 only closes it,
	 * since the photo is already on screen.
	 */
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
					HaloToast.showInfoDialog(context,
							context.getResources().getString(R.string.app_name),
							"保存失败", null);
					break;
				case 2:
					dismissWaitDialog();
					break;
			}
		}
	};

}
