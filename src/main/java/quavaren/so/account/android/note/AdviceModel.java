/*
 * Holds one feedback record and can parse a paged JSON envelope into new instances. parseJson
 * stores the totals on the instance it is called on and returns the records as fresh objects.
 * Record fields are all strings; answer fields stay empty when the server sent null.
 */
package quavaren.so.account.android.note;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceModel {
	public String Title;
	public String ID;
	public String Content;
	public String Summary;
	public String DateTime;
	public String Type;
	public String isRead;

	public String Remak;

	/**
	 * Set by parseJson on the calling instance, not on the records it returns.
	 */
	public int mCount = 0;
	public int mPageCount = 0;

	/**
	 * Expects an object with int Count and PCount and a Records array. Any missing key throws, and
	 * the catch returns only what was parsed before it. If the third record lacks Type, the list
	 * holds the first two.
	 */
	public List<AdviceModel> parseJson(String  strJson){
		Log.i("strJson",strJson);
		List<AdviceModel> list = new ArrayList<AdviceModel>();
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
					AdviceModel info = new AdviceModel();
					JSONObject record = arr.getJSONObject(i);
					info.Title = record.getString("Title");
					info.ID = record.getString("ID");
					info.Content = record.getString("Content");
					info.Summary = record.getString("Summary");
					// DateTime holds the Summary value.
					info.DateTime = info.Summary;
					info.Type = record.getString("Type");
					info.isRead = record.getString("isRead");
					info.AnswerContent = record.getString("AnswerContent");
					// getString yields "null" for a JSON null, which stands for no answer.
					info.AnswerContent=record.isNull("AnswerContent")?"":info.AnswerContent;
					// AnswerTime is read from the Remak key.
					info.AnswerTime =record.getString("Remak");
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

	public String AnswerContent;
	public String AnswerTime;
	public String UserID;
	public String UserName;



}
