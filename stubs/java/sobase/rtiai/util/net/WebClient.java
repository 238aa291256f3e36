// Stand-in for the maker's utility library: WebClient, HTTP requests over HttpURLConnection.
package sobase.rtiai.util.net;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebClient {
	// content type of a request body
	public String type;

	public byte[] downBytes(String url) {
		return downBytes(url, null);
	}

	// POSTs data (GET when null); the answer's bytes, or null on any failure
	public byte[] downBytes(String url, byte[] data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				OutputStream os = conn.getOutputStream();
				os.write(data);
				os.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean downFile(String url, String fileName) {
		byte[] data = downBytes(url);
		if (data == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
