/*
 * Holds one note record and parses a paged JSON envelope into new instances the same way. Count
 * and PCount land on the calling instance. Each element of Records becomes a new NoteInfo in the
 * returned list, and parsing stops at the first missing key or bad value.
 */
package quavaren.so.account.android.note;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteInfo {
	public String Title;
	public String ID;
	public String Level;
	public String Content;
	public String Url;
	public String Summary;
	public String DateTime;
	public String Type;
	public String isRead;

	public String Remak;

	public int mCount = 0;
	public int mPageCount = 0;

	/**
	 * Records parsed before a JSONException are kept and returned; the rest are dropped.
	 */
	public List<NoteInfo> parseJson(String  strJson){
		Log.i("strJson",strJson);
		List<NoteInfo> list = new ArrayList<NoteInfo>();
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			this.mCount=jsonObj.getInt("Count");
			this.mPageCount=jsonObj.getInt("PCount");
			Log.i("mCount",""+mCount);
			Log.i("mPageCount",""+mPageCount);
			JSONArray arr = jsonObj.getJSONArray("Records");
			if(arr!=null)
			{
				for (int i = 0; i < arr.length(); i++) {
					NoteInfo info = new NoteInfo();
					JSONObject record = arr.getJSONObject(i);
					info.Title = record.getString("Title");
					// ID is read as a number and stored as text, so 42 becomes "42".
					info.ID = ""+record.getInt("ID");
					info.Content = record.getString("Content");
					info.Summary = record.getString("Summary");
					// DateTime copies Summary; Url, Type and Remak are left unset by parsing.
					info.DateTime = info.Summary;
					info.Level = record.getString("Level");
					info.isRead = record.getString("isRead");
					list.add(info);
				}
			}
			else
			{
				Log.i("arr"," is null");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
