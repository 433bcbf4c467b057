// Stand-in for the app's backend (part of StubServer): the people. SMS verify codes, register,
// forgotten and changed password, nickname, mobile and head image; feedback, the web pages, version
// info, loan purposes and loan applications (seed lists in qa.json).
package backend;

import static backend.StubServer.act;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.StubServer.User;

class PeopleApi {
	static final String MOBILE = "1\\d{10}";
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

	PeopleApi(StubServer s) {
		JsonObject seed = StubServer.load("qa.json");
		s.route("User/GetVerifyCode", r -> {
			String m = r.s("Mobile");
			int type = r.i("CodeType");
			if (type < 1 || type > 3) return StubServer.bad("CodeType");
			if (!m.matches(MOBILE)) return act(1, "请输入正确的手机号");
			if (type == 1 && s.user(m) != null) return act(1, "该手机号已注册");
			if (type != 1 && s.user(m) == null) return act(1, "该手机号未注册");
			s.newCode(m, type);
			return act(0, "验证码已发送");
		});
		s.route("User/Register", r -> {
			String m = r.s("Mobile");
			if (!m.matches(MOBILE)) return act(1, "请输入正确的手机号");
			if (r.s("Pwd").isEmpty()) return act(1, "请输入您的密码");
			if (s.cityName(r.i("CityId")) == null) return act(1, "请选择您所在城市");
			if (s.user(m) != null) return act(1, "该手机号已注册");
			if (!s.checkCode(m, 1, r.s("VerifyCode"))) return act(1, "验证码错误");
			s.addUser(m, r.s("Pwd"), r.i("CityId")).CityName = r.s("CityName");
			return act(0, "注册成功");
		});
		s.route("User/ForgetPwd", r -> {
			User u = s.user(r.s("Mobile"));
			if (u == null) return act(1, "该手机号未注册");
			if (r.s("NewPwd").isEmpty()) return act(1, "请输入新密码");
			if (!s.checkCode(u.Mobile, 2, r.s("VerifyCode"))) return act(1, "验证码错误");
			u.Pwd = r.s("NewPwd");
			return act(0, "密码已重置，请重新登录");
		});
		s.route("User/UpdatePwd", r -> {
			User u = r.authed();
			if (u == null) return act(1, "请先登录");
			if (!u.Pwd.equals(r.s("OldPwd"))) return act(1, "旧密码错误");
			if (r.s("NewPwd").isEmpty()) return act(1, "请输入新密码");
			if (!s.checkCode(u.Mobile, 3, r.s("VerifyCode"))) return act(1, "验证码错误");
			u.Pwd = r.s("NewPwd");
			return act(0, "密码修改成功");
		});
		s.route("User/UpdateMobile", r -> {
			User u = r.authed();
			String n = r.s("NewMobile");
			if (u == null) return act(1, "请先登录");
			if (!u.Mobile.equals(r.s("Mobile"))) return act(1, "旧手机号不正确");
			if (!n.matches(MOBILE)) return act(1, "请输入正确的新手机号");
			if (s.user(n) != null) return act(1, "该手机号已注册");
			if (!s.checkCode(u.Mobile, 3, r.s("VerifyCode"))) return act(1, "验证码错误");
			if (u.UserName.equals(u.Mobile)) u.UserName = n;
			u.Mobile = n;
			return act(0, "手机号修改成功");
		});
		s.route("User/UpdateName", r -> {
			User u = r.authed();
			if (u == null) return act(1, "请先登录");
			if (r.s("NewName").isEmpty()) return act(1, "昵称不能为空");
			u.RealName = r.s("NewName");
			return act(0, "修改成功");
		});
		s.route("User/UpLoadHeadImg", r -> {
			User u = r.authed();
			if (u == null) return act(1, "请先登录");
			String url = s.saveImage(r.s("filedata"));
			if (url == null) return act(1, "上传失败");
			u.HeadImg = url;
			return act(0, url);
		});

		s.route("Home/Suggestion", r -> {
			if (r.s("SuggestionContent").isEmpty()) return StubServer.bad("请留下您的宝贵意见");
			if (r.s("ContactNo").isEmpty()) return StubServer.bad("请留下您的联系方式");
			s.record("suggestion", map("SuggestionContent", r.s("SuggestionContent"), "ContactNo", r.s("ContactNo"), "CreateDate", now()));
			return StubServer.ok();
		});
		s.route("Home/GetWebUrl", r -> StubServer.ok("WebUrlToHelp", s.url() + "page/help", "WebUrlToAbout", s.url() + "page/about", "WebUrlToSuggestion", s.url() + "page/suggestion"));
		s.route("Home/VersionUpdateAppInfo", r -> {
			JsonObject v = seed.getAsJsonObject("Version");
			if (!r.s("VNo").matches("\\d+")) return StubServer.bad("VNo");
			int no = r.i("VNo");
			return StubServer.ok("AppInfoVersionID", no >= v.get("Latest").getAsInt() ? "0" : no < v.get("Forced").getAsInt() ? "2" : "1", "Url", s.url() + "page/download");
		});

		s.route("Finance/GetUseList", r -> StubServer.ok("List", seed.get("LoanUses")));
		s.route("Finance/ApplyCredit", r -> {
			String use = null, rec = r.s("RecommendMobile");
			for (JsonElement e : seed.getAsJsonArray("LoanUses"))
				if (e.getAsJsonObject().get("ParameterID").getAsInt() == r.i("CreditUseId")) use = e.getAsJsonObject().get("ParameterValue").getAsString();
			if (use == null) return act(1, "请选择贷款用途");
			if (!r.s("CreditAmount").matches("\\d+(\\.\\d+)?") || r.d("CreditAmount") <= 0) return act(1, "请填写贷款金额");
			if (s.cityName(r.i("CityId")) == null) return act(1, "请选择贷款城市");
			if (r.s("RealName").isEmpty()) return act(1, "请填写借款人姓名");
			if (!r.s("Mobile").matches(MOBILE)) return act(1, "请填写借款人手机号码");
			if (!rec.isEmpty() && !rec.matches(MOBILE)) return act(1, "请填写推荐人手机号码");
			s.record("loan", map("CreditUseId", r.i("CreditUseId"), "CreditUseName", use, "CreditAmount", r.s("CreditAmount"), "CityId", r.i("CityId"),
					"CityName", s.cityName(r.i("CityId")), "RealName", r.s("RealName"), "Mobile", r.s("Mobile"), "RecommendMobile", rec, "CreateDate", now()));
			return act(0, "申请已提交");
		});
		new QaApi(s, seed);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String now() {
		return LocalDateTime.now().format(DATE);
	}
}
