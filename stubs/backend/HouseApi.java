// Stand-in for the app's backend (part of StubServer): the houses. Cities, districts, business areas,
// buildings, new-house projects, second-hand (Esf) and rental (Czf) listings and agents from data.json
// (listings, news, floor plans and seed comments are spread from it by fixed rules); the map layers,
// filter lists, paged lists, details, favourites, browsing history, comments, bookings and cities.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import backend.StubServer.Req;
import backend.StubServer.User;

class HouseApi {
	static final String[] STATE = {"在售", "售罄", "待售"};
	final StubServer s;
	final List<JsonObject> cities = new ArrayList<>(), areas = new ArrayList<>(), sqs = new ArrayList<>(), buildings = new ArrayList<>();
	final List<JsonObject> houses = new ArrayList<>(), esf = new ArrayList<>(), czf = new ArrayList<>(), agents = new ArrayList<>(), news = new ArrayList<>();
	final Map<String, JsonArray> lists = new LinkedHashMap<>();
	final JsonArray texts;
	final Kind NEW, ESF, CZF, AGENT;

	/** What the generic map, filter and list code needs to know about one kind of item. */
	static class Kind {
		List<JsonObject> items;
		int collect;
		String code, price, avg, unit, priceList;
		String[] filters, keys, parents, words, sorts;
	}

