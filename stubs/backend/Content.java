// Stand-in of the app's backend server (content part): feed, news, games, match centre, squad, events and best-player vote, from data.json.
package backend;

import static backend.BackendServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Content {
	/** Votes cast here: game id -> voter (user or session) -> player id. */
	static final Map<String, Map<String, String>> votes = new HashMap<>();

	private Content() {
	}

	static JSONObject dispatch(String action, BackendServer.Req r) throws Exception {
		switch (action) {
			case "getHomePage":
				return o("homepageArr", home(r));
			case "getNews":
				return news(r);
			case "getArticle": {
				JSONObject n = find(data.getJSONArray("news"), "id", r.p("articleId"), "Article not found");
				return o("title", n.getString("title"), "html", n.optString("html"),
						"shareArr", o("text", n.getString("title"), "link", "exampleapp://?page=article&id=" + n.getString("id")));
			}
			case "getGames": {
				JSONObject boards = new JSONObject();
				for (Iterator<String> it = config.getJSONObject("gameBoardsArr").keys(); it.hasNext(); ) {
					String board = it.next();
					JSONArray list = new JSONArray();
					int last = 0;
					for (JSONObject g : games())
						if (g.getString("board").equals(board)) {
							if (g.optBoolean("played"))
								last = list.length();
							list.put(upcoming(g));
						}
					boards.put(board, o("id", Integer.parseInt(board), "gamesArr", list, "last_game_index", last));
				}
				return o("boardsArr", boards);
			}
			case "getGameArea":
				return gameArea(r);
			case "getMyTeam":
				return myTeam(r);
			case "getPlayer":
				return player(r.p("playerId"));
			case "getEvents":
				return events(r);
			case "getBestPlayers":
				return bestPlayers(r);
			case "selectBestPlayer":
				return selectBestPlayer(r);
			case "getBestPlayersHistory":
				return history(r);
			case "getFantasyTab":
				return Fantasy.tab(r);
			case "setFantasyBoard":
				return Fantasy.setBoard(r);
			default:
				throw fail(NOT_FOUND, "Unknown action: " + action);
		}
	}

	/** The first object of the list whose key has the value, or null. */
	static JSONObject lookup(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString(key).equals(value))
				return list.getJSONObject(i);
		return null;
	}

	static JSONObject find(JSONArray list, String key, String value, String notFound) throws JSONException {
		JSONObject found = lookup(list, key, value);
		if (found == null)
			throw fail(NOT_FOUND, notFound);
		return found;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The games by start time. */
	static List<JSONObject> games() throws JSONException {
		List<JSONObject> l = list(data.getJSONArray("games"));
		l.sort(Comparator.comparingLong(g -> g.optLong("game_start_ts")));
		return l;
	}

	static JSONObject game(String id) throws JSONException {
		return find(data.getJSONArray("games"), "id", id, "Game not found");
	}

	static JSONObject rival(JSONObject g) throws JSONException {
		return data.getJSONObject("teams").getJSONObject(g.getString("rival"));
	}

	static JSONObject player(String id, boolean required) throws JSONException {
		return required ? find(data.getJSONArray("players"), "id", id, "Player not found") : lookup(data.getJSONArray("players"), "id", id);
	}

	/** GameItem2: team a is the home team. */
	static JSONObject item2(JSONObject g) throws JSONException {
		JSONObject club = data.getJSONObject("club"), rival = rival(g), a = g.optBoolean("home") ? club : rival, b = a == club ? rival : club;
		JSONArray score = g.optJSONArray("score");
		boolean played = g.optBoolean("played");
		String ours = played ? score.getString(0) : "", theirs = played ? score.getString(1) : "";
		return o("id", g.getString("id"), "game_start_ts", g.getLong("game_start_ts"),
				"board_name", config.getJSONObject("gameBoardsArr").getJSONObject(g.getString("board")).getString("league_name_for_year"),
				"place_of_game", a.getString("stadium"), "has_been_played", played,
				"team_a_name", a.getString("name"), "team_a_short_name", a.getString("short_name"), "team_a_icon", a.getString("icon"),
				"team_a_score", a == club ? ours : theirs,
				"team_b_name", b.getString("name"), "team_b_short_name", b.getString("short_name"), "team_b_icon", b.getString("icon"),
				"team_b_score", a == club ? theirs : ours);
	}

	static JSONObject poll(String gameId) throws JSONException {
		return lookup(data.getJSONArray("polls"), "game_id", gameId);
	}

	/** UpcomingGame: the game with the time left to kick-off and its buttons. */
	static JSONObject upcoming(JSONObject g) throws JSONException {
		JSONObject buttons = o("1", o("id", 1, "order_num", 1, "title", settings.getString("game_area_button"),
				"deeplink", "exampleapp://?page=gameArea&id=" + g.getString("id")));
		JSONObject poll = poll(g.getString("id"));
		if (poll != null && poll.getLong("vote_ends_ts") > now())
			buttons.put("2", o("id", 2, "order_num", 2, "title", settings.getString("vote_button"),
					"deeplink", "exampleapp://?page=bestPlayers&id=" + g.getString("id")));
		return item2(g).put("time_before_game", Math.max(0, g.getLong("game_start_ts") - now())).put("buttonArr", buttons);
	}

	static JSONObject newsItem(JSONObject n, int order) throws JSONException {
		return o("id", n.getInt("id"), "order_num", order, "title", n.getString("title"), "news_type_name", n.optString("news_type_name"),
				"main_image", n.optString("main_image"), "video_only", n.optBoolean("video_only"), "release_ts", n.getLong("release_ts"),
				"video_link", n.optString("video_link"), "btn_text", n.optString("btn_text"), "is_video", n.optBoolean("is_video"));
	}

	static List<JSONObject> newsOf(String tab) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : list(data.getJSONArray("news"))) {
			JSONArray tabs = n.getJSONArray("tabs");
			for (int i = 0; i < tabs.length(); i++)
				if (tabs.getString(i).equals(tab))
					l.add(n);
		}
		l.sort(Comparator.comparingLong(n -> -n.optLong("release_ts")));
		return l;
	}

	/** News of a tab (default: the first tab), newest first, a page at a time (pages count from 0). */
	static JSONObject news(BackendServer.Req r) throws JSONException {
		JSONArray tabs = config.getJSONArray("newsTabsArr");
		String tab = r.p("tabId").isEmpty() ? tabs.getJSONObject(0).getString("id") : r.p("tabId");
		find(tabs, "id", tab, "News tab not found");
		int size = config.getInt("news_articles_per_page"), page = (int) number(r.p("page"));
		List<JSONObject> all = newsOf(tab);
		JSONArray out = new JSONArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++)
			out.put(newsItem(all.get(i), i + 1));
		return o("tab_id", Integer.parseInt(tab), "newsArr", out);
	}

	/** The feed: blocks from the data file; the games and news blocks are filled from the stored games and news. */
	static JSONArray home(BackendServer.Req r) throws JSONException {
		JSONArray blocks = new JSONArray(data.getJSONArray("home").toString());
		for (int i = 0; i < blocks.length(); i++) {
			JSONObject b = blocks.getJSONObject(i);
			if (b.getInt("section_type") == 2) {
				JSONArray items = new JSONArray();
				int first = -1;
				for (JSONObject g : games()) {
					if (first < 0 && !g.optBoolean("played"))
						first = items.length();
					items.put(upcoming(g));
				}
				b.put("contentArr", items).put("settingsArr", o("first_game_index", Math.max(first, 0)));
			} else if (b.getInt("section_type") == 3)
				b.put("contentArr", news(new BackendServer.Req(new HashMap<>(), r.s)).getJSONArray("newsArr"));
		}
		return blocks;
	}

	/** A squad player's events of a game by type: {"1": ["23'"]}; matched by player id only (no event has the name passed). */
	static JSONObject eventsOf(JSONObject g, String playerId) throws JSONException {
		return eventsOf(g, playerId, "\u0000", Long.MIN_VALUE);
	}

	/** A player's events of a game by type, matched by player id or by name (a rival's events carry only a name), only those after since (seconds; an event's time is the kick-off plus its minute). */
	static JSONObject eventsOf(JSONObject g, String playerId, String name, long since) throws JSONException {
		JSONObject out = new JSONObject();
		for (JSONObject e : list(g.optJSONArray("events") == null ? new JSONArray() : g.getJSONArray("events")))
			if ((playerId.equals(e.optString("player", null)) || name.equals(e.optString("name", null)))
					&& g.getLong("game_start_ts") + e.getInt("minute") * 60L > since) {
				if (!out.has(e.getString("type_id")))
					out.put(e.getString("type_id"), new JSONArray());
				out.getJSONArray(e.getString("type_id")).put(e.getInt("minute") + "'");
			}
		return out;
	}

	/** PlayerDetails of a squad player. */
	static JSONObject details(JSONObject p, int order) throws JSONException {
		return o("id", p.getString("id"), "order_num", order, "player_id", p.getString("id"), "player_name", p.getString("name"),
				"shirt_number", p.optString("shirt_number"), "image", p.optString("image"), "general_position_id", p.optString("general_position_id"));
	}

	/** A side's lineup keyed by slot sl1..sl11 (player_id is the slot, as the formation views are named), its bench, their events after since. */
	static JSONObject lineup(JSONObject g, boolean ours, long since) throws JSONException {
		JSONObject team = ours ? data.getJSONObject("club") : rival(g), players = new JSONObject(), subs = new JSONObject();
		String formation = ours ? g.getString("formation") : team.getString("formation");
		JSONArray ids = ours ? g.getJSONArray("lineup") : team.getJSONArray("players");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject p = ours ? details(player(ids.getString(i), true), i + 1)
					: o("id", "", "order_num", i + 1, "player_name", ids.getString(i), "shirt_number", String.valueOf(i + 1));
			players.put("sl" + (i + 1), p.put("player_id", "sl" + (i + 1)).put("eventsArr", eventsOf(g, ours ? ids.getString(i) : "", p.getString("player_name"), since)));
		}
		JSONArray bench = ours ? g.getJSONArray("subs") : new JSONArray();
		for (int i = 0; i < bench.length(); i++)
			subs.put(String.valueOf(i), details(player(bench.getString(i), true), i + 1).put("squad_position_id", i + 1)
					.put("eventsArr", eventsOf(g, bench.getString(i), "", since)));
		return o("team_icon", team.getString("icon"), "formation", formation, "team_title", team.getString("name"),
				"couch_name", team.getString("coach"), "is_my_team", ours, "lineup_playersArr", players, "substitution_playersArr", subs);
	}

	/** Match centre: tabs 1 preview, 2 lineups (contentArr holds only the sides; before kick-off none, for the fantasy prompt), 3 live events, 4 report, 5 table; tabs without content are irrelevant; updateOnly=1: only the last minute's events. */
	static JSONObject gameArea(BackendServer.Req r) throws JSONException {
		JSONObject g = game(r.p("gameId")), html = g.optJSONObject("html") == null ? new JSONObject() : g.getJSONObject("html");
		boolean played = g.optBoolean("played");
		String tab = r.p("tabId").isEmpty() ? (played ? "3" : "1") : r.p("tabId");
		JSONArray irrelevant = new JSONArray();
		for (int t = 1; t <= 5; t++)
			if (t == 2 ? played && !g.has("lineup") : t == 3 ? !played : !html.has(String.valueOf(t)))
				irrelevant.put(t);
		JSONObject item = item2(g), content = item.put("viewers_count", g.optInt("viewers")).put("referee_name", g.optString("referee"))
				.put("html", html.optString(tab)).put("shareArr", o("text", item.getString("team_a_name") + " - " + item.getString("team_b_name"),
						"link", "exampleapp://?page=gameArea&id=" + g.getString("id")));
		if (tab.equals("2")) {
			boolean home = g.optBoolean("home");
			long since = r.p("updateOnly").equals("1") ? now() - 60 : Long.MIN_VALUE;
			content = g.has("lineup") ? o("team_a", lineup(g, home, since), "team_b", lineup(g, !home, since)) : new JSONObject();
		}
		if (tab.equals("3")) {
			Map<Integer, JSONObject> byMinute = new LinkedHashMap<>();
			for (JSONObject e : list(g.optJSONArray("events") == null ? new JSONArray() : g.getJSONArray("events"))) {
				JSONObject m = byMinute.computeIfAbsent(e.getInt("minute"), k -> new JSONObject());
				if (!m.has("minute"))
					m.put("id", byMinute.size()).put("minute", e.getInt("minute")).put("team_a", new JSONObject()).put("team_b", new JSONObject());
				boolean ours = e.has("player"), sideA = ours == g.optBoolean("home");
				JSONObject side = m.getJSONObject(sideA ? "team_a" : "team_b");
				side.put(String.valueOf(side.length()), o("player_name", ours ? player(e.getString("player"), true).getString("name") : e.getString("name"),
						"type_id", e.getString("type_id")));
			}
			JSONObject events = new JSONObject();
			for (JSONObject m : byMinute.values())
				events.put(String.valueOf(events.length()), m);
			content.put("eventsArr", events);
		}
		return o("tab_id", tab, "irrelevant_tabsArr", irrelevant, "contentArr", content);
	}

	/** Counts of a player's events of one type over the played games. */
	static int seasonCount(String playerId, String type) throws JSONException {
		int n = 0;
		for (JSONObject g : games()) {
			JSONArray e = eventsOf(g, playerId).optJSONArray(type);
			n += e == null ? 0 : e.length();
		}
		return n;
	}

	static int gamesPlayed(String playerId) throws JSONException {
		int n = 0;
		for (JSONObject g : games())
			n += g.optBoolean("played") && votable(g, playerId) ? 1 : 0;
		return n;
	}

	/** Squad tab: players grouped by role with their goals, or the staff. */
	static JSONObject myTeam(BackendServer.Req r) throws JSONException {
		JSONArray tabs = config.getJSONArray("myTeamTabsArr");
		String tab = r.p("tabId").isEmpty() ? tabs.getJSONObject(0).getString("id") : r.p("tabId");
		String title = find(tabs, "id", tab, "Tab not found").getString("title");
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		JSONObject roles = settings.getJSONObject("roles");
		boolean squad = false;
		for (Iterator<String> it = roles.keys(); it.hasNext(); ) {
			String role = it.next();
			groups.put(role, o("group_name", roles.getString(role), "type_key", "1", "group_itemsArr", new JSONObject()));
		}
		groups.put("", o("group_name", "", "type_key", "", "group_itemsArr", new JSONObject()));
		for (JSONObject p : list(data.getJSONArray("players")))
			if (p.optString("tab").equals(tab)) {
				String role = p.optString("general_position_id");
				squad |= !role.isEmpty();
				JSONObject items = groups.get(role).getJSONObject("group_itemsArr");
				items.put(String.valueOf(items.length()), o("id", p.getInt("id"), "order_num", items.length() + 1, "name", p.getString("name"),
						"image", p.optString("image"), "job_title", p.optString("job_title", p.optString("position")),
						"value", role.isEmpty() ? "" : String.valueOf(seasonCount(p.getString("id"), "1")), "shirt_number", p.optString("shirt_number"),
						"player_name", p.getString("name"), "player_image", p.optString("image")));
			}
		JSONObject out = new JSONObject();
		for (JSONObject group : groups.values())
			if (group.getJSONObject("group_itemsArr").length() > 0)
				out.put(String.valueOf(out.length()), group);
		return o("tab_id", tab, "contentArr", o("0", o("id", 1, "order_num", 1, "type_id", squad ? 2 : 1, "section_title", title, "groupsArr", out)));
	}

	static JSONObject player(String id) throws JSONException {
		JSONObject p = player(id, true);
		boolean squad = p.has("shirt_number");
		return o("id", p.getInt("id"), "order_num", 1, "name", p.getString("name"), "shirt_number", p.optString("shirt_number"),
				"position", p.optString("position", p.optString("job_title")), "mediaArr", o("0", o("image", p.optString("image"))),
				"height", p.optString("height"), "nationality", p.optString("nationality"), "age", p.optString("age"),
				"games_in_season", String.valueOf(gamesPlayed(id)), "goals_in_season", String.valueOf(seasonCount(id, "1")),
				"assists_in_season", String.valueOf(seasonCount(id, "2")), "yellow_cards_in_season", String.valueOf(seasonCount(id, "3")),
				"red_cards_in_season", String.valueOf(seasonCount(id, "4")), "about", p.optString("about"),
				"purchase_link", squad ? settings.optString("shop_url") : "", "purchase_image", squad ? settings.optString("shop_image") : "");
	}

	/** Club events from now on, sorted, a page at a time (pages count from 0), as months of days. */
	static JSONObject events(BackendServer.Req r) throws JSONException {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject e : list(data.getJSONArray("events")))
			if (e.getLong("date_ts") >= now() - 86400)
				all.add(e);
		all.sort(Comparator.comparingLong(e -> e.optLong("date_ts")));
		int size = config.getInt("get_events_limit"), page = (int) number(r.p("page"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(config.optString("time_zone", "UTC")));
		JSONObject months = new JSONObject();
		JSONObject month = null, days = null, day = null;
		int lastMonth = -1, lastDay = -1;
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			JSONObject e = all.get(i);
			c.setTimeInMillis(e.getLong("date_ts") * 1000L);
			int m = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH), d = c.get(Calendar.DAY_OF_YEAR);
			if (m != lastMonth) {
				days = new JSONObject();
				month = o("headerArr", o("month", c.get(Calendar.MONTH) + 1, "year", String.valueOf(c.get(Calendar.YEAR)),
						"imagePath", settings.optString("month_image")), "daysArr", days);
				months.put(String.valueOf(months.length()), month);
				lastMonth = m;
				lastDay = -1;
			}
			if (d != lastDay) {
				day = new JSONObject();
				days.put(String.valueOf(days.length()), day);
				lastDay = d;
			}
			day.put(String.valueOf(day.length()), o("id", e.getInt("id"), "order_num", i + 1, "title", e.getString("title"), "date", e.getLong("date_ts")));
		}
		return o("eventsArr", months);
	}

	static String voter(BackendServer.Req r) throws JSONException {
		return r.s.user != null ? "user:" + r.s.user.getString("user_id") : "session:" + r.s.id;
	}

	/** A guest's votes in this session become the user's on log-in (the app asks a guest to log in after the vote). */
	static void adoptVotes(BackendServer.Req r) throws JSONException {
		for (Map<String, String> cast : votes.values()) {
			String playerId = cast.remove("session:" + r.s.id);
			if (playerId != null)
				cast.putIfAbsent(voter(r), playerId);
		}
	}

	/** Votes per player: the data file's earlier votes plus the votes cast here. */
	static Map<String, Integer> counts(JSONObject poll) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<>();
		JSONObject seeded = poll.getJSONObject("votes");
		for (Iterator<String> it = seeded.keys(); it.hasNext(); ) {
			String k = it.next();
			counts.put(k, seeded.getInt(k));
		}
		for (String p : votes.getOrDefault(poll.getString("game_id"), new HashMap<>()).values())
			counts.merge(p, 1, Integer::sum);
		return counts;
	}

	/** Players who played in the game: the lineup, and substitutes who came on; they can be voted for. */
	static boolean votable(JSONObject g, String playerId) throws JSONException {
		JSONArray lineup = g.getJSONArray("lineup");
		for (int i = 0; i < lineup.length(); i++)
			if (lineup.getString(i).equals(playerId))
				return true;
		return eventsOf(g, playerId).has("5");
	}

	static JSONObject currentPoll(String gameId) throws JSONException {
		JSONObject found = null;
		if (!gameId.isEmpty())
			found = poll(gameId);
		else
			for (JSONObject p : list(data.getJSONArray("polls")))
				if (found == null || p.getLong("vote_ends_ts") > found.getLong("vote_ends_ts"))
					found = p;
		if (found == null)
			throw fail(NOT_FOUND, "No vote for this game");
		return found;
	}

	static JSONObject bestPlayers(BackendServer.Req r) throws JSONException {
		JSONObject poll = currentPoll(r.p("gameId")), g = game(poll.getString("game_id"));
		String mine = votes.getOrDefault(poll.getString("game_id"), new HashMap<>()).get(voter(r));
		boolean open = poll.getLong("vote_ends_ts") > now();
		JSONObject out = o("vote_ends_ts", poll.getLong("vote_ends_ts"), "did_vote", mine != null, "gameArr", item2(g));
		List<String> ids = new ArrayList<>();
		for (String k : new String[]{"lineup", "subs"})
			for (int i = 0; i < g.getJSONArray(k).length(); i++)
				ids.add(g.getJSONArray(k).getString(i));
		if (open && mine == null) {
			JSONArray lineup = new JSONArray(), bench = new JSONArray();
			for (String id : ids) {
				JSONObject p = player(id, true);
				(lineup.length() < g.getJSONArray("lineup").length() ? lineup : bench).put(o("id", id, "order_num", lineup.length() + bench.length() + 1,
						"player_name", p.getString("name"), "image", p.optString("image").replace(media, ""), "shirt_number", p.optString("shirt_number"),
						"can_be_voted_for", votable(g, id)));
			}
			return out.put("playersArr", o("lineup_playersArr", lineup, "benched_playersArr", bench));
		}
		Map<String, Integer> counts = counts(poll);
		int total = 0;
		for (int n : counts.values())
			total += n;
		ids.sort(Comparator.comparingInt(id -> -counts.getOrDefault(id, 0)));
		JSONObject players = new JSONObject();
		for (String id : ids) {
			JSONObject p = player(id, true);
			players.put(String.valueOf(players.length()), o("id", players.length() + 1, "order_num", players.length() + 1, "player_id", id,
					"name", p.getString("name"), "image", p.optString("image"), "shirt_number", p.optString("shirt_number"),
					"percent", total == 0 ? 0 : Math.round(counts.getOrDefault(id, 0) * 1000.0 / total) / 10.0));
		}
		return out.put("playersArr", players).put("total_votes", String.valueOf(total)).put("selected_player_id", mine == null ? "" : mine);
	}

	static JSONObject selectBestPlayer(BackendServer.Req r) throws JSONException {
		JSONObject poll = poll(r.p("gameId"));
		if (poll == null)
			throw fail(NOT_FOUND, "No vote for this game");
		if (poll.getLong("vote_ends_ts") <= now())
			throw fail(CLOSED, "The vote has ended");
		if (!votable(game(r.p("gameId")), r.p("playerId")))
			throw fail(INVALID, "This player can't be voted for");
		Map<String, String> cast = votes.computeIfAbsent(r.p("gameId"), k -> new HashMap<>());
		if (cast.containsKey(voter(r)))
			throw fail(DUPLICATE, "You have already voted");
		cast.put(voter(r), r.p("playerId"));
		return new JSONObject();
	}

	static JSONObject media(String playerId) throws JSONException {
		JSONObject p = playerId == null ? null : player(playerId, false);
		return p == null ? new JSONObject() : o("name", p.getString("name"), "shirt_number", p.optString("shirt_number"), "media", p.optString("image"));
	}

	/** Ended votes, newest first: the winner and this voter's choice. */
	static JSONObject history(BackendServer.Req r) throws JSONException {
		List<JSONObject> ended = new ArrayList<>();
		for (JSONObject p : list(data.getJSONArray("polls")))
			if (p.getLong("vote_ends_ts") <= now())
				ended.add(p);
		ended.sort(Comparator.comparingLong(p -> -p.optLong("vote_ends_ts")));
		JSONArray out = new JSONArray();
		for (JSONObject p : ended) {
			JSONObject g = game(p.getString("game_id")), rival = rival(g);
			Map<String, Integer> counts = counts(p);
			String winner = null;
			for (Map.Entry<String, Integer> e : counts.entrySet())
				if (winner == null || e.getValue() > counts.get(winner))
					winner = e.getKey();
			out.put(o("id", out.length() + 1, "order_num", out.length() + 1, "game_id", g.getString("id"), "game_date", g.getLong("game_start_ts"),
					"enemy_teamArr", o("name", rival.getString("name"), "icon", rival.getString("icon")),
					"my_choiceArr", media(votes.getOrDefault(g.getString("id"), new HashMap<>()).get(voter(r))), "mpvArr", media(winner)));
		}
		return o("previous_gamesArr", out);
	}

	/** team_formationsArr: each formation's eleven slots sl1..sl11 with the role each takes (1 goalkeeper .. 4 forward). */
	static JSONObject formations() throws JSONException {
		JSONObject titles = settings.getJSONObject("formations"), out = new JSONObject();
		for (Iterator<String> it = titles.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject slots = new JSONObject();
			for (int slot = 1; slot <= 11; slot++)
				slots.put("sl" + slot, o("id", "", "order_num", slot, "player_id", "", "player_name", "", "image", "",
						"general_position_id", Fantasy.role(id, slot)));
			out.put(id, o("id", Integer.parseInt(id), "order_num", out.length() + 1, "title", titles.getString(id), "positionsArr", slots,
					"playersArr", new JSONObject(), "optional_general_positionsArr", new JSONArray()));
		}
		return out;
	}
}
