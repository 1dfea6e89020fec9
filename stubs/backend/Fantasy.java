// Stand-in of the app's backend server (fantasy part): lineups per game stored per user, points from the games' events, tables.
package backend;

import static backend.BackendServer.*;
import static backend.Content.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Fantasy {
	private Fantasy() {
	}

	/** The role (1 goalkeeper, 2 defender, 3 midfielder, 4 forward) of a slot 1..11 in a formation such as "4-3-3". */
	static String role(String formationId, int slot) throws JSONException {
		String[] lines = settings.getJSONObject("formations").getString(formationId).split("-");
		int upTo = 1;
		for (int i = 0; i < lines.length; i++) {
			upTo += Integer.parseInt(lines[i]);
			if (slot <= upTo)
				return slot == 1 ? "1" : String.valueOf(i + 2);
		}
		return String.valueOf(lines.length + 1);
	}

	/** The game lineups are built for: the next one to start. */
	static JSONObject current() throws JSONException {
		for (JSONObject g : games())
			if (g.getLong("game_start_ts") > now())
				return g;
		return null;
	}

	/** A player's fantasy points in a game, from the game's events and the points of their types. */
	static int points(JSONObject g, String playerId) throws JSONException {
		return pointsOf(eventsOf(g, playerId));
	}

	/** The fantasy points of a player's events (as eventsOf gives them). */
	static int pointsOf(JSONObject events) throws JSONException {
		JSONObject types = config.getJSONObject("game_event_typesArr");
		int points = 0;
		for (Iterator<String> it = events.keys(); it.hasNext(); ) {
			String type = it.next();
			if (types.getJSONObject(type).optBoolean("is_fantasy_event"))
				points += events.getJSONArray(type).length() * types.getJSONObject(type).optInt("points");
		}
		return points;
	}

	static int boardPoints(JSONObject board, JSONObject g) throws JSONException {
		int points = 0;
		JSONObject players = board.getJSONObject("players");
		for (Iterator<String> it = players.keys(); it.hasNext(); )
			points += points(g, players.getString(it.next()));
		return points;
	}

	/** Users with a lineup (for one game, or any: the season) and their points, best first. */
	static List<Object[]> standing(JSONObject game) throws JSONException {
		List<Object[]> rows = new ArrayList<>();
		for (JSONObject u : users.values()) {
			JSONObject boards = u.getJSONObject("boards");
			int points = 0;
			boolean any = false;
			for (Iterator<String> it = boards.keys(); it.hasNext(); ) {
				String gameId = it.next();
				if (game == null || game.getString("id").equals(gameId)) {
					any = true;
					points += boardPoints(boards.getJSONObject(gameId), game(gameId));
				}
			}
			if (any)
				rows.add(new Object[]{u, points});
		}
		rows.sort((a, b) -> (Integer) b[1] - (Integer) a[1] != 0 ? (Integer) b[1] - (Integer) a[1]
				: Long.compare(number(((JSONObject) a[0]).optString("user_id")), number(((JSONObject) b[0]).optString("user_id"))));
		return rows;
	}

	static int position(List<Object[]> standing, JSONObject u) {
		for (int i = 0; i < standing.size(); i++)
			if (standing.get(i)[0] == u)
				return i;
		return -1;
	}

	static JSONObject userRank(List<Object[]> standing, JSONObject u) throws JSONException {
		int i = u == null ? -1 : position(standing, u);
		return o("points", i < 0 ? "0" : String.valueOf(standing.get(i)[1]), "rank", i < 0 ? settings.getString("no_board_rank") : String.valueOf(i + 1),
				"total_players", String.valueOf(standing.size()));
	}

	/** A page of the table: around the user at first, then before ("up") or after ("down") the page whose first rank is firstRank. */
	static JSONObject table(BackendServer.Req r, List<Object[]> standing, JSONObject u, String sortBy, JSONObject into) throws JSONException {
		int size = settings.getInt("table_page_size"), n = standing.size(), cursor = (int) number(r.p("firstRank")), from;
		String direction = r.p("direction");
		if (direction.equals("up"))
			from = Math.max(0, cursor - 1 - size);
		else if (direction.equals("down"))
			from = cursor - 1 + size;
		else
			from = Math.max(0, u == null ? 0 : position(standing, u)) / size * size;
		int to = Math.min(n, direction.equals("up") ? Math.max(0, cursor - 1) : from + size);
		JSONArray rows = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject row = (JSONObject) standing.get(i)[0];
			rows.put(o("id", i + 1, "order_num", i + 1, "user_id", row.getString("user_id"), "user_image", row.optString("picture"),
					"user_name", (row.optString("first_name") + " " + row.optString("last_name")).trim(),
					"points", String.valueOf(standing.get(i)[1]), "rank", String.valueOf(i + 1)));
		}
		return into.put("userRankArr", userRank(standing, u)).put("tableArr", rows).put("has_previous_page", from > 0 && to > 0)
				.put("has_next_page", to < n).put("direction", direction).put("sortBy", sortBy).put("missed_facebook_permissionsArr", new JSONArray());
	}

	/** The players to pick from, per role. */
	static JSONObject candidates() throws JSONException {
		JSONObject roles = settings.getJSONObject("roles"), out = new JSONObject();
		for (Iterator<String> it = roles.keys(); it.hasNext(); ) {
			String role = it.next();
			JSONObject players = new JSONObject();
			for (JSONObject p : list(data.getJSONArray("players")))
				if (p.optString("general_position_id").equals(role))
					players.put(String.valueOf(players.length()), details(p, players.length() + 1));
			out.put(role, o("id", Integer.parseInt(role), "order_num", out.length() + 1, "title", roles.getString(role), "playersArr", players,
					"positionsArr", new JSONObject(), "optional_general_positionsArr", new JSONArray().put(role)));
		}
		return out;
	}

	/** The game, its deadline, the candidates and the user's lineup for it (slot keys sl1..sl11), with points when asked. */
	static JSONObject summary(JSONObject g, JSONObject u, boolean withPoints) throws JSONException {
		JSONObject board = u.getJSONObject("boards").optJSONObject(g.getString("id")), players = new JSONObject();
		if (board != null)
			for (Iterator<String> it = board.getJSONObject("players").keys(); it.hasNext(); ) {
				String slot = it.next(), id = board.getJSONObject("players").getString(slot);
				JSONObject p = details(player(id, true), Integer.parseInt(slot));
				if (withPoints) {
					JSONObject events = eventsOf(g, id), counts = new JSONObject();
					for (Iterator<String> t = events.keys(); t.hasNext(); ) {
						String type = t.next();
						counts.put(String.valueOf(counts.length()), o("id", counts.length() + 1, "order_num", counts.length() + 1, "type_id", type,
								"count", events.getJSONArray(type).length()));
					}
					p.put("total_points_display", String.valueOf(pointsOf(events))).put("eventsArr", counts);
				}
				players.put("sl" + slot, p);
			}
		return o("gameSummaryArr", item2(g), "fantasy_end_ts", g.getLong("game_start_ts"), "header_text", settings.getString("fantasy_header"),
				"players_by_general_positionArr", candidates(), "boardArr", o("formation_id", board == null ? "1" : board.getString("formation_id"),
						"was_saved", board != null, "playersArr", players));
	}

	/** Tabs: 0 opens 1 (or 3 for a guest); 1 build; 2 my results, or one game (screen main: lineup and points; roundTable: its table); 3 season table. */
	static JSONObject tab(BackendServer.Req r) throws JSONException {
		String tab = r.p("tabId").isEmpty() || r.p("tabId").equals("0") ? (r.s.user != null ? "1" : "3") : r.p("tabId");
		switch (tab) {
			case "1": {
				JSONObject u = r.user(), g = current();
				return o("tab_id", tab, "type", 1, "has_available_game", g != null, "is_editable", g != null,
						"contentArr", g == null ? new JSONObject() : summary(g, u, false));
			}
			case "2": {
				JSONObject u = r.user(), content = new JSONObject();
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject g : games())
					if (u.getJSONObject("boards").has(g.getString("id")))
						mine.add(0, g);
				int size = settings.getInt("results_per_page"), page = (int) number(r.p("page"));
				JSONArray results = new JSONArray();
				for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
					JSONObject g = mine.get(i);
					results.put(o("id", i + 1, "order_num", i + 1, "game_id", g.getString("id"), "game_start_ts", g.getLong("game_start_ts"),
							"rival_team", Content.rival(g).getString("name"),
							"points", g.optBoolean("played") ? String.valueOf(boardPoints(u.getJSONObject("boards").getJSONObject(g.getString("id")), g)) : "",
							"state", g.getLong("game_start_ts") > now() ? 2 : 1));
				}
				content.put("resultsArr", results).put("displayType", "list").put("items_per_page", size);
				int type = 1;
				if (!r.p("gameId").isEmpty()) {
					JSONObject g = game(r.p("gameId"));
					boolean roundTable = r.p("screen").equals("roundTable");
					JSONObject summary = summary(g, u, !roundTable);
					for (Iterator<String> it = summary.keys(); it.hasNext(); ) {
						String k = it.next();
						content.put(k, summary.get(k));
					}
					type = roundTable ? 3 : 2;
					List<Object[]> standing = standing(g);
					if (roundTable) {
						table(r, standing, u, "1", content);
						JSONObject rank = content.getJSONObject("userRankArr");
						content.put("header_text", rank.getString("rank") + "/" + rank.getString("total_players"));
					} else
						content.put("header_text", "1").put("userRankArr", userRank(standing, u));
				}
				return o("tab_id", tab, "type", type, "contentArr", content);
			}
			case "3": {
				JSONObject round = null;
				if (r.p("sortBy").equals("2"))
					for (JSONObject g : games())
						if (g.optBoolean("played") && !standing(g).isEmpty())
							round = g;
				String sortBy = round == null ? "1" : "2";
				return o("tab_id", tab, "type", 3, "contentArr", table(r, standing(round), r.s.user, sortBy, new JSONObject()));
			}
			default:
				throw fail(NOT_FOUND, "Tab not found");
		}
	}

	/** Stores the user's lineup for the current game: before kick-off, a known formation, eleven different squad players, each in a slot of his role. */
	static JSONObject setBoard(BackendServer.Req r) throws JSONException {
		JSONObject u = r.user(), g = current();
		if (g == null)
			throw fail(CLOSED, "The lineup can no longer be changed");
		String formation = r.p("formationId");
		if (!settings.getJSONObject("formations").has(formation))
			throw fail(INVALID, "Unknown formation");
		int sent = 0;
		for (String k : r.params.keySet())
			sent += k.startsWith("playersArr[") ? 1 : 0;
		JSONObject players = new JSONObject();
		Set<String> seen = new HashSet<>();
		for (int slot = 1; slot <= 11; slot++) {
			String id = r.p("playersArr[" + slot + "]");
			if (sent != 11 || id.isEmpty())
				throw fail(INVALID, "Pick eleven players");
			JSONObject p = player(id, false);
			if (p == null || p.optString("general_position_id").isEmpty())
				throw fail(INVALID, "Unknown player");
			if (!role(formation, slot).equals(p.getString("general_position_id")))
				throw fail(INVALID, p.getString("name") + " can't play in this position");
			if (!seen.add(id))
				throw fail(INVALID, "A player can be picked once");
			players.put(String.valueOf(slot), id);
		}
		u.getJSONObject("boards").put(g.getString("id"), o("formation_id", formation, "players", players));
		return new JSONObject();
	}
}