	HouseApi(StubServer server) {
		s = server;
		JsonObject d = s.data;
		texts = d.getAsJsonArray("Comments");
		JsonObject p = d.getAsJsonObject("Lists");
		for (String k : p.keySet()) {
			JsonArray a = new JsonArray();
			a.add(param(0, "不限", 0, 0));
			for (JsonElement e : p.getAsJsonArray(k)) {
				String[] v = e.getAsString().split(":");
				a.add(param(a.size(), v[0], v.length > 1 ? Integer.parseInt(v[1]) : 0, v.length > 1 ? Integer.parseInt(v[2]) : 0));
			}
			lists.put(k, a);
		}
		for (JsonElement e : d.getAsJsonArray("Cities")) cities.add(e.getAsJsonObject());
		JsonArray areaList = new JsonArray();
		areaList.add(param(0, "不限", 0, 0));
		areas.add(new JsonObject());
		for (JsonElement e : d.getAsJsonArray("Areas")) {
			JsonObject a = e.getAsJsonObject(), q = param(areas.size(), str(a, "Name"), 0, 0);
			a.addProperty("AreaID", areas.size());
			a.addProperty("AreaName", str(a, "Name"));
			q.addProperty("Longitude", str(a, "Longitude"));
			q.addProperty("Latitude", str(a, "Latitude"));
			areaList.add(q);
			areas.add(a);
		}
		lists.put("AreaList", areaList);
		sqs.add(new JsonObject());
		for (JsonElement e : d.getAsJsonArray("ShangQuans")) {
			JsonObject q = e.getAsJsonObject();
			q.addProperty("ShangQuanId", sqs.size());
			q.addProperty("ShangQuanName", str(q, "Name"));
			copy(areas.get(num(q, "AreaID")), q, "AreaName", "CityId");
			sqs.add(q);
		}
		for (JsonElement e : d.getAsJsonArray("Agents")) {
			JsonObject a = e.getAsJsonObject(), q = sqs.get(num(a, "Sq"));
			int id = 301 + agents.size();
			place(a, q);
			a.addProperty("AgentId", "A" + id);
			a.addProperty("AgentIdenID", "" + id);
			a.addProperty("AgentMobile", "139" + (27100000 + id * 37));
			a.addProperty("AgentImgUrl", s.img("a" + id + ".png"));
			a.addProperty("HouseSourceDescription", num(a, "Hsd"));
			a.addProperty("Longitude", dbl(q, "Longitude") + (id % 3 - 1) * 0.002);
			a.addProperty("Latitude", dbl(q, "Latitude") + (id / 3 % 3 - 1) * 0.002);
			String[] auth = {"IdentityAuthentication", "CardAuthentication", "CreditAuthentication", "VocationalQualificationAuthentication"};
			for (int i = 0; i < 4; i++) a.addProperty(auth[i], str(a, "Auth").charAt(i) - '0');
			agents.add(a);
		}
		int year = LocalDate.now().getYear();
		String[] toward = names("TowardList"), decorate = names("DecorateList"), type = names("SecondhandHouseTypeList");
		for (JsonElement e : d.getAsJsonArray("Buildings")) {
			JsonObject b = e.getAsJsonObject();
			int bid = buildings.size() + 1;
			place(b, sqs.get(num(b, "Sq")));
			b.addProperty("BuildingId", bid);
			b.addProperty("BuildingName", str(b, "Name"));
			b.addProperty("BuildingAddress", str(b, "Address"));
			buildings.add(b);
			List<JsonObject> cityAgents = new ArrayList<>();
			for (JsonObject a : agents) if (num(a, "CityId") == num(b, "CityId")) cityAgents.add(a);
			for (int rent = 0; rent < 2; rent++) for (int k = 0; k < num(b, rent == 0 ? "Esf" : "Czf"); k++) {
				List<JsonObject> into = rent == 0 ? esf : czf;
				Random r = new Random((bid * 100 + k + rent * 50) * 0x9E3779B97F4A7C15L);
				JsonObject h = new JsonObject();
				int n = into.size(), fj = 1 + r.nextInt(4), tw = 1 + r.nextInt(4), dc = 1 + r.nextInt(4), sum = 6 + r.nextInt(27);
				int mj = 35 + fj * 22 + r.nextInt(20), code = (rent == 0 ? 1001 : 2001) + n, ft = 1 + r.nextInt(3);
				copy(b, h, "BuildingId", "BuildingName", "BuildingAddress", "ShangQuanId", "ShangQuanName", "AreaID", "AreaName", "CityId", "Longitude", "Latitude");
				JsonObject a = cityAgents.get(k % 2 == 0 || cityAgents.size() == 1 ? 0 : 1 + n / 2 % (cityAgents.size() - 1));
				copy(a, h, "AgentId", "AgentName", "AgentMobile", "AgentBrandName", "AgentImgUrl");
				h.addProperty("FjNumber", fj);
				h.addProperty("KtNumber", fj > 1 ? 2 : 1);
				h.addProperty("WsjNumber", fj > 2 ? 2 : 1);
				h.addProperty("Area", mj);
				h.addProperty("SumLc", sum);
				h.addProperty("Lc", 1 + r.nextInt(sum));
				h.addProperty("TowardID", tw);
				h.addProperty("CxName", toward[tw]);
				h.addProperty("DecorateID", dc);
				h.addProperty("ZxName", decorate[dc]);
				h.addProperty("TypeID", 1 + r.nextInt(3));
				h.addProperty("FeatureID", ft);
				h.addProperty("Years", str(b, "Year"));
				h.addProperty("Age", year - num(b, "Year"));
				h.addProperty("LastEditDate", LocalDate.now().minusDays(n % 28).toString());
				h.addProperty("ImgUrl", s.img((rent == 0 ? "e" : "c") + code + ".png"));
				String room = fj + "室" + (fj > 1 ? 2 : 1) + "厅";
				h.addProperty("Label", toward[tw] + "," + decorate[dc] + (year - num(b, "Year") >= 5 ? ",满五年" : ""));
				if (rent == 0) {
					int unit = num(b, "Up") * (90 + r.nextInt(21)) / 10000 * 100;
					h.addProperty("EsfCode", code);
					h.addProperty("EsfId", "E" + code);
					h.addProperty("EsfName", str(b, "Name") + " " + room + " " + decorate[dc] + " " + toward[tw]);
					h.addProperty("Czmj", mj);
					h.addProperty("UnitPrice", unit);
					h.addProperty("UnitPriceUnit", "元/平米");
					h.addProperty("Price", Math.round(mj * unit / 10000.0));
					h.addProperty("PriceUnit", "万");
					h.addProperty("FirstPay", Math.round(mj * unit / 10000.0) * 3 / 10);
					h.addProperty("Feature", names("SecondhandHouseFeatureList")[ft]);
					h.addProperty("EsfMs", "业主诚心出售。" + str(b, "Name") + "，" + room + "，" + mj + "平米，" + decorate[dc] + "，" + toward[tw] + "，" + type[num(h, "TypeID")] + "，看房方便。");
				} else {
					int rt = 1 + r.nextInt(2);
					h.addProperty("CzfCode", code);
					h.addProperty("CzfId", "C" + code);
					h.addProperty("RentTypeID", rt);
					h.addProperty("RentTypeName", names("RentTypeList")[rt]);
					h.addProperty("CzfName", str(b, "Name") + " " + names("RentTypeList")[rt] + " " + room);
					h.addProperty("Mj", mj);
					h.addProperty("Price", Math.round(mj * num(b, "Rr") / (rt == 2 ? 100.0 : 50.0)) * 50);
					h.addProperty("PriceUnit", "元/月");
					h.addProperty("Feature", names("RentHouseFeatureList")[ft]);
					h.addProperty("CzfMs", str(b, "Name") + "，" + names("RentTypeList")[rt] + "，" + room + "，" + mj + "平米，" + decorate[dc] + "，家电齐全，随时看房。");
				}
				into.add(h);
			}
		}
		for (JsonObject a : agents) {
			a.addProperty("EsfCount", count(esf, h -> str(h, "AgentId").equals(str(a, "AgentId"))));
			a.addProperty("CzfCount", count(czf, h -> str(h, "AgentId").equals(str(a, "AgentId"))));
		}
		JsonArray dyn = d.getAsJsonArray("Dynamics");
		for (JsonElement e : d.getAsJsonArray("NewHouses")) {
			JsonObject h = e.getAsJsonObject();
			int code = 101 + houses.size();
			place(h, sqs.get(num(h, "Sq")));
			h.addProperty("NewHouseCode", code);
			h.addProperty("NewHouseId", "N" + code);
			h.addProperty("Address", str(h, "AreaName") + str(h, "ShangQuanName") + "大道" + (code * 7 % 300) + "号");
			h.addProperty("PriceUnit", "元/平米");
			h.addProperty("OpeningDate", str(h, "Open") + " 0:00:00");
			h.addProperty("ImgUrl", s.img("n" + code + ".png"));
			h.addProperty("Label", names("NewHouseTypeList")[num(h, "TypeID")] + "," + names("NewHouseFeatureList")[num(h, "FeatureID")]);
			h.addProperty("HouseDynamic", String.format(dyn.get(code % dyn.size()).getAsString(), str(h, "Name")));
			h.addProperty("IsDiTie", num(h, "FeatureID") == 1 ? "1" : "0");
			h.addProperty("IsSchool", num(h, "FeatureID") == 2 ? "1" : "0");
			houses.add(h);
		}
		int i = 0;
		for (JsonElement e : d.getAsJsonArray("News")) {
			JsonArray a = e.getAsJsonArray();
			news.add(obj("Title", a.get(0).getAsString(), "Description", a.get(1).getAsString(), "ImgUrl", s.img("news" + i + ".png"), "WapUrl", s.url() + "page/news" + i++));
		}
		NEW = kind(houses, 0, "NewHouseCode", "AvgPrice", "AvgPrice", "元/平米", "NewHousePriceList", new String[] {"AreaID::AreaID", "TypeID::TypeID", "FeatureID::FeatureID", "OpenID::OpenID"},
				new String[] {"", "AreaID", "ShangQuanId", "NewHouseCode"}, new String[] {"", "", "AreaID", "AreaID"}, new String[] {"Name", "Address", "AreaName", "ShangQuanName"}, null);
		String[] common = {"AreaID::AreaID", "HuXingID:HuXingList:FjNumber", "TypeID::TypeID", "FeatureID::FeatureID", "TowardID::TowardID", "DecorateID::DecorateID", "FloorID:FloorList:Lc"};
		String[] words = {"EsfName", "CzfName", "BuildingName", "BuildingAddress", "AreaName", "ShangQuanName"}, keys = {"", "AreaID", "ShangQuanId", "BuildingId"}, parents = {"", "", "AreaID", "ShangQuanId"};
		ESF = kind(esf, 1, "EsfCode", "Price", "UnitPrice", "元/平米", "SecondhandHousePriceList", concat(common, "MJID:MJList:Czmj", "FirstPayID:FirstPayList:FirstPay", "AgeID:AgeList:Age"), keys, parents, words, new String[] {"", "Price", "-Price", "-Area", "-EsfCode"});
		CZF = kind(czf, 3, "CzfCode", "Price", "Price", "元/月", "RentHousePriceList", concat(common, "RentTypeID::RentTypeID"), keys, parents, words, new String[] {"", "Price", "-Price", "-Area", "-CzfCode"});
		AGENT = kind(agents, 4, "AgentIdenID", null, null, "", null, new String[] {"AreaId::AreaID", "IdentityAuthentication::IdentityAuthentication", "CardAuthentication::CardAuthentication",
				"CreditAuthentication::CreditAuthentication", "VocationalQualificationAuthentication::VocationalQualificationAuthentication"},
				new String[] {"", "AreaID", "ShangQuanId", "ShangQuanId"}, new String[] {"", "", "AreaID", "AreaID"}, new String[] {"AgentName", "AgentBrandName", "CompanyName", "ShangQuanName", "AreaName"}, null);
		routes();
	}

