/*
 * User profile holder that parseInfo fills from a JSON object. It can also carry a Drawable handed
 * to setImg, its IDownImageObj method.
 */
package quavaren.so.account.android.config.model;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.thread.IDownImageObj;

public class UserModel implements IDownImageObj
{
    /**
     * Starts null; in this class only setImg assigns it, and parseInfo leaves it untouched.
     */
    public Drawable icon=null;
	public int UserID;
	public String UserNo;
	public String UserPic;
	public int UserDay;
	public String UserName;
	public int UserGender;
	public String UserQQ ;
	public String UserPhone ;
	public String UserEmail;
	public String UserRemark;
	public String UserWeiXin;
	public String UserProv;
	public String UserCity;
	public String UserArea;
	public String UserAddr;
	public String UserLng;
	public String UserLat;
	public int UserType;
	public int UserClass ;
	public int UserFlag ;
	public int UCount ;
	public int UserMoney ;
	public int UserJiFen ;
	public int UserUMoney ;	
	public int UserStatus;	
	/**
	 * Every key below must be present with a usable type. The first missing or mistyped key
	 * throws, which prints the stack trace and returns null, so callers get either a fully read
	 * user or nothing. Key names match the field names exactly, UCount included.
	 */
	public static UserModel parseInfo(JSONObject jsonObj)
	{
		UserModel info = null;
		try
		{
			info = new UserModel();
			info.UserID = jsonObj.getInt("UserID");
			info.UserGender = jsonObj.getInt("UserGender");

			info.UserNo = jsonObj.getString("UserNo");
			info.UserPic = jsonObj.getString("UserPic");

			
			info.UserName = jsonObj.getString("UserName");
			info.UserRemark = jsonObj.getString("UserRemark");

			info.UserEmail = jsonObj.getString("UserEmail");
			info.UserPhone = jsonObj.getString("UserPhone");
			info.UserQQ = jsonObj.getString("UserQQ");
			info.UserWeiXin = jsonObj.getString("UserWeiXin");
			info.UserProv = jsonObj.getString("UserProv");
			info.UserCity = jsonObj.getString("UserCity");

			info.UserArea = jsonObj.getString("UserArea");
			info.UserAddr = jsonObj.getString("UserAddr");

			info.UserLat = jsonObj.getString("UserLat");
			info.UserLng = jsonObj.getString("UserLng");
			info.UserType = jsonObj.getInt("UserType");
			info.UserClass = jsonObj.getInt("UserClass");
			info.UserFlag = jsonObj.getInt("UserFlag");
			info.UCount = jsonObj.getInt("UCount");
			info.UserDay = jsonObj.getInt("UserDay");
			info.UserMoney = jsonObj.getInt("UserMoney");
			info.UserJiFen = jsonObj.getInt("UserJiFen");
			info.UserUMoney = jsonObj.getInt("UserUMoney");
			info.UserStatus = jsonObj.getInt("UserStatus");
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			info = null;
		}
		return info;
	}
    /**
     * Stores the given drawable in icon, replacing any earlier one; a null argument clears it.
     */
    @Override
    public void setImg(Drawable img)
    {
        icon = img;
    }
}
