// Stand-in for the maker's utility library: ApkManager, hands an APK to the package installer.
package sobase.rtiai.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkManager {

	public static void installAPK(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
