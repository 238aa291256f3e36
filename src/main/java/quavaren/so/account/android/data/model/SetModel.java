/*
 * Plain holder of two ids, three text fields and an image width and height, plus an icon Drawable
 * that starts null and is assigned only through setImg.
 */
package quavaren.so.account.android.data.model;

import android.graphics.drawable.Drawable;

import sobase.rtiai.util.thread.IDownImageObj;

public class SetModel implements IDownImageObj
{
    public Drawable icon=null;
	public int mID;
	public int mImgId;
	public String mTitle;
	public String mInfo;
	public String mDesp;	
	public int mImgW;
	public int mImgH;
    @Override
    public void setImg(Drawable img)
    {
        icon = img;
    }
}
