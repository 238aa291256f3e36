/*
 * Builds signed JSON requests for an account service's HTTP endpoints and turns each reply into a
 * ResultModel. Every endpoint method fills a list of KeyInfo pairs in a fixed order. The login,
 * registration, password and code methods then append the client fields and a phone-based
 * signature themselves. All the others pass the list through getRequestUrlInfo, which appends the
 * stored phone, the token and a token-based signature. getInfo serialises the finished list to
 * JSON text, and Updata posts it with WebClient and parses the reply. Login, Regist and FindPwd
 * store the phone that all later token-based calls read back from ShareInfoManager.
 */
package quavaren.so.account.android.config;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sobase.rtiai.util.common.DayInfo;
import sobase.rtiai.util.common.StringHelper;
import sobase.rtiai.util.common.Utility;
import sobase.rtiai.util.net.WebClient;

import quavaren.so.account.android.config.model.KaiPiaoModel;
import quavaren.so.account.android.config.model.OrderModel;
import quavaren.so.account.android.config.model.ResultModel;
import quavaren.so.account.android.config.model.UserModel;
import quavaren.so.account.android.note.AdviceModel;

/**
 * Stateless holder of static request builders; every method reads ConfigInfo constants or
 * ShareInfoManager, so results depend on what those hold at call time.
 */
public class DataHelper {

	/**
	 * Signs only the pairs already in args, in list order, between the app_id and time fields and
	 * the trailing private_key field, then returns the MD5 of that text. For example, time 100 and
	 * args [phone=138] give "app_id=<md5 of
	 * 100_from_version_key>,time=100,phone=138,private_key=<key>". Any pair a caller adds after
	 * this call is not covered, so moving an add above it changes the signature the server must
	 * check.
	 */
	public static String getSigin(int time, ArrayList<KeyInfo> args) {

		// The app_id is itself an MD5 over the time, client type, version and private key joined
		// by underscores, so it changes with every time value.
		String timeSp = time + "_" + ConfigInfo.http_from + "_"
				+ ConfigInfo.http_version + "_" + ConfigInfo.private_key;
		String appid = Utility.md5(timeSp);
		String mparas = "";
		mparas += "app_id=" + appid;
		mparas += ",time=" + time;
		for (int i = 0; i < args.size(); i++) {
			KeyInfo item = args.get(i);
			// Keys and values are concatenated raw, so a value holding a comma or an equals sign
			// cannot be told apart from the separators.
			mparas += "," + item.key + "=" + item.value;
		}
		mparas += ",private_key=" + ConfigInfo.private_key;
		Log.e("getSigin", "appid:" + appid + " md5:" + Utility.md5(mparas));
		return Utility.md5(mparas);
	}

	/**
	 * Token-based variant used by every request after login. It is built the same way as the list
	 * variant, but the only field between time and private_key is the token ShareInfoManager
	 * currently holds.
	 */
	public static String getSigin(Context context, int time) {
		String timeSp = time + "_" + ConfigInfo.http_from + "_"
				+ ConfigInfo.http_version + "_" + ConfigInfo.private_key;
		String appid = Utility.md5(timeSp);
		String mparas = "";
		mparas += "app_id=" + appid;
		mparas += ",time=" + time;
		mparas += ",token=" + ShareInfoManager.getToken(context);
		mparas += ",private_key=" + ConfigInfo.private_key;
		Log.e("getSigin", "appid:" + appid + " md5:" + Utility.md5(mparas));
		return Utility.md5(mparas);
	}

