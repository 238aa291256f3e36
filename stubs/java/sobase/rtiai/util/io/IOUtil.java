// Stand-in for the maker's utility library: IOUtil, the app's folder on external storage.
package sobase.rtiai.util.io;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class IOUtil {
	private static final String ROOT = "quavaren";

	// the folder ROOT/name, created when missing; null if it cannot be made
	public static String getRootDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + ROOT + "/" + name);
		return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : null;
	}

	public static File getDatabasePath(String name) {
		String dir = getRootDir("db");
		return dir == null ? null : new File(dir, name);
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	// writes the bytes to ROOT/img/name and gives the file's path, null on failure
	public static String writeImg(String name, byte[] data) {
		String dir = getRootDir("img");
		if (dir == null) {
			return null;
		}
		try {
			File file = new File(dir, name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
