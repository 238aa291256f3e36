/*
 * Reads and writes single app and user settings in the SharedConfig store, using one key per
 * setting. The settings cover the SkType number, update data, a remark, the user's address parts,
 * phone, name, token, login flag, sex and picture. Each getter starts from a default, passes that
 * same default to the store, and returns it unchanged if the call throws. Each setter prints and
 * swallows any exception, so a failed write is silent to the caller, and a failed read looks the
 * same as a value that was never saved.
 */
package quavaren.so.account.android.config;

import android.content.Context;

import sobase.rtiai.util.common.SharedConfig;

public class ShareInfoManager {

	/**
	 * 获取SkType配置信息
	 * @param context
	 * @return
	 */
	public static int getSkType(Context context){
		// Zero is both the default for a missing key and the result when the store throws. For
		// example, after setSkType(context, 3) this returns 3, but it returns 0 if reading fails.
		int result = 0;
		try {
			// The key "UsingSkType" is shared with setSkType; the key must stay identical in both
			// methods, or reads fall back to 0.
			result = SharedConfig.getInstance(context).getIntValue("UsingSkType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 *保存SkType配置信息
	 * @param context
	 * @param info
	 */
	public static void setSkType(Context context,int info){
		try {
			SharedConfig.getInstance(context).setIntValue("UsingSkType", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存升级配置信息
	 * @param context
	 * @param info
	 */
	public static void setUpdateInfo(Context context,String info){
		try {
			// Stored under "UpdateInfo", which getUpdateInfo reads; it returns "" until something
			// is saved.
			SharedConfig.getInstance(context).setStringValue("UpdateInfo", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取升级配置信息
	 * @param context
	 * @return
	 */
	public static String getUpdateInfo(Context context){
		String result = "";
		try {
			result = SharedConfig.getInstance(context).getStringValue("UpdateInfo", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


    /**
     * 保存用户备注信息
     * @param context
     * @param remark
     */
    public static void setRemark(Context context,String remark){
        try {
            // The key "remark" has no User_ prefix, unlike the profile keys below, so clearing by
            // that prefix would not reach it.
            SharedConfig.getInstance(context).setStringValue("remark", remark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户备注信息
     * @param context
     * @return
     */
    public static String getRemark(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("remark", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户省名
     * @param context
     * @param info
     */
    public static void setUseProv(Context context,String info){
			try {
			// Province, city, area and street each have their own key (User_UserProv,
			// User_UserCity, User_UserArea, User_UserJieDao). Each part is saved and read on its
			// own, and clearing one leaves the rest. This setter pairs with getUserProv through
			// the shared key, not through the method name.
			SharedConfig.getInstance(context).setStringValue("User_UserProv", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 获取用户省
     * @param context
     * @return
     */
    public static String getUserProv(Context context){
        String result = "";
        try {
            // Returns "" when no province has been saved or when the read fails.
            result = SharedConfig.getInstance(context).getStringValue("User_UserProv", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户城市
     * @param context
     * @param info
     */
    public static void setUserCity(Context context,String info){
        try {
            // Writing the city does not touch the province or area keys, so a caller that changes
            // the province must also write the dependent parts itself.
            SharedConfig.getInstance(context).setStringValue("User_UserCity", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户市
     * @param context
     * @return
     */
    public static String getUserCity(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_UserCity", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户区
     * @param context
     * @param info
     */
    public static void setUserArea(Context context,String info){
        try {
            SharedConfig.getInstance(context).setStringValue("User_UserArea", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户区
     * @param context
     * @return
     */
    public static String getUserArea(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_UserArea", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户街道
     * @param context
     * @param info
     */
    public static void setUserJieDao(Context context,String info){
        try {
            SharedConfig.getInstance(context).setStringValue("User_UserJieDao", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户街道
     * @param context
     * @return
     */
    public static String getUserJieDao(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_UserJieDao", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户电话
     * @param context
     * @param info
     */
    public static void setUserPhone(Context context,String info){
			try {
			// The phone is stored as a string, so formatting such as leading zeros or a plus sign
			// is kept exactly as passed.
			SharedConfig.getInstance(context).setStringValue("User_UserPhone", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 获取用户电话
     * @param context
     * @return
     */
    public static String getUserPhone(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_UserPhone", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户名称
     * @param context
     * @param info
     */
    public static void setUserName(Context context,String info){
        try {
            // The name is stored under "User_UserName"; getUserName returns "" when it is unset.
            SharedConfig.getInstance(context).setStringValue("User_UserName", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户名称
     * @param context
     * @return
     */
    public static String getUserName(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_UserName", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户的token
     * @param context
     * @param info
     */
    public static void setToken(Context context,String info){
        try {
            // The token is stored as a plain string like the other settings. getToken returns ""
            // when none has been saved, so an empty result means no token is available.
            SharedConfig.getInstance(context).setStringValue("User_token", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户的token
     * @param context
     * @return
     */
    public static String getToken(Context context){
        String result = "";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取用户是否登录状态
     * @param context
     * @return
     */
    public static boolean getIsLogin(Context context){
        boolean result = false;
        try {
            // Returns false both when the flag was never set and when the read fails, so a store
            // error reads as logged out.
            result = SharedConfig.getInstance(context).getBooleanValue("IsLogin", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户的登录状态
     * @param context
     * @param info
     */
    public static void setIsLogin(Context context,boolean info){
        try {
            // Only the IsLogin flag is written here. The token, name and other profile keys are
            // stored separately, so setting this to false leaves them in place.
            SharedConfig.getInstance(context).setBooleanValue("IsLogin", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取自己的性别
     * @param context
     * @return
     */
    public static String getUserSex(Context context){
        // Unlike the other getters, the default is a non-empty placeholder meaning not set. The
        // same variable is passed as the store's default, so a missing key and a failed read both
        // return that placeholder.
        String result = "未设置";
        try {
            result = SharedConfig.getInstance(context).getStringValue("User_sex", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存自己的性别
     * @param context
     * @param info
     */
    public static void setUserSex(Context context,String info){
        try {
            // Any string is accepted, including the placeholder itself, which getUserSex cannot
            // then tell apart from a value never set.
            SharedConfig.getInstance(context).setStringValue("User_sex", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取自己的头像
     * @param context
     * @return
     */
    public static String getUserPic(Context context){
        String result = "";
        try {
            // Returns "" when no picture has been saved; the stored string is returned as given
            // and is not checked.
            result = SharedConfig.getInstance(context).getStringValue("User_pic", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存自己头像
     * @param context
     * @param info
     */
    public static void setUserPic(Context context,String info){
        try {
            // The picture is stored as a string under "User_pic", exactly as the caller passes it.
            SharedConfig.getInstance(context).setStringValue("User_pic", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