	/**
	 * Turns the list into JSON object text, keeping list order and emitting duplicate keys twice
	 * rather than merging them. An empty list gives "{}", and [a=1, b=x] gives {"a":"1","b":"x"}.
	 */
	public static String getInfo(ArrayList<KeyInfo> args) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < args.size(); i++) {
			KeyInfo key = args.get(i);
			// keys and values are quoted and escaped as JSON strings
			String pair = JSONObject.quote(String.valueOf(key.key)) + ":"
					+ JSONObject.quote(String.valueOf(key.value));
			// The comma goes before every pair except the first, which keeps the output free of a
			// trailing comma.
			if (i == 0)
				sb.append(pair);
			else
				sb.append("," + pair);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns null without any network call when the phone is null or empty; otherwise it returns
	 * whatever Updata produces.
	 */
	public static ResultModel getYanZhengMa(Context context, String UserNo,
			int type) {

		if (UserNo == null || UserNo.equals("") || UserNo == null
				|| UserNo.equals("")) {
			return null;
		}
		DayInfo day = DayInfo.getInfo();
		ResultModel model = null;
		// The one-argument URLEncoder.encode uses the platform default charset. The encoded form,
		// not the raw input, is what gets signed and sent.
		UserNo = URLEncoder.encode(UserNo);
		String strUrl = ConfigInfo.http_base_person_url
				+ ConfigInfo.http_getyazhengma_url;
		ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

		KeyInfo key = new KeyInfo();
		key.key = "phone";
		key.value = UserNo;
		args.add(key);

		// The signature is taken while args holds only the phone, so the fields added below are
		// outside it.
		String sign = getSigin(day.getIntTime(), args);

		KeyInfo key2 = new KeyInfo();
		key2.key = "sign";
		key2.value = sign;
		args.add(key2);

		KeyInfo key3 = new KeyInfo();
		key3.key = "clienttype";
		key3.value = ConfigInfo.http_from;
		args.add(key3);

		KeyInfo key4 = new KeyInfo();
		key4.key = "ver";
		key4.value = ConfigInfo.http_version;
		args.add(key4);

		KeyInfo key5 = new KeyInfo();
		key5.key = "usertype";
		key5.value = ConfigInfo.http_type;
		args.add(key5);

		KeyInfo key6 = new KeyInfo();
		key6.key = "time";
		// The time field reuses the same DayInfo object that fed the signature, so the server can
		// rebuild the app_id from it.
		key6.value = "" + day.getIntTime();
		args.add(key6);

		String posdata = getInfo(args);
		model = Updata(strUrl, posdata);
		return model;
	}

	/**
	 * Sends the password as given, unencoded, inside the JSON body. A null or empty phone or
	 * password returns null before any request is made.
	 */
	public static ResultModel Login(Context context, String UserNo,
			String UserPwd) {

		if (UserNo == null || UserPwd == null || UserNo.equals("")
				|| UserPwd.equals("")) {
			return null;
		}
		DayInfo day = DayInfo.getInfo();
		ResultModel model = null;
		UserNo = URLEncoder.encode(UserNo);
		String strUrl = ConfigInfo.http_base_person_url
				+ ConfigInfo.http_login_url;
		ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

		KeyInfo key1 = new KeyInfo();
		key1.key = "phone";
		key1.value = UserNo;
		args.add(key1);

		// As in getYanZhengMa, only the phone is signed here; login_type, password and the client
		// fields follow it unsigned.
		String sign = getSigin(day.getIntTime(), args);

		KeyInfo key2 = new KeyInfo();
		key2.key = "login_type";
		key2.value = ConfigInfo.http_type;
		args.add(key2);

		KeyInfo key3 = new KeyInfo();
		key3.key = "password";
		key3.value = UserPwd;
		args.add(key3);

		KeyInfo key4 = new KeyInfo();
		key4.key = "sign";
		key4.value = sign;
		args.add(key4);

		KeyInfo key5 = new KeyInfo();
		key5.key = "clienttype";
		key5.value = ConfigInfo.http_from;
		args.add(key5);

		KeyInfo key6 = new KeyInfo();
		key6.key = "ver";
		key6.value = ConfigInfo.http_version;
		args.add(key6);

		KeyInfo key10 = new KeyInfo();
		key10.key = "usertype";
		key10.value = ConfigInfo.http_type;
		args.add(key10);

		KeyInfo key7 = new KeyInfo();
		key7.key = "time";
		key7.value = "" + day.getIntTime();
		args.add(key7);

		String posdata = getInfo(args);
		// The encoded phone is stored before the request runs, so it stays saved even when login
		// fails or Updata returns null. getAgrs and getRequestUrlInfo later send this stored
		// value.
		ShareInfoManager.setUserPhone(context, UserNo);
		model = Updata(strUrl, posdata);

		return model;
	}

	/**
	 * Same request shape as Login, with the extra note field carrying noeCode. It is validated
	 * only on phone and password, so a null noeCode reaches getInfo and is sent as the string
	 * "null".
	 */
	public static ResultModel Regist(Context context, String UserNo,
			String UserPwd, String noeCode) {

		if (UserNo == null || UserPwd == null || UserNo.equals("")
				|| UserPwd.equals("")) {
			return null;
		}
		DayInfo day = DayInfo.getInfo();
		ResultModel model = null;
		UserNo = URLEncoder.encode(UserNo);
		String strUrl = ConfigInfo.http_base_person_url
				+ ConfigInfo.http_regist_url;
		ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

		KeyInfo key1 = new KeyInfo();
		key1.key = "phone";
		key1.value = UserNo;
		args.add(key1);

		// Signature over the phone only, taken before login_type, note and password are appended.
		String sign = getSigin(day.getIntTime(), args);

		KeyInfo key2 = new KeyInfo();
		key2.key = "login_type";
		key2.value = ConfigInfo.http_type;
		args.add(key2);

		KeyInfo key3 = new KeyInfo();
		key3.key = "note";
		key3.value = noeCode;
		args.add(key3);

		KeyInfo key4 = new KeyInfo();
		key4.key = "password";
		key4.value = UserPwd;
		args.add(key4);

		KeyInfo key5 = new KeyInfo();
		key5.key = "sign";
		key5.value = sign;
		args.add(key5);

		KeyInfo key6 = new KeyInfo();
		key6.key = "clienttype";
		key6.value = ConfigInfo.http_from;
		args.add(key6);

		KeyInfo key7 = new KeyInfo();
		key7.key = "ver";
		key7.value = ConfigInfo.http_version;
		args.add(key7);

		KeyInfo key10 = new KeyInfo();
		key10.key = "usertype";
		key10.value = ConfigInfo.http_type;
		args.add(key10);

		KeyInfo key8 = new KeyInfo();
		key8.key = "time";
		key8.value = "" + day.getIntTime();
		args.add(key8);

		String posdata = getInfo(args);
		// Overwrites the stored phone with this encoded number before the result is known, exactly
		// as Login does.
		ShareInfoManager.setUserPhone(context, UserNo);
		model = Updata(strUrl, posdata);
		return model;
	}

	/**
	 * Request body is identical in field order to Regist; only the endpoint, http_findpwd_url,
	 * differs.
	 */
	public static ResultModel FindPwd(Context context, String UserNo,
			String UserPwd, String noeCode) {

		if (UserNo == null || UserPwd == null || UserNo.equals("")
				|| UserPwd.equals("")) {
			return null;
		}
		DayInfo day = DayInfo.getInfo();
		ResultModel model = null;
		UserNo = URLEncoder.encode(UserNo);
		String strUrl = ConfigInfo.http_base_person_url
				+ ConfigInfo.http_findpwd_url;
		ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

		KeyInfo key1 = new KeyInfo();
		key1.key = "phone";
		key1.value = UserNo;
		args.add(key1);

		String sign = getSigin(day.getIntTime(), args);

		KeyInfo key2 = new KeyInfo();
		key2.key = "login_type";
		key2.value = ConfigInfo.http_type;
		args.add(key2);

		KeyInfo key3 = new KeyInfo();
		key3.key = "note";
		key3.value = noeCode;
		args.add(key3);

		KeyInfo key4 = new KeyInfo();
		key4.key = "password";
		key4.value = UserPwd;
		args.add(key4);

		KeyInfo key5 = new KeyInfo();
		key5.key = "sign";
		key5.value = sign;
		args.add(key5);

		KeyInfo key6 = new KeyInfo();
		key6.key = "clienttype";
		key6.value = ConfigInfo.http_from;
		args.add(key6);

		KeyInfo key7 = new KeyInfo();
		key7.key = "ver";
		key7.value = ConfigInfo.http_version;
		args.add(key7);

		KeyInfo key10 = new KeyInfo();
		key10.key = "usertype";
		key10.value = ConfigInfo.http_type;
		args.add(key10);

		KeyInfo key8 = new KeyInfo();
		key8.key = "time";
		key8.value = "" + day.getIntTime();
		args.add(key8);
		String posdata = getInfo(args);
		// Also replaces the stored phone, so later token-based calls use this number.
		ShareInfoManager.setUserPhone(context, UserNo);
		model = Updata(strUrl, posdata);
		return model;
	}

	/**
	 * Produces a URL query string carrying the same auth fields that getRequestUrlInfo puts in
	 * JSON. It is used where the body is raw bytes, as in submitUserHeadData. Values are joined as
	 * stored and are not encoded here; the phone arrives already URL-encoded if Login, Regist or
	 * FindPwd saved it.
	 */
	public static String getAgrs(Context context) {

		DayInfo day = DayInfo.getInfo();
		

		String sign = getSigin(context, day.getIntTime());
		String token = ShareInfoManager.getToken(context);
		String phone = ShareInfoManager.getUserPhone(context);
		String args = "phone=" + phone + "&token=" + token + "&sign=" + sign
				+ "&clienttype=" + ConfigInfo.http_from + "&ver="
				+ ConfigInfo.http_version + "&usertype="
				+ ConfigInfo.http_type + "&time=" + day.getIntTime();

		return args;
	}

	/**
	 * Appends phone, token, sign and the client fields to the end of the caller's own list, so the
	 * caller's pairs always come first in the JSON. The list is modified in place, so passing the
	 * same list twice would send every auth field twice.
	 */
	public static String getRequestUrlInfo(Context context,
			ArrayList<KeyInfo> args) {
		DayInfo day = DayInfo.getInfo();

		// This signature covers the token, not the caller's fields, so endpoint data built before
		// this call is not part of it.
		String sign = getSigin(context, day.getIntTime());
		String token = ShareInfoManager.getToken(context);
		String phone = ShareInfoManager.getUserPhone(context);

		KeyInfo key3 = new KeyInfo();
		key3.key = "phone";
		key3.value = phone;
		args.add(key3);

		KeyInfo key4 = new KeyInfo();
		key4.key = "token";
		key4.value = token;
		args.add(key4);

		KeyInfo key6 = new KeyInfo();
		key6.key = "sign";
		key6.value = sign;
		args.add(key6);

		KeyInfo key7 = new KeyInfo();
		key7.key = "clienttype";
		key7.value = ConfigInfo.http_from;
		args.add(key7);

		KeyInfo key8 = new KeyInfo();
		key8.key = "ver";
		key8.value = ConfigInfo.http_version;
		args.add(key8);

		KeyInfo key9 = new KeyInfo();
		key9.key = "usertype";
		key9.value = ConfigInfo.http_type;
		args.add(key9);

		KeyInfo key10 = new KeyInfo();
		key10.key = "time";
		key10.value = "" + day.getIntTime();
		args.add(key10);

		String posdata = getInfo(args);
		return posdata;
	}

	/**
	 * Every exception is caught and printed, so the caller sees only null for a failed build, a
	 * failed send or an unparsable reply.
	 */
	public static ResultModel getUserInfo(Context context) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			String strUrl = ConfigInfo.http_base_person_url
					+ ConfigInfo.http_getUserInfo_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * city_name goes in the body next to the auth fields and is not part of the signature.
	 */
	public static ResultModel getPrice(Context context,String city_name) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();
			key3.key = "city_name";
			key3.value = city_name;
			args.add(key3);
			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_getPrice_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Flattens an OrderModel into one request. A null lxUser, faHuoUser, shouHuoUser, startAddr,
	 * endAddr, yunSongTime, orderTime or fee raises a NullPointerException, which the outer catch
	 * turns into a null return.
	 */
	public static ResultModel upOrder(Context context, OrderModel order) {

		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();
			key3.key = "order_people";
			key3.value = order.lxUser.UserName;
			args.add(key3);

			KeyInfo key4 = new KeyInfo();
			key4.key = "order_phone";
			key4.value = order.lxUser.UserPhone;
			args.add(key4);

			KeyInfo key5 = new KeyInfo();
			key5.key = "start_people";
			key5.value = order.faHuoUser.UserName;
			args.add(key5);

			KeyInfo key6 = new KeyInfo();
			key6.key = "start_phone";
			key6.value = order.faHuoUser.UserPhone;
			args.add(key6);

			KeyInfo key7 = new KeyInfo();
			key7.key = "start_address";
			key7.value = order.startAddr.addr;
			args.add(key7);

			KeyInfo key8 = new KeyInfo();
			key8.key = "start_remark";
			key8.value = order.startAddr.remark;
			args.add(key8);

			KeyInfo key9 = new KeyInfo();
			key9.key = "start_lat";
			key9.value = order.startAddr.lat;
			args.add(key9);

			KeyInfo key10 = new KeyInfo();
			key10.key = "start_lng";
			key10.value = order.startAddr.lng;
			args.add(key10);

			KeyInfo key11 = new KeyInfo();
			key11.key = "end_people";
			key11.value = order.shouHuoUser.UserName;
			args.add(key11);

			KeyInfo key12 = new KeyInfo();
			key12.key = "end_phone";
			key12.value = order.shouHuoUser.UserPhone;
			args.add(key12);

			KeyInfo key13 = new KeyInfo();
			key13.key = "end_address";
			key13.value = order.endAddr.addr;
			args.add(key13);

			KeyInfo key14 = new KeyInfo();
			key14.key = "end_remark";
			key14.value = order.endAddr.remark;
			args.add(key14);

			KeyInfo key15 = new KeyInfo();
			key15.key = "end_lat";
			key15.value = order.endAddr.lat;
			args.add(key15);

			KeyInfo key16 = new KeyInfo();
			key16.key = "end_lng";
			key16.value = order.endAddr.lng;
			args.add(key16);

			KeyInfo key17 = new KeyInfo();
			key17.key = "start_lal";
			// start_lal joins the coordinates as "lat:lng", so lat 31.2 and lng 121.5 give
			// "31.2:121.5", sent alongside the separate start_lat and start_lng fields.
			key17.value = order.startAddr.lat + ":" + order.startAddr.lng;
			args.add(key17);

			KeyInfo key18 = new KeyInfo();
			key18.key = "end_lal";
			key18.value = order.endAddr.lat + ":" + order.endAddr.lng;
			args.add(key18);

			KeyInfo key19 = new KeyInfo();
			key19.key = "order_type";
			key19.value = "" + order.type;
			args.add(key19);

			KeyInfo key20 = new KeyInfo();
			key20.key = "car_type";
			key20.value = "" + order.carType;
			args.add(key20);

			KeyInfo key21 = new KeyInfo();
			key21.key = "haulage_time";
			key21.value = order.yunSongTime.dateTimeInfo;
			args.add(key21);

			KeyInfo key22 = new KeyInfo();
			key22.key = "rest_thing";
			key22.value = order.info;
			args.add(key22);

			KeyInfo key23 = new KeyInfo();
			key23.key = "order_remark";
			key23.value = order.remark;
			args.add(key23);

			KeyInfo key24 = new KeyInfo();
			key24.key = "order_money";
			key24.value = StringHelper.ConvertToMoney(order.fee.money);
			args.add(key24);

			KeyInfo key25 = new KeyInfo();
			key25.key = "order_pay";
			key25.value = order.fee.payType + "";
			args.add(key25);

			KeyInfo key26 = new KeyInfo();
			key26.key = "order_coupon";
			key26.value = order.fee.youHuiID;
			args.add(key26);

			KeyInfo key27 = new KeyInfo();
			key27.key = "reality_money";
			key27.value = StringHelper.ConvertToMoney(order.fee.payMoney);
			args.add(key27);

			KeyInfo key28 = new KeyInfo();
			key28.key = "order_time";
			key28.value = order.orderTime.dateTimeInfo;
			args.add(key28);

			KeyInfo key29 = new KeyInfo();
			key29.key = "order_ourney";
			key29.value = "" + order.fee.distance;
			args.add(key29);

			KeyInfo key30 = new KeyInfo();
			key30.key = "is_cold";
			key30.value = order.huanjingtype + "";
			args.add(key30);

			KeyInfo key31 = new KeyInfo();
			key31.key = "cargo";
			// Builds one comma-separated cargo text. For example, title Box, weight 5, net 2 and
			// num 3 give "Box,5KG,2立方米,3件".
			key31.value = order.title + "," + order.weight + "KG,"
					+ order.net + "立方米," + order.num + "件";
			args.add(key31);
			KeyInfo key33 = new KeyInfo();

			key33.key = "ismysiji";
			key33.value = order.isMySiJi + "";
			args.add(key33);
			KeyInfo key32 = new KeyInfo();

			key32.key = "label";
			key32.value = order.labelText + "";
			args.add(key32);
			String strUrl = null;
			// Only the endpoint changes with the order type: 2 and 3 each select their own upload
			// path, and every other value, including unexpected ones, falls to
			// http_upZhenCheOrderInfo_url.
			if (order.type == 2) {
				strUrl = ConfigInfo.http_base_upload_url
						+ ConfigInfo.http_upShunFengOrderInfo_url;
			} else if (order.type == 3) {
				strUrl = ConfigInfo.http_base_upload_url
						+ ConfigInfo.http_upKuaiDiOrderInfo_url;
			} else {
				strUrl = ConfigInfo.http_base_upload_url
						+ ConfigInfo.http_upZhenCheOrderInfo_url;
			}

			String posdata = getRequestUrlInfo(context, args);

			return Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a package pickup request from a single sender's details plus an express value.
	 * order_time comes from the device clock via DayInfo, not from any caller-supplied time.
	 */
	public static ResultModel upBaoGuo(Context context, UserModel user,
			String express) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();
			key3.key = "start_people";
			key3.value = user.UserName;
			args.add(key3);

			KeyInfo key4 = new KeyInfo();
			key4.key = "start_phone";
			key4.value = user.UserPhone;
			args.add(key4);

			KeyInfo key5 = new KeyInfo();
			key5.key = "start_address";
			key5.value = user.UserAddr;
			args.add(key5);

			KeyInfo key6 = new KeyInfo();
			key6.key = "start_remark";
			key6.value = user.UserRemark;
			args.add(key6);

			KeyInfo key7 = new KeyInfo();
			key7.key = "express";
			key7.value = express;
			args.add(key7);

			DayInfo day = DayInfo.getInfo();
			KeyInfo key8 = new KeyInfo();
			key8.key = "order_time";
			key8.value = day.getLongDate();
			args.add(key8);

			KeyInfo key9 = new KeyInfo();
			key9.key = "start_lat";
			key9.value = user.UserLat;
			args.add(key9);

			KeyInfo key10 = new KeyInfo();
			key10.key = "start_lng";
			key10.value = user.UserLng;
			args.add(key10);

			KeyInfo key11 = new KeyInfo();
			key11.key = "start_lal";
			key11.value = user.UserLat + ":" + user.UserLng;
			args.add(key11);

			String strUrl = ConfigInfo.http_base_upload_url
					+ ConfigInfo.http_upBaoGuoOrderInfo_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;

	}

	/**
	 * The same status goes out under both status and order_status, and the order type under both
	 * order_type and type. Both copies are always equal, whichever key the endpoint reads.
	 */
	public static ResultModel upOrderStatus(Context context,
			String order_num, int order_type, int status, String remark) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key2 = new KeyInfo();
			key2.key = "order_num";
			key2.value = order_num;
			args.add(key2);

			KeyInfo key3 = new KeyInfo();
			key3.key = "status";
			key3.value = "" + status;
			args.add(key3);

			KeyInfo key6 = new KeyInfo();
			key6.key = "order_status";
			key6.value = "" + status;
			args.add(key6);

			KeyInfo key4 = new KeyInfo();
			key4.key = "order_type";
			key4.value = "" + order_type;
			args.add(key4);

			KeyInfo key7 = new KeyInfo();
			key7.key = "type";
			key7.value = "" + order_type;
			args.add(key7);

			KeyInfo key5 = new KeyInfo();
			key5.key = "remark";
			key5.value = remark;
			args.add(key5);

			String strUrl = ConfigInfo.http_base_driver_url
					+ ConfigInfo.http_changeOrderstatus_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Sends only the auth fields, since the caller list stays empty before getRequestUrlInfo fills
	 * it.
	 */
	public static ResultModel getCoupon(Context context) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			String strUrl = ConfigInfo.http_base_person_url
					+ ConfigInfo.http_getYouHuiJuan_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * The status is sent under two keys, as in upOrderStatus, and the page number is sent under
	 * the key pindex.
	 */
	public static ResultModel getOrderList(Context context, int status,
			int pindx) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();

			key3.key = "order_status";
			key3.value = "" + status;
			args.add(key3);

			KeyInfo key6 = new KeyInfo();
			key6.key = "status";
			key6.value = "" + status;
			args.add(key6);

			KeyInfo key4 = new KeyInfo();
			key4.key = "pindex";
			key4.value = "" + pindx;
			args.add(key4);

			String strUrl = ConfigInfo.http_base_upload_url
					+ ConfigInfo.http_getOrderList_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * orderNum is prefixed with an empty string, so a null order number is sent as the text null
	 * instead of failing.
	 */
	public static ResultModel getOrderDetail(Context context,
			String orderNum, int type) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();

			key3.key = "order_num";
			key3.value = "" + orderNum;
			args.add(key3);

			KeyInfo key4 = new KeyInfo();
			key4.key = "order_type";
			key4.value = "" + type;
			args.add(key4);

			KeyInfo key6 = new KeyInfo();
			key6.key = "type";
			key6.value = "" + type;
			args.add(key6);

			String strUrl = ConfigInfo.http_base_upload_url
					+ ConfigInfo.http_getOrderInfo_url;

			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static ResultModel getDriverInfo(Context context, String phone) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();
			key3.key = "driver_phone";
			key3.value = phone;
			args.add(key3);

			String strUrl = ConfigInfo.http_base_driver_url
					+ ConfigInfo.http_getDriverinfo_url;
			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static ResultModel getDriverList(Context context, int pindex) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();

			key3.key = "pindex";
			key3.value = "" + pindex;
			args.add(key3);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_getSiJiList_url;
			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * type is duplicated into order_type. The path http_shouchangsiji_url is joined to the driver
	 * base URL here, while upShouChangSijiStatus joins the same path to the action base URL.
	 */
	public static ResultModel driverCollect(Context context,
			String driver_phone, int type) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();

			key3.key = "driver_phone";
			key3.value = driver_phone;
			args.add(key3);

			KeyInfo key6 = new KeyInfo();
			key6.key = "type";
			key6.value = "" + type;
			args.add(key6);

			KeyInfo key4 = new KeyInfo();
			key4.key = "order_type";
			key4.value = "" + type;
			args.add(key4);

			String strUrl = ConfigInfo.http_base_driver_url
					+ ConfigInfo.http_shouchangsiji_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static ResultModel getMsgList(Context context, int pindex) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
			KeyInfo key3 = new KeyInfo();
			key3.key = "pindex";
			key3.value = "" + pindex;
			args.add(key3);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_getNotesList_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Sends only the auth fields, under the action base URL.
	 */
	public static ResultModel getYaoQingUser(Context context) {
		ResultModel model = null;
		try {

			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_getYaoQingUserList_url;
			String posdata = getRequestUrlInfo(context, args);
			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static ResultModel getKaiPiaoList(Context context, int pindex) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key4 = new KeyInfo();
			key4.key = "pindex";
			key4.value = "" + pindex;
			args.add(key4);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_getKaiPiaoList_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Each field is prefixed with an empty string, so null invoice fields become the text null.
	 * order_num_array is sent as whatever string form that field has.
	 */
	public static ResultModel upKaiPiaoInfo(Context context, KaiPiaoModel info) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key1 = new KeyInfo();
			key1.key = "bill_mail";
			key1.value = "" + info.bill_mail;
			args.add(key1);

			KeyInfo key2 = new KeyInfo();
			key2.key = "bill_money";
			key2.value = "" + info.bill_money;
			args.add(key2);

			KeyInfo key3 = new KeyInfo();
			key3.key = "bill_no";
			key3.value = "" + info.bill_no;
			args.add(key3);

			KeyInfo key4 = new KeyInfo();
			key4.key = "bill_addr";
			key4.value = "" + info.bill_addr;
			args.add(key4);

			KeyInfo key5 = new KeyInfo();
			key5.key = "bill_status";
			key5.value = "" + info.bill_status;
			args.add(key5);

			KeyInfo key6 = new KeyInfo();
			key6.key = "bill_title";
			key6.value = "" + info.bill_title;
			args.add(key6);

			KeyInfo key7 = new KeyInfo();
			key7.key = "order_num_array";
			key7.value = "" + info.order_num_array;
			args.add(key7);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_upKaiPiaoInfo_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static ResultModel getAdviceList(Context context) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			String strUrl = ConfigInfo.http_base_scrappy_url
					+ ConfigInfo.http_getAdvice_list_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * The level argument goes out as grade, and type is duplicated into order_type and type, so a
	 * caller passing level 5 and type 1 sends grade "5", order_type "1" and type "1".
	 */
	public static ResultModel upComment(Context context, String order_num,
			int type, String phone, int level, String info) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key1 = new KeyInfo();
			key1.key = "order_num";
			key1.value = "" + order_num;
			args.add(key1);

			KeyInfo key2 = new KeyInfo();
			key2.key = "driver_phone";
			key2.value = "" + phone;
			args.add(key2);

			KeyInfo key3 = new KeyInfo();
			key3.key = "order_type";
			key3.value = "" + type;
			args.add(key3);

			KeyInfo key7 = new KeyInfo();
			key7.key = "type";
			key7.value = "" + type;
			args.add(key7);

			KeyInfo key4 = new KeyInfo();
			key4.key = "grade";
			key4.value = "" + level;
			args.add(key4);

			KeyInfo key5 = new KeyInfo();
			key5.key = "info";
			key5.value = "" + info;
			args.add(key5);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_commentSiJi_url;

			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Only the advice content is sent, under the scrappy base URL used also by getAdviceList.
	 */
	public static ResultModel upAdvice(Context context, AdviceModel info) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key1 = new KeyInfo();
			key1.key = "content";
			key1.value = "" + info.Content;
			args.add(key1);

			String strUrl = ConfigInfo.http_base_scrappy_url
					+ ConfigInfo.http_upAdvice_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Picture and gender are each sent twice, as img and user_img and as sex and user_sex, with
	 * identical values.
	 */
	public static ResultModel upUserInfo(Context context, UserModel info) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key1 = new KeyInfo();
			key1.key = "img";
			key1.value = "" + info.UserPic;
			args.add(key1);

			KeyInfo key2 = new KeyInfo();
			key2.key = "sex";
			key2.value = "" + info.UserGender;
			args.add(key2);

			KeyInfo key3 = new KeyInfo();
			key3.key = "user_name";
			key3.value = "" + info.UserName;
			args.add(key3);

			KeyInfo key4 = new KeyInfo();
			key4.key = "user_img";
			key4.value = "" + info.UserPic;
			args.add(key4);

			KeyInfo key5 = new KeyInfo();
			key5.key = "user_sex";
			key5.value = "" + info.UserGender;
			args.add(key5);

			String strUrl = ConfigInfo.http_base_person_url
					+ ConfigInfo.http_upUserInfo_url;
			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Shared POST-and-parse step behind nearly every method. It returns null when WebClient yields
	 * no bytes, when the reply is empty and when the reply is not a JSON object. Only
	 * UnsupportedEncodingException is caught here, so other runtime exceptions reach the caller.
	 */
	public static ResultModel Updata(String strUrl, String posdata) {
		ResultModel model = null;
		try {
			WebClient c = new WebClient();
			// Every body from getInfo is JSON text, so the content type is fixed before any data
			// is attached.
			c.type = "application/json";
			byte[] datas = null;
			// An empty or null body leaves datas null, so downBytes receives no payload; the URL
			// is logged only when a body exists.
			if (posdata != null && !posdata.equals("")) {
				Log.i("url", strUrl);
				datas = posdata.getBytes("utf-8");
			}

			byte[] data = c.downBytes(strUrl, datas);
			if (data != null) {
				// The reply bytes are decoded with the platform default charset, while the request
				// body is encoded explicitly as UTF-8.
				String info = new String(data);
				if (!info.equals("")) {
					try {
						Log.i("Updata", info);
						// Only a top-level JSON object parses; a JSON array or plain text throws
						// JSONException here and leaves the result null.
						model = ResultModel.parseInfo(new JSONObject(info));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Unlike the other token-based getters, this method has no try block. An exception from
	 * getRequestUrlInfo or Updata propagates to the caller instead of becoming null.
	 */
	public static ResultModel getAd(Context context) {

		ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();
		String strUrl = ConfigInfo.http_base_person_url
				+ ConfigInfo.http_getAdInfo_url;
		String posdata = getRequestUrlInfo(context, args);
		ResultModel result = Updata(strUrl, posdata);

		return result;
	}

	/**
	 * Uploads raw image bytes. Because the body is not JSON, the auth fields travel in the query
	 * string built by getAgrs. The URL is http_upImg_url alone, with no base URL prefix.
	 */
	public static ResultModel submitUserHeadData(Context context, byte[] datas) {

		WebClient c = new WebClient();
		c.type = "application/octet-stream";

		byte[] data = c.downBytes(ConfigInfo.http_upImg_url + "?"
				+ getAgrs(context), datas);
		// A null reply, an empty reply and a non-object JSON reply each fall through to the final
		// null return.
		if (data != null) {
			String info = new String(data);
			try {
				if (!info.equals("")) {
					try {
						Log.i("Updata", info);
						ResultModel res = ResultModel.parseInfo(new JSONObject(
								info));
						return res;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;

	}

	/**
	 * The status argument is sent under the key action, and the endpoint is the collection path
	 * joined to the action base URL.
	 */
	public static ResultModel upShouChangSijiStatus(Context context,
			String phone, int status, String remark) {
		ResultModel model = null;
		try {
			ArrayList<KeyInfo> args = new ArrayList<KeyInfo>();

			KeyInfo key1 = new KeyInfo();
			key1.key = "driver_phone";
			key1.value = phone;
			args.add(key1);

			KeyInfo key2 = new KeyInfo();
			key2.key = "action";
			key2.value = "" + status;
			args.add(key2);

			KeyInfo key3 = new KeyInfo();
			key3.key = "remark";
			key3.value = remark;
			args.add(key3);

			String strUrl = ConfigInfo.http_base_action_url
					+ ConfigInfo.http_shouchangsiji_url;

			String posdata = getRequestUrlInfo(context, args);

			model = Updata(strUrl, posdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
