/*
 * Wraps a JSON reply: parseInfo needs the code, status and reason keys, and only when status is 1
 * does it also read data, first as an object with an optional token, otherwise as an array.
 */
package quavaren.so.account.android.config.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultModel
{
	public String Code;
	public int Result;
	public String Info;
	public JSONObject data;
	public JSONArray datas;
	public String Token;

	public static ResultModel parseInfo(JSONObject jsonObj)
	{
		ResultModel info = null;
		try
		{
			info = new ResultModel();
			info.Code = jsonObj.getString("code");
			info.Result = jsonObj.getInt("status");
			info.Info = jsonObj.getString("reason");

			// Replies whose status is not 1 return here with data, datas and Token all still null.
			if (info.Result != 1)
			{
				return info;
			}
			
			try{
				info.data = jsonObj.getJSONObject("data");
				try{
					info.Token = info.data.getString("token");
				}catch(JSONException e){}
			}catch(JSONException e){
				// "data" may also be an array, or missing altogether
				try{
					info.datas = jsonObj.getJSONArray("data");
				}catch(JSONException e1){}
			}			
		}
		catch (JSONException e)
		{
			// A missing or mistyped code, status or reason ends here, so the caller gets null
			// instead of a partial result.
			e.printStackTrace();
			info = null;
		}
		return info;
	}	
}
