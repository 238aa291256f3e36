// Stand-in for the maker's utility library: IDownImageObj, receives a downloaded image.
package sobase.rtiai.util.thread;

import android.graphics.drawable.Drawable;

public interface IDownImageObj {
	void setImg(Drawable img);
}
