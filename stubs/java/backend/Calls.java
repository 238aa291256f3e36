// Backend replacement: a stand-in for the app's own server, which can't be had here.
// The calls of ../shared/API.md on in-memory state seeded from backend/seed.json: accounts (the SMS gateway
// writes the code to the log), profile, orders and their status, drivers, prices, coupons, messages,
// invites, ads (a plain stand-in answering the seed's ads), feedback and invoices. Callers hold the lock.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each call by name in call(), working only on the in-memory maps and lists that the
 * constructor fills from the seed. The login, register and password-reset calls each store a new
 * random token against the phone, and owns() later checks a token against that map. Calls made
 * after login receive the caller's phone, so order lookups only match orders whose owner field is
 * that phone. A refused call throws Refusal with a code and reason, and envelope() builds the
 * code, status, reason and data reply.
 */
final class Calls {
	/** A call refused: status 0 with this reason. */
	static final class Refusal extends Exception {
		final String code;

		Refusal(String reason) {
			this("400", reason);
		}

		Refusal(String code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	static final Set<String> BEFORE_LOGIN = new HashSet<String>(Arrays.asList(
			"person/sendmsg", "person/loginin", "person/regist", "person/findpwd"));
	private static final Set<String> AFTER_LOGIN = new HashSet<String>(Arrays.asList(
			"person/getinfo", "person/personmsg", "person/upimg", "person/getcoupon", "person/getad",
			"upload/updispatchorder", "upload/upcarpoolorder", "upload/upinexpressmsg", "upload/upspacketmsg",
			"upload/getorderlist", "upload/getorderdetail", "driver/orderfinish", "driver/getdriverinfo",
			"action/getdriverlist", "action/drivercollect", "driver/drivercollect", "action/driverscore",
			"action/getmsglist", "action/getinvitemsg", "action/getinvoice", "action/upinvoice",
			"action/getprice", "scrappy/advice", "scrappy/getadvicelist"));
	// the keys getRequestUrlInfo appends; everything else an upload sends is stored with the order
	private static final Set<String> AUTH_KEYS = new HashSet<String>(Arrays.asList(
			"phone", "token", "sign", "clienttype", "ver", "usertype", "time"));
	private static final String UPLOADS = "http://api.example/public/uploads/";

	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> drivers = new HashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> phone
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> SMS code
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final JSONObject prices;
	private final JSONArray messages, ads;
	private final Random random = new Random();
	private long nextOrder = 10001;
	private int nextFile = 1;

	Calls(JSONObject seed) throws Exception {
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			users.put(a.getJSONObject(i).getString("phone"), a.getJSONObject(i));
		}
		a = seed.getJSONArray("drivers");
		for (int i = 0; i < a.length(); i++) {
			drivers.put(a.getJSONObject(i).getString("driver_phone"), a.getJSONObject(i));
		}
		a = seed.getJSONArray("orders");
		for (int i = 0; i < a.length(); i++) {
			orders.add(a.getJSONObject(i));
			nextOrder = Math.max(nextOrder, Long.parseLong(a.getJSONObject(i).getString("order_num")) + 1);
		}
		JSONObject f = seed.getJSONObject("files");
		for (Iterator<String> it = f.keys(); it.hasNext();) {
			String name = it.next();
			files.put(name, Base64.getDecoder().decode(f.getString(name)));
		}
		prices = seed.getJSONObject("prices");
		messages = seed.getJSONArray("messages");
		ads = seed.getJSONArray("ads");
	}

	static boolean knows(String call) {
		return BEFORE_LOGIN.contains(call) || AFTER_LOGIN.contains(call);
	}

