/*
 * Data holder for an item with id, title and icon fields; setImg stores a downloaded drawable in
 * Img.
 */
package quavaren.so.account.android.user;

import android.graphics.drawable.Drawable;

import sobase.rtiai.util.thread.IDownImageObj;

public class FangModel implements IDownImageObj{
	public String mID;
	public String mTitle;
	public String MIcon;
	
	public Drawable Img=null;
	@Override
	public void setImg(Drawable img) {
		Img = img;	
	}
}
