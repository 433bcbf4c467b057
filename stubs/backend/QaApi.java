// Stand-in for the app's backend (part of StubServer): questions and answers. The type tree, hot tags
// and seed questions with their answers come from qa.json; asked questions join them in the live
// stores "question" and "answer".
package backend;

import static backend.PeopleApi.map;
import static backend.StubServer.act;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer.User;

class QaApi {
	final StubServer s;
	final Map<Integer, String> names = new HashMap<>();
	final Map<Integer, Integer> parents = new HashMap<>();

	QaApi(StubServer server, JsonObject seed) {
		s = server;
		for (JsonElement e : seed.getAsJsonArray("Types")) {
			JsonObject t = e.getAsJsonObject().getAsJsonObject("QuestionType");
			int id = t.get("QuestionTypeID").getAsInt();
			names.put(id, t.get("QuestionTypeName").getAsString());
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("List")) {
				names.put(c.getAsJsonObject().get("QuestionTypeID").getAsInt(), c.getAsJsonObject().get("QuestionTypeName").getAsString());
				parents.put(c.getAsJsonObject().get("QuestionTypeID").getAsInt(), id);
			}
		}
		for (JsonElement e : seed.getAsJsonArray("Answers")) s.record("answer", plain(e.getAsJsonObject()));
		for (JsonElement e : seed.getAsJsonArray("Questions")) {
			Map<String, Object> q = plain(e.getAsJsonObject());
			q.put("QuestionTypeID", parents.get(q.get("QuestionSubTypeID")));
			s.record("question", q);
		}

		s.route("QA/GetQuestionTypeList", r -> StubServer.ok("TList", seed.get("Types")));
		s.route("QA/GetHotTag", r -> {
			List<String> tags = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("HotTags")) tags.add(e.getAsString());
			// the hottest first: by the views of the questions that each tag finds
			tags.sort(Comparator.comparingInt(t -> -s.stored("question").stream().filter(q -> text(q).contains(t)).mapToInt(q -> (int) q.get("BrowseCount")).sum()));
			return StubServer.ok("HotTagList", tags);
		});
		s.route("QA/GetQuestionList", r -> {
			String key = r.s("KeyWord").toLowerCase();
			int type = r.i("QuestionTypeID"), ok = r.i("IsOK");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> q : s.stored("question")) {
				if (!text(q).toLowerCase().contains(key) || ok == 1 && (int) q.get("QuestionYnOK") != 1 || ok == 2 && (int) q.get("QuestionYnOK") == 1
						|| type != 0 && !q.get("QuestionTypeID").equals(type) && !q.get("QuestionSubTypeID").equals(type)) continue;
				List<Map<String, Object>> a = answers(q.get("QuestionCode"));
				out.add(0, map("QuestionCode", q.get("QuestionCode"), "QuestionYnOK", q.get("QuestionYnOK"), "QuestionReward", q.get("QuestionReward"), "QuestionTitle", q.get("QuestionTitle"),
						"NewAnswer", a.isEmpty() ? "" : a.get(a.size() - 1).get("AnswerInfoContent"), "QuestionTypeName", typeName(q), "QuestionCreateDate", q.get("QuestionCreateDate"), "BrowseCount", q.get("BrowseCount")));
			}
			return StubServer.page(StubServer.ok(), out, r);
		});
		s.route("QA/GetAnswerList", r -> {
			Map<String, Object> q = map("QuestionTitle", "", "QuestionTypeName", "", "QuestionUsersName", "", "QuestionCreateDate", "", "BrowseCount", 0);
			for (Map<String, Object> f : s.stored("question")) {
				if (!f.get("QuestionCode").equals(r.i("QuestionCode"))) continue;
				if (r.i("PageId") <= 1) f.put("BrowseCount", (int) f.get("BrowseCount") + 1);
				q = map("QuestionTitle", f.get("QuestionTitle"), "QuestionTypeName", typeName(f), "QuestionUsersName", f.get("QuestionUsersName"), "QuestionCreateDate", f.get("QuestionCreateDate"), "BrowseCount", f.get("BrowseCount"));
			}
			q.put("ResponseState", 0);
			return StubServer.page(q, answers(r.i("QuestionCode")), r);
		});
		s.route("QA/Ask", r -> {
			User u = r.user();
			int pts = r.i("QuestionIntegration"), sub = r.i("QuestionSubTypeID"), type = r.i("QuestionTypeID");
			if (u == null) return act(1, "请先登录");
			if (r.s("QuestionContent").isEmpty()) return act(1, "请输入您的问题");
			if (pts < 0 || pts > u.Coin) return act(1, "积分不足");
			if (!parents.containsKey(sub)) sub = 0;
			type = sub != 0 ? parents.get(sub) : names.containsKey(type) && !parents.containsKey(type) ? type : 0;
			u.Coin -= pts;
			s.record("question", map("QuestionCode", s.stored("question").size() + 1, "QuestionTitle", r.s("QuestionContent"), "QuestionSubTypeID", sub, "QuestionTypeID", type,
					"QuestionYnOK", 0, "QuestionReward", pts, "QuestionUsersName", u.RealName.isEmpty() ? u.UserName : u.RealName, "QuestionCreateDate", PeopleApi.now(), "BrowseCount", 0, "UsersIdenId", u.UserIdenId));
			return act(0, "提问成功");
		});
	}

	/** The answers of a question, oldest first. */
	List<Map<String, Object>> answers(Object code) {
		List<Map<String, Object>> a = new ArrayList<>();
		for (Map<String, Object> m : s.stored("answer")) if (m.get("QuestionCode").equals(code)) a.add(m);
		a.sort(Comparator.comparing(m -> (String) m.get("AnswerInfoCreateDate")));
		return a;
	}

	String typeName(Map<String, Object> q) {
		return names.getOrDefault(q.get("QuestionSubTypeID"), names.getOrDefault(q.get("QuestionTypeID"), "其他"));
	}

	/** What a keyword is looked for in: the question and its type names. */
	String text(Map<String, Object> q) {
		return q.get("QuestionTitle") + " " + typeName(q) + " " + names.getOrDefault(q.get("QuestionTypeID"), "");
	}

	/** A seed object as a map of ints and strings. */
	static Map<String, Object> plain(JsonObject o) {
		Map<String, Object> m = map();
		for (String k : o.keySet()) {
			JsonPrimitive p = o.getAsJsonPrimitive(k);
			m.put(k, p.isNumber() ? p.getAsInt() : p.getAsString());
		}
		return m;
	}
}