	static JSONObject envelope(String code, int status, String reason, Object data) {
		try {
			JSONObject o = new JSONObject().put("code", code).put("status", status).put("reason", reason);
			return data == null ? o : o.put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String reason, Object data) {
		return envelope("200", 1, reason, data);
	}

	boolean owns(String phone, String token) {
		return phone.equals(tokens.get(token));
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	JSONObject call(String call, String phone, JSONObject in, byte[] body) throws Exception {
		JSONObject user = phone == null ? null : users.get(phone);
		switch (call) {
		case "person/sendmsg": {
			String p = in.optString("phone");
			if (p.isEmpty()) {
				throw new Refusal("手机号不能为空");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p, code);
			BackendServer.LOG.info("SMS code for " + p + ": " + code);
			return ok("验证码已发送", null);
		}
		case "person/loginin": {
			JSONObject u = users.get(in.optString("phone"));
			if (u == null) {
				throw new Refusal("用户不存在");
			}
			if (!u.getString("password").equals(in.optString("password"))) {
				throw new Refusal("密码错误");
			}
			return ok("登录成功", token(u));
		}
		case "person/regist": {
			String p = in.optString("phone");
			if (users.containsKey(p)) {
				throw new Refusal("手机号已注册");
			}
			checkCode(p, in);
			JSONObject u = new JSONObject().put("phone", p).put("password", in.optString("password"))
					.put("user_name", "").put("sex", "").put("img", "").put("integral", "0").put("grade", "0")
					.put("balance", "0.00").put("invitation", String.format("Q%05d", random.nextInt(100000)))
					.put("invitation_ntegral", "0").put("invitation_list", new JSONArray())
					.put("coupons", new JSONArray()).put("collected", new JSONArray())
					.put("advices", new JSONArray());
			users.put(p, u);
			return ok("注册成功", token(u));
		}
		case "person/findpwd": {
			JSONObject u = users.get(in.optString("phone"));
			if (u == null) {
				throw new Refusal("用户不存在");
			}
			checkCode(u.getString("phone"), in);
			u.put("password", in.optString("password"));
			return ok("密码已重置", token(u));
		}
		case "person/getinfo": {
			String sex = user.optString("sex");
			return ok("获取成功", new JSONObject().put("img", user.optString("img"))
					.put("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "")
					.put("user_name", user.optString("user_name")).put("integral", user.optString("integral"))
					.put("grade", user.optString("grade")).put("balance", user.optString("balance")));
		}
		case "person/personmsg": {
			if (in.has("user_name")) {
				user.put("user_name", in.optString("user_name"));
			}
			String sex = in.has("sex") ? in.optString("sex") : in.has("user_sex") ? in.optString("user_sex") : null;
			if (sex != null) {
				user.put("sex", "女".equals(sex) || "2".equals(sex) ? "2" : "男".equals(sex) || "1".equals(sex) ? "1" : "");
			}
			String img = in.has("img") ? in.optString("img") : in.has("user_img") ? in.optString("user_img") : null;
			if (img != null) {
				user.put("img", img);
			}
			return ok("保存成功", null);
		}
		case "person/upimg": {
			if (body.length == 0) {
				throw new Refusal("图片为空");
			}
			boolean png = body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
			String name = "u" + phone + "_" + nextFile++ + (png ? ".png" : ".jpg");
			files.put(name, body);
			user.put("img", UPLOADS + name);
			return ok("上传成功", new JSONObject().put("user_img", UPLOADS + name));
		}
		case "person/getcoupon":
			return ok("获取成功", pick(user.getJSONArray("coupons"), "coupon_id", "coupon_num", "coupon_type",
					"coupon_start_time", "coupon_end_time", "coupon_status"));
		case "person/getad":
			return ok("获取成功", pick(ads, "advertising_img", "advertising_detail"));
		case "upload/updispatchorder":
			return newOrder(phone, in, 1);
		case "upload/upcarpoolorder":
			return newOrder(phone, in, 2);
		case "upload/upinexpressmsg":
			return newOrder(phone, in, 3);
		case "upload/upspacketmsg":
			return newOrder(phone, in, 4);
		case "upload/getorderlist": {
			int status = number(in.has("order_status") ? in.optString("order_status") : in.optString("status"), -2);
			JSONArray list = new JSONArray();
			for (int i = orders.size() - 1; i >= 0 && firstPage(in); i--) {
				JSONObject o = orders.get(i);
				if (o.getString("owner").equals(phone) && (status == -2 || o.getInt("order_status") == status)) {
					list.put(copy(o, "order_num", "start_address", "end_address", "haulage_time", "reality_money",
							"delivery_time", "order_ourney").put("order_type", number(o.optString("order_type"), 0))
							.put("order_status", o.getInt("order_status")));
				}
			}
			return ok("获取成功", list);
		}
		case "upload/getorderdetail": {
			JSONObject o = order(phone, in);
			JSONObject d = drivers.get(o.optString("driver_phone"));
			JSONObject r = copy(o, "order_num", "order_time", "haulage_time", "delivery_time", "start_address",
					"start_lat", "start_lng", "start_remark", "start_people", "start_phone", "end_address",
					"end_lat", "end_lng", "end_remark", "end_people", "end_phone", "order_people", "order_phone",
					"rest_thing", "order_remark", "cargo", "label", "driver_phone");
			r.put("order_type", number(o.optString("order_type"), 0)).put("order_status", o.getInt("order_status"))
					.put("order_pay", number(o.optString("order_pay"), 0)).put("is_cold", number(o.optString("is_cold"), 0));
			r.put("driver_name", d == null ? "" : d.optString("driver_name"))
					.put("order_driver", d == null ? o.optString("express") : d.optString("driver_name"))
					.put("order_plate", d == null ? "" : d.optString("driver_plate"));
			for (String k : new String[] { "now_lat", "now_lng", "now_addr" }) {
				r.put(k, d == null ? "" : d.optString(k));
			}
			return ok("获取成功", r);
		}
		case "driver/orderfinish": {
			JSONObject o = order(phone, in);
			int to = number(in.has("order_status") ? in.optString("order_status") : in.optString("status"), -9);
			int from = o.getInt("order_status");
			if (!(to == -1 && from >= 0 && from <= 2 || to == 3 && from == 2 || to == 4 && from == 3)) {
				throw new Refusal("订单当前状态不能执行此操作");
			}
			o.put("order_status", to);
			if (to == 4) {
				o.put("delivery_time", now());
			}
			return ok(to == -1 ? "订单已取消" : to == 3 ? "已确认发货" : "已确认收货", null);
		}
		case "action/driverscore": {
			JSONObject o = order(phone, in);
			if (o.getInt("order_status") != 4) {
				throw new Refusal("订单当前不能评价");
			}
			int grade = number(in.optString("grade"), Integer.MIN_VALUE);
			if (grade == Integer.MIN_VALUE) {
				throw new Refusal("评分无效");
			}
			o.put("order_status", 5).put("score_grade", grade).put("score_info", in.optString("info"));
			return ok("评价成功", null);
		}
		case "driver/getdriverinfo": {
			JSONObject d = drivers.get(in.optString("driver_phone"));
			if (d == null) {
				throw new Refusal("司机不存在");
			}
			JSONObject r = copy(d, "car_color", "driver_plate", "now_lat", "now_lng", "now_addr");
			return ok("获取成功", r.put("car_type", d.getInt("car_type"))
					.put("driver_order_num", d.getInt("driver_order_num")).put("driver_grade", d.getInt("driver_grade")));
		}
		case "action/getdriverlist": {
			JSONArray list = new JSONArray(), mine = user.getJSONArray("collected");
			for (int i = 0; i < mine.length() && firstPage(in); i++) {
				JSONObject d = drivers.get(mine.getString(i));
				if (d != null) {
					list.put(copy(d, "driver_name", "driver_phone", "driver_img"));
				}
			}
			return ok("获取成功", list);
		}
		case "action/drivercollect":
		case "driver/drivercollect": {
			String action = in.has("action") ? in.optString("action") : in.optString("type");
			if (!"1".equals(action)) {
				throw new Refusal("不支持的操作");
			}
			JSONArray mine = user.getJSONArray("collected"), left = new JSONArray();
			for (int i = 0; i < mine.length(); i++) {
				if (!mine.getString(i).equals(in.optString("driver_phone"))) {
					left.put(mine.getString(i));
				}
			}
			if (left.length() == mine.length()) {
				throw new Refusal("未收藏该司机");
			}
			user.put("collected", left);
			return ok("已取消收藏", null);
		}
		case "action/getmsglist":
			return ok("获取成功", pick(firstPage(in) ? messages : new JSONArray(), "message", "time", "status"));
		case "action/getinvitemsg": {
			JSONArray list = pick(user.getJSONArray("invitation_list"), "user_img", "user_phone");
			return ok("获取成功", new JSONObject().put("invitation", user.optString("invitation"))
					.put("invitation_count", String.valueOf(list.length()))
					.put("invitation_ntegral", user.optString("invitation_ntegral")).put("invitation_list", list));
		}
		case "action/getinvoice": {
			JSONArray off = new JSONArray(), on = new JSONArray();
			for (int i = orders.size() - 1; i >= 0 && firstPage(in); i--) {
				JSONObject o = orders.get(i);
				if (o.getString("owner").equals(phone) && o.getInt("order_status") >= 5) {
					boolean billed = "1".equals(o.optString("is_bill"));
					double money;
					try {
						money = Double.parseDouble(o.optString("reality_money"));
					} catch (NumberFormatException e) {
						money = 0;
					}
					(billed ? on : off).put(copy(o, "order_num", "start_address", "end_address", "bill_title",
							"bill_no", "bill_mail", "delivery_time").put("reality_money", money)
							.put("is_bill", billed ? "1" : "0"));
				}
			}
			return ok("获取成功", new JSONObject().put("bill_issue_off", off).put("bill_issue_on", on));
		}
		case "action/upinvoice": {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (String num : in.optString("order_num_array").split(",")) {
				if (num.trim().isEmpty()) {
					continue;
				}
				JSONObject o = order(phone, num.trim());
				if (o.getInt("order_status") < 5) {
					throw new Refusal("订单未完结");
				}
				if ("1".equals(o.optString("is_bill"))) {
					throw new Refusal("订单已开票");
				}
				chosen.add(o);
			}
			if (chosen.isEmpty()) {
				throw new Refusal("请选择开票订单");
			}
			for (JSONObject o : chosen) {
				o.put("is_bill", "1");
				for (String k : new String[] { "bill_title", "bill_no", "bill_mail", "bill_addr", "bill_status" }) {
					o.put(k, in.optString(k));
				}
			}
			return ok("开票信息已提交", null);
		}
		case "action/getprice": {
			JSONObject table = prices.optJSONObject(in.optString("city_name"));
			return ok("获取成功", new JSONObject((table == null ? prices.getJSONObject("default") : table).toString()));
		}
		case "scrappy/advice":
			user.getJSONArray("advices").put(new JSONObject().put("content", in.optString("content"))
					.put("time", now()).put("status", "0").put("answercontent", "").put("answertime", ""));
			return ok("反馈已提交", null);
		case "scrappy/getadvicelist": {
			JSONArray all = pick(user.getJSONArray("advices"), "content", "time", "status", "answercontent",
					"answertime"), list = new JSONArray();
			for (int i = all.length() - 1; i >= 0; i--) {
				list.put(all.get(i));
			}
			return ok("获取成功", list);
		}
		default:
			throw new Refusal("404", "接口不存在");
		}
	}

	private JSONObject token(JSONObject user) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("phone"));
		return new JSONObject().put("token", token);
	}

	// the SMS code must match the last one made for the phone; it is used up on success
	private void checkCode(String phone, JSONObject in) throws Refusal {
		String code = codes.get(phone);
		if (code == null || !code.equals(in.optString("note"))) {
			throw new Refusal("验证码错误");
		}
		if (in.optString("password").isEmpty()) {
			throw new Refusal("密码不能为空");
		}
		codes.remove(phone);
	}

	private JSONObject newOrder(String phone, JSONObject in, int type) throws Exception {
		JSONObject o = new JSONObject();
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String k = it.next();
			if (!AUTH_KEYS.contains(k)) {
				o.put(k, in.optString(k));
			}
		}
		String num = String.valueOf(nextOrder++);
		o.put("order_num", num).put("owner", phone).put("order_type", String.valueOf(type)).put("order_status", 0);
		orders.add(o);
		return ok("订单提交成功", new JSONObject().put("order_num", num));
	}

	private JSONObject order(String phone, JSONObject in) throws Refusal {
		return order(phone, in.optString("order_num"));
	}

	private JSONObject order(String phone, String num) throws Refusal {
		for (JSONObject o : orders) {
			if (o.optString("order_num").equals(num) && o.optString("owner").equals(phone)) {
				return o;
			}
		}
		throw new Refusal("订单不存在");
	}

	// every list fits on page 0; later pages are empty
	private static boolean firstPage(JSONObject in) {
		return number(in.optString("pindex"), 0) <= 0;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static JSONObject copy(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.optString(k));
		}
		return o;
	}

	private static JSONArray pick(JSONArray from, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < from.length(); i++) {
			a.put(copy(from.getJSONObject(i), keys));
		}
		return a;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
