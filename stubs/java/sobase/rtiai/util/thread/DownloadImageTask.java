// Stand-in for the maker's utility library: DownloadImageTask, loads an image off the main thread.
package sobase.rtiai.util.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import sobase.rtiai.util.net.WebClient;

public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
	private Context mContext;
	private IDownImageObj mObj;
	private ImageView mView;

	public DownloadImageTask(Context context, IDownImageObj obj, ImageView view) {
		mContext = context;
		mObj = obj;
		mView = view;
	}

	@Override
	protected Drawable doInBackground(String... urls) {
		byte[] data = new WebClient().downBytes(urls[0]);
		Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		return bm == null ? null : new BitmapDrawable(mContext.getResources(), bm);
	}

	@Override
	protected void onPostExecute(Drawable img) {
		if (img == null) {
			return;
		}
		if (mObj != null) {
			mObj.setImg(img);
		}
		if (mView != null) {
			mView.setBackgroundDrawable(img);
		}
	}
}