	void routes() {
		s.route("NewHouse/GetParameterList", r -> params("AreaList", "NewHousePriceList", "NewHouseTypeList", "NewHouseFeatureList", "OpenList"));
		s.route("Esf/GetParameterList", r -> params("AreaList", "SecondhandHousePriceList", "MJList", "HuXingList", "SecondhandHouseTypeList", "SecondhandHouseFeatureList",
				"FirstPayList", "TowardList", "AgeList", "DecorateList", "FloorList", "SecondhandHouseSortList"));
		s.route("Czf/GetParameterList", r -> params("AreaList", "RentHousePriceList", "RentTypeList", "HuXingList", "RentHouseFeatureList", "TowardList", "DecorateList",
				"FloorList", "RentHouseTypeList", "RentHouseSortList"));
		s.route("Agent/GetParameterList", r -> StubServer.ok("List", lists.get("AreaList")));
		s.route("User/GetCity", r -> StubServer.ok("List", cities));
		s.route("Base/ChangeCity", r -> {
			if (s.cityName(r.i("CityId")) == null) return StubServer.bad("城市不存在");
			s.record("city", new LinkedHashMap<>(Map.of("CityId", r.i("CityId"))));
			return StubServer.ok();
		});

		// the map: markers per layer, then a building's (or project's, or business area's) cards
		s.route("NewHouse/GetNewHouseDistributeBySearch", r -> distribute(r, NEW));
		s.route("Esf/GetEsfDistributeBySearch", r -> distribute(r, ESF));
		s.route("Czf/GetCzfDistributeBySearch", r -> distribute(r, CZF));
		s.route("Agent/GetAgentDistributeByFilter", r -> distribute(r, AGENT));
		s.route("NewHouse/GetNewHouseMapListBySearch", r -> {
			JsonObject h = find(houses, "NewHouseCode", r.s("NewHouseCode"));
			if (h == null) return StubServer.bad("楼盘不存在");
			List<JsonObject> out = filter(r, NEW, x -> x != h && num(x, "AreaID") == num(h, "AreaID"));
			out.sort(Comparator.comparingDouble(x -> km(x, h)));
			out.add(0, h);
			return StubServer.ok("List", marked(out, r.user(), NEW));
		});
		s.route("Esf/GetEsfDistributeListBySearch", r -> cards(r, ESF));
		s.route("Czf/GetCzfDistributeListBySearch", r -> {
			Map<String, Object> m = cards(r, CZF);
			for (Object o : (List<?>) m.get("List")) ((JsonObject) o).addProperty("Price", str((JsonObject) o, "Price") + "元/月");
			return m;
		});
		s.route("Agent/GetAgentListByFilter", this::areaAgents);
		s.route("Agent/GetAgentListByShangQuan", this::areaAgents);

		// paged lists with filters and keyword
		s.route("NewHouse/GetNewHouseListBySearch", r -> StubServer.page(StubServer.ok(), marked(sorted(r, NEW, filter(r, NEW, null)), r.user(), NEW), r));
		s.route("Esf/GetEsfListBySearch", r -> StubServer.page(StubServer.ok(), marked(sorted(r, ESF, filter(r, ESF, null)), r.user(), ESF), r));
		s.route("Czf/GetCzfListBySearch", r -> StubServer.page(StubServer.ok(), marked(sorted(r, CZF, filter(r, CZF, null)), r.user(), CZF), r));
		s.route("Agent/GetAgentListBySearch", r -> StubServer.page(StubServer.ok(), marked(filter(r, AGENT, null), r.user(), AGENT), r));
		s.route("Agent/GetNearAgent", r -> {
			List<JsonObject> out = near(agents, r.d("Longitude"), r.d("Latitude"), r.d("Distance") > 0 ? r.d("Distance") : 3, null);
			for (JsonObject a : out) a.addProperty("Distance", String.format("%.1f", a.remove("km").getAsDouble()));
			return StubServer.page(StubServer.ok(), out, r);
		});
		s.route("News/GetNews", r -> StubServer.page(StubServer.ok(), news, r));

		// details
		s.route("NewHouse/GetNewHouseDetail", this::newHouseDetail);
		s.route("Esf/GetEsfDetail", r -> listingDetail(r, ESF));
		s.route("Czf/GetCzfDetail", r -> listingDetail(r, CZF));
		s.route("Agent/GetAgentInfo", r -> {
			JsonObject a = find(agents, "AgentId", r.s("AgentId"));
			if (a == null) return StubServer.bad("经纪人不存在");
			JsonObject m = marked(List.of(a), r.user(), AGENT).get(0);
			m.addProperty("ResponseState", 0);
			m.addProperty("CommentCount", comments(3, str(a, "AgentId")).size());
			m.addProperty("CareCount", 30 + num(a, "Credit") % 17 + fans(AGENT, a));
			return m;
		});
		s.route("Agent/GetAgentDetail", r -> {
			JsonObject a = find(agents, "AgentId", r.s("AgentId"));
			if (a == null) return StubServer.bad("经纪人不存在");
			int tab = r.i("TabType");
			Predicate<JsonObject> mine = h -> str(h, "AgentId").equals(str(a, "AgentId"));
			List<JsonObject> all = tab == 1 ? pick(esf, mine) : tab == 2 ? pick(czf, mine) : comments(3, str(a, "AgentId"));
			Map<String, Object> m = StubServer.page(StubServer.ok(), all, r);
			m.put(tab == 1 ? "AgentEsfList" : tab == 2 ? "AgentCzfList" : "CommentList", m.remove("List"));
			return m;
		});
		s.route("NewHouse/GetNewHouseDynamicList", r -> StubServer.page(StubServer.ok(), dynamics(r.i("NewHouseCode")), r));
		s.route("NewHouse/GetNewHouseHuXingList", r -> StubServer.page(StubServer.ok(), huxings(r.i("NewHouseCode")), r));

		// nearby and related lists
		s.route("NewHouse/GetNewHouseNearList", r -> {
			JsonObject h = find(houses, "NewHouseCode", r.s("NewHouseCode"));
			if (h == null) return StubServer.bad("楼盘不存在");
			double lng = r.d("Longitude") != 0 ? r.d("Longitude") : dbl(h, "Longitude"), lat = r.d("Latitude") != 0 ? r.d("Latitude") : dbl(h, "Latitude");
			List<JsonObject> out = near(houses, lng, lat, 30, x -> x != h);
			for (JsonObject x : out) nearNew(x).addProperty("State", STATE[num(x, "State")]);
			return StubServer.page(StubServer.ok(), out, r);
		});
		s.route("Esf/GetEsfListNearByMore", r -> nearMore(r, ESF, "EsfId"));
		s.route("Czf/GetCzfListNearByMore", r -> nearMore(r, CZF, "CzfId"));
		s.route("Czf/GetBuildingCzfList", r -> StubServer.page(StubServer.ok(),
				pick(czf, h -> str(h, "BuildingId").equals(r.s("BuildingId")) && !str(h, "CzfId").equals(r.s("CzfId"))), r));
		s.route("Czf/GetShangQuanCzfList", r -> {
			List<JsonObject> out = pick(czf, h -> str(h, "ShangQuanId").equals(r.s("ShangQuanId")) && !str(h, "CzfId").equals(r.s("CzfId")));
			out.sort(Comparator.comparingDouble(h -> Math.abs(dbl(h, "Price") - r.d("Price"))));
			return StubServer.page(StubServer.ok(), out, r);
		});

		// favourites and browsing history
		s.route("Attention/AddAttention", r -> {
			User u = r.user();
			Kind k = kind(r.i("CollectType"));
			if (u == null) return StubServer.act(1, "请先登录");
			JsonObject h = k == null ? null : find(k.items, k == NEW || k == AGENT ? k.code : k.code.replace("Code", "Id"), r.s("HouseID"));
			if (h == null) return StubServer.act(1, "关注对象不存在");
			if (!fav(u, k, h)) s.record("favourite", new LinkedHashMap<>(Map.of("UserIdenId", u.UserIdenId, "CollectType", k.collect, "Code", num(h, k.code), "HouseID", r.s("HouseID"))));
			return StubServer.act(0, "关注成功");
		});
		s.route("Attention/CancelAttention", r -> {
			User u = r.user();
			Kind k = kind(r.i("CollectType"));
			if (u == null) return StubServer.act(1, "请先登录");
			boolean gone = k != null && s.stored("favourite").removeIf(f -> f.get("UserIdenId").equals(u.UserIdenId) && f.get("CollectType").equals(k.collect) && f.get("Code").equals(r.i("HouseCode")));
			return gone ? StubServer.act(0, "已取消关注") : StubServer.act(1, "未关注该房源");
		});
		s.route("Attention/GetMyAttentionList", r -> {
			User u = r.user();
			Kind k = kind(r.i("CollectType"));
			if (u == null || k == null) return StubServer.bad("请先登录");
			List<JsonObject> out = new ArrayList<>();
			for (Map<String, Object> f : s.stored("favourite")) {
				if (!f.get("UserIdenId").equals(u.UserIdenId) || !f.get("CollectType").equals(k.collect)) continue;
				JsonObject h = find(k.items, k.code, "" + f.get("Code")).deepCopy();
				if (k == NEW) {
					nearNew(h).addProperty("Code", num(h, "NewHouseCode"));
					h.addProperty("NewHouseDynamic", str(h, "HouseDynamic"));
					h.addProperty("State", STATE[num(h, "State")]);
				} else if (k != AGENT) {
					h.addProperty("Code", str(h, k == ESF ? "EsfId" : "CzfId"));
					h.addProperty("Name", str(h, k == ESF ? "EsfName" : "CzfName"));
				}
				out.add(0, h);
			}
			return StubServer.page(StubServer.ok(), out, r);
		});
		s.route("Browse/GetBrowseList", r -> {
			User u = r.user();
			if (u == null) return StubServer.bad("请先登录");
			List<JsonObject> out = new ArrayList<>();
			for (Map<String, Object> b : s.stored("browse")) {
				if (!b.get("UserIdenId").equals(u.UserIdenId)) continue;
				String type = (String) b.get("HouseType");
				Kind k = type.equals("新房") ? NEW : type.equals("二手房") ? ESF : CZF;
				JsonObject h = find(k.items, k.code, "" + b.get("Code")).deepCopy();
				if (k == NEW) {
					nearNew(h).addProperty("BuildingName", str(h, "Name"));
					h.addProperty("NewHouseDynamic", str(h, "HouseDynamic"));
					h.addProperty("State", STATE[num(h, "State")]);
				}
				h.addProperty("HouseType", type);
				h.addProperty("HouseId", "" + b.get("HouseId"));
				out.add(0, h);
			}
			return StubServer.page(StubServer.ok(), out, r);
		});

		// comments, photos, bookings
		s.route("Comment/GetCommentList", r -> StubServer.page(StubServer.ok(), comments(r.i("CommentSourceType"), r.s("CommentSourceCode")), r));
		s.route("NewHouse/GetNewHouseCommentList", r -> StubServer.page(StubServer.ok(), comments(0, r.s("NewHouseCode")), r));
		s.route("Comment/Comment", r -> comment(r, r.i("CommentSourceType"), r.s("CommentSourceCode")));
		s.route("NewHouse/Comment", r -> comment(r, 0, r.s("NewHouseCode")));
		s.route("Img/UpLoadImg", r -> {
			String url = s.saveImage(r.s("filedata"));
			return url == null ? StubServer.act(1, "上传失败") : StubServer.act(0, url);
		});
		s.route("SeeHouseScheme/AddScheme", r -> {
			if (find(houses, "NewHouseCode", r.s("HouseCode")) == null) return StubServer.act(1, "楼盘不存在");
			if (!r.s("Mobile").matches("1[3-9]\\d{9}")) return StubServer.act(1, "请输入正确的手机号");
			if (r.s("CustomerName").isEmpty()) return StubServer.act(1, "真实姓名不能为空");
			s.record("booking", new LinkedHashMap<>(Map.of("HouseCode", r.i("HouseCode"), "CustomerName", r.s("CustomerName"), "Mobile", r.s("Mobile"), "PropertyName", r.s("PropertyName"))));
			return StubServer.act(0, "提交成功，置业顾问将尽快与您联系");
		});
	}

