/*
 * Callback receiving the decoded Bitmap when CameraView captures a picture.
 */
package quavaren.so.account.android.user;

import android.graphics.Bitmap;

public interface ICamaraListenner {
	public void onTakePicture(Bitmap bm);
}
