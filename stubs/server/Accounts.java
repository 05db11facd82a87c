// Part of the replacement server standing in for the app's backend: user accounts (SMS codes, register, login,
// passwords, profile, real-name auth, uploads, invites, devices) and the trade messages. In memory only;
// SMS codes are printed to the server's log, as no SMS can be sent.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static server.RestServer.fail;
import static server.RestServer.ok;

public final class Accounts {

	static final class User {
		String phone;
		String userName;
		String password;
		String inviteCode;
		String inviter;
		String regDate;
		String realName = "";
		String idCard = "";
		String address = "";
		String avatarFile;
		byte[] avatar;
		int avatarNo;
		final Map<String, byte[]> idPhotos = new HashMap<>();
		double withdrawn;
	}

	private static final class Sms {
		String code;
		long expires;
	}

	private static final class Msg {
		long id;
		String customerNo, title, content, time;
		boolean read;
	}

	private static final long SMS_LIFE = 10 * 60 * 1000L;
	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Sms> sms = new HashMap<>();
	private static final Map<String, JSONObject> devices = new HashMap<>();
	private static final List<Msg> messages = new ArrayList<>();
	private static final Random random = new Random();
	private static long nextMsgId = 1;

	private Accounts() {
	}

	// ---- API for the other parts of the server ----

	public static boolean exists(String customerNo) {
		return user(customerNo) != null;
	}

	/** Real name if set, else the masked phone. */
	public static synchronized String name(String customerNo) {
		User u = user(customerNo);
		if (u != null && !u.realName.isEmpty()) {
			return u.realName;
		}
		return mask(customerNo);
	}

	/** Adds an unread message that /rest/trademessage/query shows. */
	public static synchronized void postTradeMessage(String customerNo, String title, String content) {
		Msg m = new Msg();
		m.id = nextMsgId++;
		m.customerNo = customerNo;
		m.title = title;
		m.content = content;
		m.time = time("yyyy-MM-dd HH:mm:ss");
		messages.add(m);
	}

	/** The user, or null (also for a null number: no user is stored under null). */
	static synchronized User user(String customerNo) {
		return users.get(customerNo);
	}

	static synchronized byte[] avatar(String file) {
		for (User u : users.values()) {
			if (file.equals(u.avatarFile)) {
				return u.avatar;
			}
		}
		return null;
	}

	static String avatarUrl(User u) {
		return u.avatarFile == null ? "" : RestServer.baseUrl() + "/caopanjia/images/" + u.avatarFile;
	}

