/*
 * API stand-in (see ApiServer): the fortune tellers (TellerService): lists with their filters,
 * details with statistics, comments, favourites and follows.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ApiServer.Req;
import server.Store.Comment;
import server.Store.User;

import static server.ApiServer.m;
import static server.Store.id;

final class Tellers {

    static void routes(ApiServer s) {
        s.on("GET /v1/site/fortunetellers", Tellers::list);
        s.on("GET /v1/site/fortunetellersdetail", Tellers::detail);
        s.on("GET /v1/teller/comments", Tellers::comments);
        s.on("GET /v1/customer/favorites", Tellers::favorites);
        s.on("POST /v1/customer/addtofavorites", r -> favorite(r, true));
        s.on("POST /v1/customer/removefromfavorites", r -> favorite(r, false));
        s.on("POST /v1/customer/followfortuneteller", Tellers::follow);
    }

    static JsonObject teller(Req r, int id) {
        JsonObject t = r.st.tellers.get(id);
        if (t == null) throw r.fail(404, null, r.t("notFound"));
        return t;
    }

    static int status(JsonObject t) {
        return t.get("status").getAsInt();
    }

    /** The teller's channel prices for a fortune type (telling type id to credit), or null if not offered. */
    static JsonObject prices(JsonObject t, int type) {
        return t.getAsJsonObject("types").getAsJsonObject(String.valueOf(type));
    }

    static String photo(Req r, JsonObject t) {
        return r.abs("/img/teller-" + id(t) + ".png");
    }

    /** FortuneTellingType rows of one fortune type at this teller. */
    static List<Map<String, Object>> tellingTypes(Req r, JsonObject t, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject prices = prices(t, type);
        if (prices != null) prices.entrySet().forEach(e -> {
            JsonObject tt = r.st.tellingTypes.get(Integer.valueOf(e.getKey()));
            list.add(m("id", tt.get("id").getAsInt(), "slugName", tt.get("slugName").getAsString(), "name", tt.get("name").getAsString(),
                    "credit", e.getValue().getAsInt()));
        });
        return list;
    }

    /** FortuneType entries: the teller's types, or only the one asked for. */
    static List<Map<String, Object>> fortuneTypes(Req r, JsonObject t, Integer only) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : t.getAsJsonObject("types").keySet()) {
            JsonObject type = r.st.types.get(Integer.valueOf(key));
            if (only == null || only.equals(Integer.valueOf(key)))
                list.add(m("id", key, "name", type.get("name").getAsString(), "slugName", type.get("slugName").getAsString(),
                        "fortuneTellingType", tellingTypes(r, t, Integer.parseInt(key))));
        }
        return list;
    }

    /** Star counts 1..5: the seed's raters and the members' evaluations. */
    static int[] ratings(Store st, JsonObject t) {
        int[] n = new int[5];
        for (int i = 0; i < 5; i++) n[i] = t.getAsJsonArray("ratings").get(i).getAsInt();
        for (Comment c : st.comments) if (c.teller == id(t) && c.fortune != null) n[c.rating - 1]++;
        return n;
    }

    /** The share of stars given out of the stars possible, in percent. */
    static int ratingPoints(Store st, JsonObject t) {
        int[] n = ratings(st, t);
        int raters = 0, stars = 0;
        for (int i = 0; i < 5; i++) {
            raters += n[i];
            stars += n[i] * (i + 1);
        }
        return raters == 0 ? 0 : Math.round(stars * 100f / (raters * 5));
    }

    static List<Comment> commentsOf(Store st, JsonObject t, Integer type) {
        return st.comments.stream().filter(c -> c.teller == id(t) && (type == null || c.type == type) && !c.text.isEmpty())
                .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed()).collect(Collectors.toList());
    }

    /** Readings per fortune type: the seed's count and the answered ones. */
    static int read(Store st, JsonObject t, int type) {
        JsonElement seed = t.getAsJsonObject("read").get(String.valueOf(type));
        return (seed == null ? 0 : seed.getAsInt())
                + (int) st.fortunes.stream().filter(f -> f.teller == id(t) && f.type == type && f.status == Fortunes.ANSWERED).count();
    }

    static int queue(Store st, int teller) {
        return (int) st.fortunes.stream().filter(f -> f.teller == teller && Fortunes.PENDING.contains(f.status)).count();
    }

    /** Online tellers are active now; the others were last seen the seed's minutes before the start. */
    static long lastActivity(Store st, JsonObject t) {
        return status(t) == 1 ? st.now() : st.started - t.get("lastSeen").getAsLong() * 60_000L;
    }

    static String ago(Req r, long time) {
        long minutes = (r.st.now() - time) / 60_000L;
        return minutes < 60 ? r.t("ago.m", minutes) : minutes < 1440 ? r.t("ago.h", minutes / 60) : r.t("ago.d", minutes / 1440);
    }

    /** FortuneTellerInfo: one row of a teller list for a fortune type. */
    static Map<String, Object> info(Req r, JsonObject t, int type, User u) {
        List<Map<String, Object>> tellings = tellingTypes(r, t, type);
        long last = lastActivity(r.st, t);
        String activity = Store.date(last);
        return m("id", id(t), "name", t.get("name").getAsString(), "profilePhoto", photo(r, t),
                "lastLoginDate", activity, "lastActivityDate", activity, "lastBeingOnlineDate", activity,
                "availabilityStatus", status(t), "fortuneCountInQueue", queue(r.st, id(t)), "ratingPoints", ratingPoints(r.st, t),
                "experiencePoints", t.get("experience").getAsInt(), "commentCount", commentsOf(r.st, t, null).size(),
                "fortuneTypeId", type, "minCredit", tellings.stream().mapToInt(x -> (int) x.get("credit")).min().orElse(0),
                "isFavorite", u != null && u.favorites.contains(id(t)), "isFollowing", u != null && u.follows.contains(id(t)),
                "fortuneTypesName", r.st.types.get(type).get("name").getAsString(), "fortunesTypeList", fortuneTypes(r, t, null),
                "fortuneTellingTypes", tellings,
                "lastActivityDateText", ago(r, last), "lastActivityDateTextLong", r.t("lastSeen", activity.substring(0, 16)));
    }

    private static Map<String, Object> list(Req r, List<JsonObject> tellers, int type, User u) {
        List<Map<String, Object>> data = tellers.stream().map(t -> info(r, t, type, u)).collect(Collectors.toList());
        return m("totalCount", data.size(), "count", data.size(), "totalPage", 1, "currentPage", 1, "next", null, "prev", null,
                "data", data, "userData", r.st.profile(u, r));
    }

    private static int fortuneType(Req r) {
        int type = r.num("fortuneTypeId");
        if (!r.st.types.containsKey(type)) throw r.fail(404, null, r.t("notFound"));
        return type;
    }

    /** The tellers of a fortune type; availabilityStatus 0/1/2 keeps that status only, fortuneTellingType keeps
     *  tellers with any of the channels, priceSort / ratingSort (asc|desc) order by lowest price, then rating. */
    static Object list(Req r) {
        int type = fortuneType(r);
        Integer availability = r.optNum("availabilityStatus");
        List<String> channels = r.all("fortuneTellingType");
        Comparator<JsonObject> order = null;
        String price = r.p("priceSort"), rating = r.p("ratingSort");
        if ("asc".equals(price) || "desc".equals(price)) {
            order = Comparator.comparingInt(t -> tellingTypes(r, t, type).stream().mapToInt(x -> (int) x.get("credit")).min().orElse(0));
            if (price.equals("desc")) order = order.reversed();
        }
        if ("asc".equals(rating) || "desc".equals(rating)) {
            Comparator<JsonObject> byRating = Comparator.comparingInt(t -> ratingPoints(r.st, t));
            if (rating.equals("desc")) byRating = byRating.reversed();
            order = order == null ? byRating : order.thenComparing(byRating);
        }
        if (order == null) order = Comparator.comparingInt(t -> "120".indexOf('0' + status(t)));  // online, busy, offline
        List<JsonObject> tellers = r.st.tellers.values().stream()
                .filter(t -> prices(t, type) != null)
                .filter(t -> availability == null || availability < 0 || availability > 2 || status(t) == availability)
                .filter(t -> channels.isEmpty() || channels.stream().anyMatch(c -> prices(t, type).has(c)))
                .sorted(order).collect(Collectors.toList());
        return list(r, tellers, type, r.optUser());
    }

    /** The member's favourite tellers, shown for a fortune type (a teller may not offer it). */
    static Object favorites(Req r) {
        User u = r.user();
        int type = fortuneType(r);
        return list(r, u.favorites.stream().map(r.st.tellers::get).collect(Collectors.toList()), type, u);
    }

    /** FortuneTellerDetailResponse, with all the teller's types or only the one asked for. */
    static Map<String, Object> detail(Req r, JsonObject t, Integer only, User u) {
        Store st = r.st;
        int[] stars = ratings(st, t);
        Map<String, Object> ratings = m(), readByType = m();
        int raters = 0, read = 0;
        for (int i = 0; i < 5; i++) {
            ratings.put(String.valueOf(i + 1), stars[i]);
            raters += stars[i];
        }
        for (String key : t.getAsJsonObject("types").keySet()) {
            int n = read(st, t, Integer.parseInt(key));
            readByType.put(key, n);
            read += n;
        }
        List<String> galleries = new ArrayList<>();
        for (int i = 1; i <= t.get("gallery").getAsInt(); i++) galleries.add(r.abs("/img/gallery-" + id(t) + "-" + i + ".png"));
        List<Map<String, Object>> specialties = new ArrayList<>(), interests = new ArrayList<>();
        t.getAsJsonObject("specialties").entrySet().forEach(e -> specialties.add(m("id", Integer.valueOf(e.getKey()),
                "name", st.types.get(Integer.valueOf(e.getKey())).get("name").getAsString(),
                "description", e.getValue().getAsJsonObject().get(r.en ? "en" : "tr").getAsString())));
        for (JsonElement e : Store.loc(t, "interests", r.en).getAsJsonArray()) interests.add(m("id", interests.size() + 1, "name", e.getAsString()));
        int favorites = t.get("favorites").getAsInt() + (int) st.users.stream().filter(x -> x.favorites.contains(id(t))).count();
        String activity = Store.date(lastActivity(st, t));
        return m("id", id(t), "name", t.get("name").getAsString(), "profilePhoto", photo(r, t),
                "lastLoginDate", activity, "lastActivityDate", activity, "lastBeingOnlineDate", activity,
                "shortDescription", Store.loc(t, "short", r.en).getAsString(), "longDescription", Store.loc(t, "long", r.en).getAsString(),
                "availabilityStatus", status(t), "experiencePoints", t.get("experience").getAsInt(), "galleries", galleries,
                "ratings", ratings, "statistics", m("totalRaterNumber", raters, "totalReadFortuneNumber", read,
                        "ratingPoints", ratingPoints(st, t), "favoritesCount", favorites, "totalReadFortuneStatics", readByType),
                "isFollowing", u != null && u.follows.contains(id(t)), "isFavorite", u != null && u.favorites.contains(id(t)),
                "specialties", specialties, "interests", interests, "fortuneTypes", fortuneTypes(r, t, only),
                "commentCount", commentsOf(st, t, null).size(), "ratingPoints", ratingPoints(st, t));
    }

    static Object detail(Req r) {
        JsonObject t = teller(r, r.num("fortuneTellerId"));
        Integer only = r.optNum("fortuneTypeId");
        if (only != null && prices(t, only) == null) throw r.fail(422, "fortuneTypeId", r.t("tellerNoType"));
        return detail(r, t, only, r.optUser());
    }

    /** TellerCommentsResponse: the teller's comments, newest first, paged, for one type if asked. */
    static Object comments(Req r) {
        JsonObject t = teller(r, r.num("tellerId"));
        List<Map<String, Object>> all = commentsOf(r.st, t, r.optNum("fortuneTypeId")).stream().map(c -> m("id", c.id,
                "rating", c.rating, "status", 1, "createDate", Store.date(c.created), "userName", c.userName,
                "profilPhoto", r.abs(c.photo), "comment", c.text, "fortuneTypeId", c.type)).collect(Collectors.toList());
        return ApiServer.page(r.page(), all);
    }

    static Object favorite(Req r, boolean add) {
        User u = r.user();
        int id = id(teller(r, r.num("itemId")));
        if (add) u.favorites.add(id);
        else u.favorites.remove(id);
        return m("result", true, "msg", r.t(add ? "favAdded" : "favRemoved"));
    }

    /** value 1 follows the teller (to hear when it comes online), 0 stops following. */
    static Object follow(Req r) {
        User u = r.user();
        JsonObject t = teller(r, r.num("itemId"));
        int value = r.num("value");
        if (value != 0 && value != 1) throw r.fail(422, "value", r.t("invalid", "value"));
        if (value == 1) u.follows.add(id(t));
        else u.follows.remove(id(t));
        return m("result", true, "msg", r.t(value == 1 ? "followOn" : "followOff"), "tellerDetail", detail(r, t, null, u));
    }
}