	// ---- the map

	/** Markers of the asked layer (1 district, 2 business area, 3 building/project, or business area for agents): count and average price. */
	Object distribute(Req r, Kind k) {
		boolean search = !r.s("StrQuery").isEmpty();
		int layer = search ? 3 : Math.max(1, Math.min(3, r.i("LayerId")));
		String parent = search || r.s("DistributeID").equals("0") ? "" : r.s("DistributeID");
		int city = r.d("Longitude") == 0 || r.d("Latitude") == 0 ? 0 : num(nearest(cities, r.d("Longitude"), r.d("Latitude")), "CityId");
		List<JsonObject> items = filter(r, k, h -> (parent.isEmpty() || layer == 1 || str(h, k.parents[layer]).equals(parent)) && (city == 0 || num(h, "CityId") == city));
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		for (JsonObject h : items) groups.computeIfAbsent(str(h, k.keys[layer]), x -> new ArrayList<>()).add(h);
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			JsonObject at = layer == 1 ? areas.get(Integer.parseInt(g.getKey())) : layer == 2 || k == AGENT ? sqs.get(Integer.parseInt(g.getKey()))
					: k == NEW ? g.getValue().get(0) : buildings.get(Integer.parseInt(g.getKey()) - 1);
			double sum = 0;
			for (JsonObject h : g.getValue()) sum += k.avg == null ? 0 : dbl(h, k.avg);
			JsonObject m = obj("DistributeID", g.getKey(), "DistributeName", str(at, "Name"), "Quantity", g.getValue().size(),
					"AvgPrice", k.avg == null ? "" : Math.round(sum / g.getValue().size()) + k.unit, "Longitude", str(at, "Longitude"), "Latitude", str(at, "Latitude"));
			m.addProperty("IsDiTie", at.has("IsDiTie") ? str(at, "IsDiTie") : "0");
			m.addProperty("IsSchool", at.has("IsSchool") ? str(at, "IsSchool") : "0");
			out.add(m);
		}
		out.sort(Comparator.comparingInt(m -> Integer.parseInt(str(m, "DistributeID"))));
		return k == AGENT || !out.isEmpty() ? StubServer.ok("List", out) : StubServer.ok();
	}

	Map<String, Object> cards(Req r, Kind k) {
		Predicate<JsonObject> here = h -> str(h, "BuildingId").equals(r.s("BuildingID"));
		List<JsonObject> out = filter(r, k, here);
		return StubServer.ok("List", marked(out.isEmpty() ? pick(k.items, here) : out, r.user(), k));
	}

	Object areaAgents(Req r) {
		return StubServer.page(StubServer.ok(), marked(filter(r, AGENT, a -> r.s("ShangQuanId").isEmpty() || str(a, "ShangQuanId").equals(r.s("ShangQuanId"))), r.user(), AGENT), r);
	}

	// ---- filters, lists

	Kind kind(List<JsonObject> items, int collect, String code, String price, String avg, String unit, String priceList, String[] filters, String[] keys, String[] parents, String[] words, String[] sorts) {
		Kind k = new Kind();
		k.items = items;
		k.collect = collect;
		k.code = code;
		k.price = price;
		k.avg = avg;
		k.unit = unit;
		k.priceList = priceList;
		k.filters = filters;
		k.keys = keys;
		k.parents = parents;
		k.words = words;
		k.sorts = sorts;
		return k;
	}

	Kind kind(int collect) {
		for (Kind k : new Kind[] {NEW, ESF, CZF, AGENT}) if (k.collect == collect) return k;
		return null;
	}

	/** The items that pass the request's filters (each "Param:List:field": equal ID, or the list entry's range), price band, keyword and city. */
	List<JsonObject> filter(Req r, Kind k, Predicate<JsonObject> also) {
		double min = r.d("MinPrice"), max = r.d("MaxPrice"), top = 0;
		if (k.priceList != null) {
			JsonArray band = lists.get(k.priceList);
			top = dbl(band.get(band.size() - 1).getAsJsonObject(), "MinPrice");
		}
		List<JsonObject> out = new ArrayList<>();
		next: for (JsonObject h : k.items) {
			for (String f : k.filters) {
				String[] p = f.split(":");
				int id = r.i(p[0]);
				if (id == 0) continue;
				double v = dbl(h, p[2]);
				if (p[1].isEmpty() ? v != id : !inRange(lists.get(p[1]), id, v)) continue next;
			}
			if (k.price != null && (dbl(h, k.price) < min || max > 0 && max < top && dbl(h, k.price) > max)) continue;
			if (!r.s("StrQuery").isEmpty() && pick(List.of(h), x -> { for (String w : k.words) if (str(x, w).contains(r.s("StrQuery"))) return true; return false; }).isEmpty()) continue;
			if (s.cityName(r.i("CityID")) != null && num(h, "CityId") != r.i("CityID")) continue;
			if (also == null || also.test(h)) out.add(h);
		}
		return out;
	}

	static boolean inRange(JsonArray list, int id, double v) {
		if (id >= list.size()) return false;
		JsonObject e = list.get(id).getAsJsonObject();
		return v >= dbl(e, "MinPrice") && (dbl(e, "MaxPrice") == 0 || v <= dbl(e, "MaxPrice"));
	}

	List<JsonObject> sorted(Req r, Kind k, List<JsonObject> items) {
		int id = r.i("SortID");
		if (k.sorts != null && id > 0 && id < k.sorts.length) {
			String f = k.sorts[id].replace("-", "");
			int sign = k.sorts[id].startsWith("-") ? -1 : 1;
			items.sort(Comparator.comparingDouble(h -> sign * dbl(h, f)));
		}
		return items;
	}

	/** Copies with IsAttention for the caller. */
	List<JsonObject> marked(List<JsonObject> items, User u, Kind k) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject h : items) {
			JsonObject c = h.deepCopy();
			c.addProperty("IsAttention", u != null && fav(u, k, h) ? 1 : 0);
			out.add(c);
		}
		return out;
	}

	boolean fav(User u, Kind k, JsonObject h) {
		for (Map<String, Object> f : s.stored("favourite"))
			if (f.get("UserIdenId").equals(u.UserIdenId) && f.get("CollectType").equals(k.collect) && f.get("Code").equals(num(h, k.code))) return true;
		return false;
	}

	int fans(Kind k, JsonObject h) {
		return count(s.stored("favourite"), f -> f.get("CollectType").equals(k.collect) && f.get("Code").equals(num(h, k.code)));
	}

	/** Copies of the items within km of the point, nearest first, each with its distance in "km". */
	static List<JsonObject> near(List<JsonObject> items, double lng, double lat, double km, Predicate<JsonObject> also) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject h : items) {
			double d = km(dbl(h, "Longitude"), dbl(h, "Latitude"), lng, lat);
			if (d <= km && (also == null || also.test(h))) {
				JsonObject c = h.deepCopy();
				c.addProperty("km", d);
				out.add(c);
			}
		}
		out.sort(Comparator.comparingDouble(h -> dbl(h, "km")));
		return out;
	}

	Object nearMore(Req r, Kind k, String id) {
		JsonObject h = find(k.items, id, r.s(id));
		if (h == null) return StubServer.bad("房源不存在");
		double lng = r.d("Longitude") != 0 ? r.d("Longitude") : dbl(h, "Longitude"), lat = r.d("Latitude") != 0 ? r.d("Latitude") : dbl(h, "Latitude");
		return StubServer.page(StubServer.ok(), near(k.items, lng, lat, 5, x -> x != h), r);
	}

	// ---- details

	Object newHouseDetail(Req r) {
		JsonObject h = find(houses, "NewHouseCode", r.s("NewHouseCode"));
		if (h == null) return StubServer.bad("楼盘不存在");
		User u = r.user();
		int code = num(h, "NewHouseCode");
		browse(u, "新房", code, code);
		JsonObject base = marked(List.of(h), u, NEW).get(0), city = find(cities, "CityId", str(h, "CityId"));
		base.addProperty("State", STATE[num(h, "State")]);
		base.addProperty("AttentionCount", 20 + code % 17 + fans(NEW, h));
		base.addProperty("ShareUrl", s.url() + "page/newhouse" + code);
		String name = str(h, "Name"), sq = str(h, "ShangQuanName"), line = (code % 4 + 1) + "号线", tel = "400-800-" + (1000 + code) + "转" + (code % 90 + 10);
		String[] bt = {"", "高层", "小高层", "别墅", "商业"};
		JsonObject par = obj("OpeningDate", str(h, "Open"), "LaunchDate", (Integer.parseInt(str(h, "Open").split("/")[0]) + 2) + "年底", "AreaName", str(h, "AreaName"), "ShangQuanName", sq,
				"RingLine", num(h, "AreaID") % 2 == 1 ? "二环内" : "二环至三环", "Address", str(h, "Address"), "HouseTypeName", names("NewHouseTypeList")[num(h, "TypeID")],
				"BuildingType", bt[num(h, "TypeID")], "PropertyRight", num(h, "TypeID") == 4 ? "40年" : "70年", "Renovation", code % 2 == 0 ? "精装" : "毛坯",
				"PlanningArea", (30000 + code * 311 % 50000) + "平方米", "CoveredArea", (90000 + code * 977 % 150000) + "平方米", "PlanningHouseholds", (600 + code * 37 % 1500) + "户",
				"RJL", "2." + code % 9, "LHL", (30 + code % 10) + "%", "TCW", "1:1." + code % 5, "WYF", "2." + code % 9 + "元/平米·月",
				"FloorCondition", "共" + (code % 8 + 4) + "栋，" + (code % 20 + 12) + "层", "SalesOffices", str(h, "Address") + "售楼部", "Investors", str(h, "Dev"),
				"DevelopersName", str(h, "Dev"), "PropertyCompanyName", str(h, "Pm"), "RailTransportation", "地铁" + line + sq + "站", "SaleTelephone", tel);
		JsonObject mating = obj("Address", str(h, "Address"), "DiTieName", "地铁" + line, "DiTieSiteName", sq + "站", "Transit", sq + "公交站：" + (code % 50 + 500) + "路、" + (code % 30 + 200) + "路",
				"Kindergarten", sq + "幼儿园", "MiddleSchool", str(h, "AreaName") + "实验中学", "University", str(city, "Uni"), "CommercialInfo", sq + "购物中心",
				"Bank", sq + "银行网点", "Hospital", str(h, "AreaName") + "人民医院");
		List<JsonObject> dyn = dynamics(code), hx = huxings(code), cm = comments(0, "" + code);
		List<JsonObject> nearby = near(houses, dbl(h, "Longitude"), dbl(h, "Latitude"), 30, x -> x != h);
		for (JsonObject x : nearby) nearNew(x);
		return StubServer.ok("NewHouseBaseInfo", base, "ImageList", gallery("n" + code), "HouseDynamic", dyn.get(0), "NearByList", nearby.subList(0, Math.min(3, nearby.size())),
				"MatingMap", mating, "HuXingList", hx, "Parameter", par, "NewHouseCommentList", cm.subList(0, Math.min(3, cm.size())));
	}

	Object listingDetail(Req r, Kind k) {
		boolean e = k == ESF;
		String idKey = e ? "EsfId" : "CzfId";
		JsonObject h = find(k.items, idKey, r.s(idKey));
		if (h == null) return StubServer.bad("房源不存在");
		User u = r.user();
		browse(u, e ? "二手房" : "出租房", num(h, k.code), str(h, idKey));
		JsonObject base = marked(List.of(h), u, k).get(0);
		base.addProperty("AttentionCount", 5 + num(h, k.code) % 13 + fans(k, h));
		base.addProperty("ShareUrl", s.url() + "page/" + str(h, idKey));
		List<JsonObject> cm = comments(e ? 1 : 2, str(h, idKey)), nearby = near(k.items, dbl(h, "Longitude"), dbl(h, "Latitude"), 5, x -> x != h);
		Map<String, Object> m = StubServer.ok(e ? "EsfBaseInfo" : "CzfBaseInfo", base, "ImgList", gallery(str(h, idKey)), "CommentList", cm.subList(0, Math.min(3, cm.size())),
				"NearByList", nearby.subList(0, Math.min(3, nearby.size())));
		if (e) {
			Predicate<JsonObject> here = x -> num(x, "BuildingId") == num(h, "BuildingId");
			double b = avg(pick(esf, here), "UnitPrice"), c = avg(pick(esf, x -> num(x, "CityId") == num(h, "CityId")), "UnitPrice");
			JsonArray xs = new JsonArray(), ys = new JsonArray(), bs = new JsonArray(), cs = new JsonArray();
			for (int i = 0; i < 6; i++) {
				xs.add(LocalDate.now().minusMonths(5 - i).getMonthValue() + "月");
				bs.add("" + Math.round(b * (0.94 + 0.012 * i) / 100) * 100);
				cs.add("" + Math.round(c * (0.96 + 0.008 * i) / 100) * 100);
			}
			double lo = Math.floor(Math.min(b, c) * 0.9 / 1000) * 1000, hi = Math.ceil(Math.max(b, c) * 1.02 / 1000) * 1000;
			for (int i = 0; i < 5; i++) ys.add("" + Math.round(lo + (hi - lo) * i / 4));
			m.put("BuildingPriceTrendInfo", obj("Xaxis", xs, "Yaxis", ys, "AveragePrice", "" + Math.round(b), "BuildingAvgPrice", bs, "CityAvgPrice", cs));
		} else {
			m.put("BuildingOtherHouseCount", count(czf, x -> x != h && num(x, "BuildingId") == num(h, "BuildingId")));
			m.put("ShangQuanOtherHouseCount", count(czf, x -> x != h && num(x, "ShangQuanId") == num(h, "ShangQuanId")));
		}
		return m;
	}

	void browse(User u, String type, int code, Object houseId) {
		if (u == null) return;
		s.stored("browse").removeIf(b -> b.get("UserIdenId").equals(u.UserIdenId) && b.get("HouseType").equals(type) && b.get("Code").equals(code));
		s.record("browse", new LinkedHashMap<>(Map.of("UserIdenId", u.UserIdenId, "HouseType", type, "Code", code, "HouseId", houseId)));
	}

	JsonArray gallery(String name) {
		JsonArray a = new JsonArray();
		for (int i = 1; i <= 3; i++) a.add(s.img(name + "_" + i + ".png"));
		return a;
	}

	/** A project's news, newest first (the first project has enough to page). */
	List<JsonObject> dynamics(int code) {
		JsonObject h = find(houses, "NewHouseCode", "" + code);
		List<JsonObject> out = new ArrayList<>();
		JsonArray t = s.data.getAsJsonArray("Dynamics");
		for (int i = 0; h != null && i < (code == 101 ? 12 : 3); i++) {
			String title = String.format(t.get((code + t.size() - i) % t.size()).getAsString(), str(h, "Name"));
			out.add(obj("Title", title, "Content", LocalDate.now().minusDays(i * 9L) + " " + title + "，详情请咨询售楼处。"));
		}
		return out;
	}

	List<JsonObject> huxings(int code) {
		List<JsonObject> out = new ArrayList<>();
		for (int i = 0; find(houses, "NewHouseCode", "" + code) != null && i < (code == 101 ? 12 : 3); i++)
			out.add(obj("HouseTypeName", (char) ('A' + i) + "户型", "RoomNum", 2 + i % 3, "HallNum", 2, "ToiletNum", 1 + i % 3 / 2, "Area", "" + (75 + i % 3 * 18 + i),
					"ImgUrl", s.img("hx" + code + "_" + i + ".png")));
		return out;
	}

	/** Comments on a source (0 new house, 1 Esf, 2 Czf, 3 agent): the clients' newest first, then the seeded ones. */
	List<JsonObject> comments(int type, String code) {
		List<JsonObject> out = new ArrayList<>();
		for (Map<String, Object> c : s.stored("comment"))
			if (c.get("CommentSourceType").equals(type) && c.get("CommentSourceCode").equals(code)) out.add(0, StubServer.GSON.toJsonTree(c).getAsJsonObject());
		boolean first = code.equals(new String[] {"101", "E1001", "C2001", "A301"}[Math.max(0, Math.min(3, type))]);
		for (int i = 0; i < (first ? 12 : 2); i++) {
			int n = Math.abs(code.hashCode() + i * 7);
			String who = "13" + (n % 8 + 1) + "****" + (1000 + n % 9000);
			out.add(obj("Mobile", who, "UserName", who, "CommentInfo", texts.get(n % texts.size()).getAsString(), "ImgUrl", type == 0 && i % 3 == 0 ? s.img("cm" + code + i + ".png") + "#" + s.img("cm" + code + i + "b.png") : ""));
		}
		return out;
	}

	Object comment(Req r, int type, String code) {
		User u = r.user();
		if (u == null) return StubServer.act(1, "请先登录");
		if (r.s("CommentInfo").isEmpty()) return StubServer.act(1, "请输入点评内容");
		Kind k = type == 0 ? NEW : type == 1 ? ESF : type == 2 ? CZF : type == 3 ? AGENT : null;
		if (k == null || find(k.items, k == NEW ? "NewHouseCode" : k == ESF ? "EsfId" : k == CZF ? "CzfId" : "AgentId", code) == null) return StubServer.act(1, "点评对象不存在");
		String who = u.Mobile.substring(0, 3) + "****" + u.Mobile.substring(u.Mobile.length() - 4);
		s.record("comment", new LinkedHashMap<>(Map.of("CommentSourceType", type, "CommentSourceCode", code, "UsersIdenId", u.UserIdenId, "Mobile", who,
				"UserName", u.RealName.isEmpty() ? who : u.RealName, "CommentInfo", r.s("CommentInfo"), "ImgUrl", r.s("ImgUrls"))));
		return StubServer.act(0, "点评成功");
	}

	// ---- small helpers

	Map<String, Object> params(String... names) {
		Map<String, Object> m = StubServer.ok();
		for (String n : names) m.put(n, lists.get(n));
		return m;
	}

	String[] names(String list) {
		JsonArray a = lists.get(list);
		String[] out = new String[a.size()];
		for (int i = 0; i < out.length; i++) out[i] = str(a.get(i).getAsJsonObject(), "ParameterValue");
		return out;
	}

	/** A new-house item as the nearby lists show it: Price is the average price. */
	static JsonObject nearNew(JsonObject h) {
		h.addProperty("Price", str(h, "AvgPrice"));
		return h;
	}

	static JsonObject param(int id, String value, int min, int max) {
		return obj("ParameterID", id, "ParameterValue", value, "MinPrice", min, "MaxPrice", max, "Longitude", "", "Latitude", "");
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	static void place(JsonObject h, JsonObject sq) {
		copy(sq, h, "ShangQuanId", "ShangQuanName", "AreaID", "AreaName", "CityId");
	}

	static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) to.add(k, from.get(k));
	}

	static String[] concat(String[] a, String... b) {
		String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	static JsonObject find(List<JsonObject> items, String key, String value) {
		for (JsonObject h : items) if (h.has(key) && str(h, key).equals(value)) return h;
		return null;
	}

	static JsonObject nearest(List<JsonObject> items, double lng, double lat) {
		return items.stream().min(Comparator.comparingDouble(h -> km(dbl(h, "Longitude"), dbl(h, "Latitude"), lng, lat))).get();
	}

	static <T> List<T> pick(List<T> items, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : items) if (p.test(t)) out.add(t);
		return out;
	}

	static <T> int count(List<T> items, Predicate<T> p) {
		return pick(items, p).size();
	}

	static double avg(List<JsonObject> items, String key) {
		return items.stream().mapToDouble(h -> dbl(h, key)).average().orElse(0);
	}

	static String str(JsonObject o, String k) {
		return o == null || !o.has(k) ? "" : o.get(k).getAsString();
	}

	static double dbl(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int num(JsonObject o, String k) {
		return (int) dbl(o, k);
	}

	static double km(JsonObject a, JsonObject b) {
		return km(dbl(a, "Longitude"), dbl(a, "Latitude"), dbl(b, "Longitude"), dbl(b, "Latitude"));
	}

	static double km(double lng1, double lat1, double lng2, double lat2) {
		double x = Math.toRadians(lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat1 - lat2);
		return Math.sqrt(x * x + y * y) * 6371;
	}
}