	static String mask(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone == null ? "" : phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** Now in Shanghai time, as the contest stamps its orders. */
	static String time(String pattern) {
		return ZonedDateTime.now(Market.ZONE).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}

	static double num(Object o) {
		if (o == null) {
			return 0;
		}
		try {
			return Double.parseDouble(o.toString().replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The contest's simulated account ("ename") of this user, or "". */
	static String ename(String customerNo) {
		JSON d = RestServer.call("/rest/mimic/matching/getName", req("customer_no", customerNo));
		String e = d instanceof JSONObject ? ((JSONObject) d).getString("ename") : null;
		return e == null ? "" : e;
	}

	/** getMimicDetails of the running phase (the contest's default), empty when the user has no contest account. */
	static JSONObject contestDetails(String customerNo) {
		JSON d = RestServer.call("/rest/mimic/matching/getMimicDetails", req("customer_no", customerNo));
		return d instanceof JSONObject ? (JSONObject) d : new JSONObject();
	}

	static JSONObject req(String... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	// ---- endpoints ----

	static void register() {
		RestServer.route("/rest/sendsms/register", r -> sendSms(r, true));
		RestServer.route("/rest/sendsms/findpwd", r -> sendSms(r, false));
		RestServer.route("/rest/customer/register", Accounts::registerUser);
		RestServer.route("/rest/customer/login", Accounts::login);
		RestServer.route("/rest/customer/loginpwd/reset", Accounts::resetPwd);
		RestServer.route("/rest/customer/loginpwd/update", Accounts::updatePwd);
		RestServer.route("/rest/customer/detail", Accounts::detail);
		RestServer.route("/rest/customer/detail/update", Accounts::updateDetail);
		RestServer.route("/rest/customer/realauth", Accounts::realAuth);
		RestServer.route("/rest/customer/upload/headimg", Accounts::uploadHead);
		RestServer.route("/rest/authinfo/uploadImage", Accounts::uploadIdPhoto);
		RestServer.route("/rest/mimic/matching/getInvites", Accounts::invites);
		RestServer.route("/rest/user/custList", Accounts::friends);
		RestServer.route("/rest/device/save", Accounts::saveDevice);
		RestServer.route("/rest/trademessage/query", Accounts::queryMessages);
		RestServer.route("/rest/trademessage/setRead", Accounts::readMessages);
		RestServer.route("/rest/trademessage/del", Accounts::deleteMessage);
	}

	private static synchronized Object sendSms(JSONObject r, boolean forRegister) {
		String phone = r.getString("phone");
		if (phone == null || !phone.matches("\\d{11}")) {
			return fail("请输入正确的手机号");
		}
		if (forRegister && users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (!forRegister && !users.containsKey(phone)) {
			return fail("该手机号未注册");
		}
		Sms s = new Sms();
		s.code = String.format(Locale.US, "%04d", random.nextInt(10000));
		s.expires = System.currentTimeMillis() + SMS_LIFE;
		sms.put((forRegister ? "register:" : "findpwd:") + phone, s);
		System.out.println("[SMS] to " + phone + ": 您的验证码是" + s.code + "，10分钟内有效。");
		return ok(null);
	}

	/** Checks and uses up the SMS code; returns an error message or null. */
	private static String useSms(String key, String code) {
		Sms s = sms.get(key);
		if (s == null || System.currentTimeMillis() > s.expires) {
			return "验证码已失效，请重新获取";
		}
		if (!s.code.equals(code)) {
			return "验证码错误";
		}
		sms.remove(key);
		return null;
	}

	private static synchronized Object registerUser(JSONObject r) {
		String phone = r.getString("phone");
		String pwd = r.getString("login_password");
		String invite = r.getString("invite_code");
		if (phone == null || !phone.matches("\\d{11}")) {
			return fail("请输入正确的手机号");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		String inviter = null;
		if (invite != null && !invite.isEmpty()) {
			for (User u : users.values()) {
				if (u.inviteCode.equalsIgnoreCase(invite)) {
					inviter = u.phone;
				}
			}
			if (inviter == null) {
				return fail("邀请码不存在");
			}
		}
		String err = useSms("register:" + phone, r.getString("message_code"));
		if (err != null) {
			return fail(err);
		}
		User u = new User();
		u.phone = phone;
		u.userName = r.getString("user_name") == null ? phone : r.getString("user_name");
		u.password = pwd;
		u.inviter = inviter;
		u.inviteCode = newInviteCode();
		u.regDate = time("yyyy-MM-dd");
		users.put(phone, u);
		return ok(null);
	}

	private static String newInviteCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				sb.append(chars.charAt(random.nextInt(chars.length())));
			}
			boolean used = false;
			for (User u : users.values()) {
				used |= u.inviteCode.equals(sb.toString());
			}
			if (!used) {
				return sb.toString();
			}
		}
	}

	private static Object login(JSONObject r) {
		String no = r.getString("customer_no");
		User u = user(no);
		if (u == null) {
			return fail("该用户不存在");
		}
		JSONObject d = new JSONObject();
		synchronized (Accounts.class) {
			if (!u.password.equals(r.getString("login_password"))) {
				return fail("密码错误");
			}
			d.put("image", avatarUrl(u));
			d.put("name", u.realName);
			d.put("id_card", u.idCard);
		}
		d.put("matchingAccount", ename(no));
		return ok(d);
	}

	private static synchronized Object resetPwd(JSONObject r) {
		String no = r.getString("customer_no");
		User u = users.get(no);
		String pwd = r.getString("login_pwd");
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		String err = useSms("findpwd:" + no, r.getString("message_code"));
		if (err != null) {
			return fail(err);
		}
		u.password = pwd;
		return ok(null);
	}

	private static synchronized Object updatePwd(JSONObject r) {
		User u = users.get(r.getString("customer_no"));
		String pwd = r.getString("new_pwd");
		if (u == null) {
			return fail("该用户不存在");
		}
		if (!u.password.equals(r.getString("old_pwd"))) {
			return fail("原密码错误");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("新密码不能为空");
		}
		u.password = pwd;
		return ok(null);
	}

	private static synchronized Object detail(JSONObject r) {
		User u = users.get(r.getString("customer_no"));
		if (u == null) {
			return fail("该用户不存在");
		}
		JSONObject d = new JSONObject();
		d.put("name", u.realName);
		d.put("home_address", u.address);
		return ok(d);
	}

	private static synchronized Object updateDetail(JSONObject r) {
		User u = users.get(r.getString("phone"));
		if (u == null) {
			return fail("该用户不存在");
		}
		if (!"address".equals(r.getString("target"))) {
			return fail("不支持修改该项");
		}
		String v = r.getString("value");
		if (v == null || v.trim().isEmpty()) {
			return fail("地址不能为空");
		}
		u.address = v.trim();
		return ok(null);
	}

	private static synchronized Object realAuth(JSONObject r) {
		User u = users.get(r.getString("phone"));
		String name = r.getString("name");
		String id = r.getString("idcard");
		if (u == null) {
			return fail("该用户不存在");
		}
		if (!u.realName.isEmpty()) {
			return fail("您已完成实名认证");
		}
		if (name == null || name.trim().isEmpty()) {
			return fail("请输入真实姓名");
		}
		if (id == null || !id.trim().matches("\\d{17}[\\dXx]|\\d{15}")) {
			return fail("身份证号码格式不正确");
		}
		u.realName = name.trim();
		u.idCard = id.trim().toUpperCase(Locale.US);
		return ok(null);
	}

	/** "png" or "jpg" from the file's first bytes, else null. */
	private static String imageType(Object f) {
		if (!(f instanceof byte[])) {
			return null;
		}
		byte[] b = (byte[]) f;
		if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
			return "jpg";
		}
		return null;
	}

	private static synchronized Object uploadHead(JSONObject r) {
		User u = users.get(r.getString("customer_no"));
		String type = imageType(r.get("img"));
		if (u == null) {
			return fail("该用户不存在");
		}
		if (type == null) {
			return fail("请上传PNG或JPG图片");
		}
		u.avatar = (byte[]) r.get("img");
		u.avatarNo++;
		u.avatarFile = u.phone + "_" + u.avatarNo + "." + type;
		JSONObject d = new JSONObject();
		d.put("image", avatarUrl(u));
		return ok(d);
	}

	private static synchronized Object uploadIdPhoto(JSONObject r) {
		User u = users.get(r.getString("customer_no"));
		String side = r.getString("auth_type");
		if (u == null) {
			return fail("该用户不存在");
		}
		if (!"1".equals(side) && !"2".equals(side) && !"3".equals(side)) {
			return fail("证件照类型错误");
		}
		if (imageType(r.get("img")) == null) {
			return fail("请上传PNG或JPG图片");
		}
		u.idPhotos.put(side, (byte[]) r.get("img"));
		return ok(null);
	}

	private static synchronized Object invites(JSONObject r) {
		User u = users.get(r.getString("customer_no"));
		if (u == null) {
			return fail("该用户不存在");
		}
		JSONObject d = new JSONObject();
		d.put("invite_code", u.inviteCode);
		return ok(d);
	}

	private static Object friends(JSONObject r) {
		String no = r.getString("customer_no");
		List<User> invited = new ArrayList<>();
		synchronized (Accounts.class) {
			if (!users.containsKey(no)) {
				return fail("该用户不存在");
			}
			for (User u : users.values()) {
				if (no.equals(u.inviter)) {
					invited.add(u);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (User u : invited) {
			JSONObject details = contestDetails(u.phone);
			JSONObject f = new JSONObject();
			f.put("regdate", u.regDate);
			f.put("name", name(u.phone));
			f.put("matching_money", money(num(details.get("init_money"))));
			list.add(f);
		}
		JSONObject d = new JSONObject();
		d.put("count", list.size());
		d.put("userList", list);
		return ok(d);
	}

	private static synchronized Object saveDevice(JSONObject r) {
		String token = r.getString("device_token");
		if (token == null || token.isEmpty()) {
			return fail("设备号不能为空");
		}
		JSONObject dev = devices.get(token);
		if (dev == null) {
			dev = new JSONObject();
			devices.put(token, dev);
		}
		for (String k : new String[] { "customer_no", "device_type", "device_token", "version_no", "device_detail" }) {
			dev.put(k, r.getString(k));
		}
		dev.put("update_time", time("yyyy-MM-dd HH:mm:ss"));
		return ok(null);
	}

	private static synchronized Object queryMessages(JSONObject r) {
		String no = r.getString("customer_no");
		JSONArray list = new JSONArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Msg m = messages.get(i);
			if (!m.read && m.customerNo.equals(no)) {
				JSONObject o = new JSONObject();
				o.put("id", String.valueOf(m.id));
				o.put("title", m.title);
				o.put("content", m.content);
				o.put("create_date", m.time);
				list.add(o);
			}
		}
		return ok(list);
	}

	private static synchronized Object readMessages(JSONObject r) {
		String no = r.getString("customer_no");
		for (Msg m : messages) {
			if (m.customerNo.equals(no)) {
				m.read = true;
			}
		}
		return ok(null);
	}

	private static synchronized Object deleteMessage(JSONObject r) {
		String id = r.getString("id");
		for (Iterator<Msg> it = messages.iterator(); it.hasNext();) {
			if (String.valueOf(it.next().id).equals(id)) {
				it.remove();
				return ok(null);
			}
		}
		return fail("消息不存在");
	}
}
