/*
 * Data record for one app entry: name, package, URLs, size, flags and download state in public
 * fields; setImg, from IDownImageObj, stores the delivered drawable in mDrawable.
 */
package quavaren.so.account.android.update;

import android.graphics.drawable.Drawable;

import sobase.rtiai.util.thread.IDownImageObj;

public class AppModel implements IDownImageObj {

	public String mName = "";
	public String mPkName = "";
	public String mClassName = "";

	public String mInfo = "";
	public String mUrl = "";
	public String mBakUrl = "";
	public String mIconUrl = ""; // 图标
	public Drawable mDrawable = null;// 图标或是图片
	public String mSize = "";
	public int mImgId=0;
	public String mFlag = "";
	public String mID;
	public String mCode;
	public int mDownState;

	@Override
	public void setImg(Drawable mg) {
		mDrawable = mg;
	}

}
