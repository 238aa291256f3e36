// Stand-in for the maker's utility library: IHttpEventListener, download progress callbacks.
package sobase.rtiai.util.net;

public interface IHttpEventListener {
	void onDownData(int downSize, int currDownSize, int allSize);

	void onHttpDownStart(int requestId, String url);

	void onShowMsg(int requestId, String url, String msg);

	void onDownFail(int requestId, String url, String msg);

	void onHttpDownFinish(int requestId, String url, byte[] data);
}
