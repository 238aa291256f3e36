/*
 * Fetches update information from a server and turns it into an UpdateModel. The public overload
 * fixes the from parameter to 1 and appends it as a query string; the response is parsed as JSON,
 * and its raw text is passed to ShareInfoManager.
 */
package quavaren.so.account.android.update;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.net.NetUtil;
import sobase.rtiai.util.net.WebClient;

import quavaren.so.account.android.config.ShareInfoManager;

public class UpdateManager {

	public static UpdateModel getUpdateApkInfo(Context context, String url) {
		int flag = 1;
		return getUpdateApkInfo(context, url, flag);
	}

	private static UpdateModel getUpdateApkInfo(Context context, String url,
			int FromFlag) {

		if (!NetUtil.isNetworkAvailable(context)) {
			return null;
		}
		if (url == null || url.toLowerCase().indexOf("http://") != 0) {
			return null;
		}
		String params = "from=" + FromFlag;
		String newUrl = url + "?" + params;
		WebClient web = new WebClient();
		byte[] jsonBuffer = web.downBytes(newUrl);
		if (jsonBuffer != null) {
			String strJson = new String(jsonBuffer);
			UpdateModel upinfo=null;
			// A body over 20 characters is parsed and passed to ShareInfoManager even if parsing
			// returns null; a shorter body yields a default UpdateModel with version 0.
			if (strJson.length() > 20) {
				upinfo=parseInfoJson(strJson);
				ShareInfoManager.setUpdateInfo(context,strJson);
				return upinfo;
			}
			upinfo=new UpdateModel();
			return upinfo;
		}
		return null;
	}

	/**
	 * 解析UpdataInfo
	 * 
	 * @param strJson
	 * @return
	 */
	public static UpdateModel parseInfoJson(String strJson) {
		UpdateModel updata = null;
		// Every key is read with getString or getInt, so a missing or mistyped key throws and the
		// method returns null; mApps is left empty.
		try {
			updata=new UpdateModel();
			JSONObject updateObject = new JSONObject(strJson);
			updata.mVerName = updateObject.getString("Name");
			updata.mVer = updateObject.getInt("Code");
			updata.mInfo = updateObject.getString("Info");
			updata.mUpdateUrl = updateObject.getString("UpdateUrl");
			updata.mBakUpdateUrl = updateObject.getString("BakUpdateUrl");
			updata.mFlag = updateObject.getInt("Flag");
			updata.mOpenAd = updateObject.getInt("OpenAd");
			updata.mPinPaiUrl = updateObject.getString("PinPaiUrl");
			updata.mSize = updateObject.getInt("Size");
			Log.i(" UpdateModel", "updata--->" + updata.mVerName + "---"
					+ updata.mVer + "---" + updata.mInfo + "---"
					+ updata.mUpdateUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			updata=null;
		}
		return updata;
	}

}
