// Part of the backend stand-in (see BackendServer): the team paths. A team belongs to its owner,
// has an invite code (or none), members, and per-day invite records ("daysAgo" from now, "count")
// from which today's, yesterday's, this month's and all invites are counted. A user's teams list
// pinned first (the latest pin first), then the newest first.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(BackendServer backend) {
        JsonArray teams = backend.state.getAsJsonArray("teams");
        backend.route("team/home/info", call ->
                totals(owned(teams, call.str("userUid") != null ? call.str("userUid") : call.userUid)));
        backend.route("team/list", call -> page(owned(teams, call.userUid).stream()
                .map(team -> model(backend, team)).collect(Collectors.toList()), call));
        backend.route("team/info", call -> model(backend, team(teams, call.str("teamId"))));
        backend.route("team/update", call -> {
            JsonObject team = team(teams, call.str("teamId"));
            if (call.str("teamName") != null) {
                team.addProperty("teamName", call.str("teamName"));
            }
            if ("1".equals(call.str("top"))) {
                long top = 0;
                for (JsonElement e : teams) {
                    top = Math.max(top, num(e.getAsJsonObject(), "top"));
                }
                team.addProperty("top", top + 1);
            }
            return team.get("teamId");
        });
        backend.route("team/create", call -> {
            String name = call.str("teamName");
            if (name == null || name.isEmpty()) {
                throw new BackendServer.ApiError(40001, "A team needs a name");
            }
            JsonObject team = new JsonObject();
            team.addProperty("teamId", "t" + (3001 + teams.size()));
            team.addProperty("teamName", name);
            team.addProperty("ownerUid", call.userUid);
            team.addProperty("inviteCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase(Locale.ROOT));
            team.add("members", new JsonArray());
            teams.add(team);
            return team.get("teamId");
        });
        backend.route("team/member/list", call -> {
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement uid : team(teams, call.str("teamId")).getAsJsonArray("members")) {
                JsonObject user = backend.user("userUid", uid.getAsString());
                JsonObject member = new JsonObject();
                member.add("nickname", user.get("nickname"));
                members.add(member);
            }
            return page(members, call);
        });
    }

    private static long num(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsLong() : 0;
    }

    private static JsonObject team(JsonArray teams, String teamId) throws BackendServer.ApiError {
        for (JsonElement e : teams) {
            if (e.getAsJsonObject().get("teamId").getAsString().equals(teamId)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(40004, "No such team");
    }

    /** The user's teams in list order. */
    private static List<JsonObject> owned(JsonArray teams, String userUid) {
        List<JsonObject> owned = new ArrayList<>();
        for (JsonElement e : teams) {
            if (e.getAsJsonObject().get("ownerUid").getAsString().equals(userUid)) {
                owned.add(0, e.getAsJsonObject());
            }
        }
        owned.sort(Comparator.comparingLong(team -> -num(team, "top")));
        return owned;
    }

    /** The invites of the teams: today, yesterday, this month and all. */
    private static JsonObject totals(List<JsonObject> teams) {
        LocalDate today = LocalDate.now();
        int[] counts = new int[4];
        for (JsonObject team : teams) {
            for (JsonElement e : team.has("invites") ? team.getAsJsonArray("invites") : new JsonArray()) {
                LocalDate day = today.minusDays(e.getAsJsonObject().get("daysAgo").getAsLong());
                int count = e.getAsJsonObject().get("count").getAsInt();
                counts[0] += day.equals(today) ? count : 0;
                counts[1] += day.equals(today.minusDays(1)) ? count : 0;
                counts[2] += YearMonth.from(day).equals(YearMonth.from(today)) ? count : 0;
                counts[3] += count;
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("todayInviteNum", counts[0]);
        totals.addProperty("yesterdayInviteNum", counts[1]);
        totals.addProperty("mouthInviteCount", counts[2]);
        totals.addProperty("totalInviteNum", counts[3]);
        return totals;
    }

    private static JsonObject model(BackendServer backend, JsonObject team) {
        JsonObject model = totals(List.of(team));
        model.add("teamId", team.get("teamId"));
        model.add("teamName", team.get("teamName"));
        model.add("inviteCode", team.get("inviteCode"));
        model.add("registerHtml", backend.state.get("teamRegisterHtml"));
        return model;
    }

    /** The page that pageNum (from 1) and pageSize name, with the total over all pages. */
    private static JsonObject page(List<JsonObject> items, BackendServer.Call call) {
        int size = (int) call.num("pageSize", 10);
        int from = (int) Math.min(items.size(), (call.num("pageNum", 1) - 1) * size);
        JsonObject page = new JsonObject();
        page.add("records", BackendServer.GSON.toJsonTree(items.subList(from, Math.min(items.size(), from + size))));
        page.addProperty("total", items.size());
        return page;
    }
}
