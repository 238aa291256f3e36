/*
 * Update information parsed from the server's JSON by UpdateManager; numbers default to 0, strings
 * to empty, and mApps to an empty list.
 */
package quavaren.so.account.android.update;

import java.util.ArrayList;

/**
 * 版本信息
 */
public class UpdateModel  {
	public int mVer=0;// 下载的版本
	public String mVerName="";//版本名字
	public String mInfo="";// 信息
	public String mUpdateUrl="";// 下载地址
	public String mBakUpdateUrl="";//备用的地址
	public int mSize=0;//下一软件的大小
	public int mFlag=0;
	public int mOpenAd=0;
	public String mPinPaiUrl="";//品牌地址
	public ArrayList<AppModel> mApps =new ArrayList<AppModel>();
}
