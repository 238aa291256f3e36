// Stand-in for the maker's utility library: HaloToast, an information dialog.
package sobase.rtiai.util.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HaloToast {

	public static void showInfoDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		builder(context, title, msg, listener).show();
	}

	public static void showInfoDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener cancelListener) {
		builder(context, title, msg, listener).setNegativeButton("取消", cancelListener).show();
	}

	private static AlertDialog.Builder builder(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", listener);
	}
}
