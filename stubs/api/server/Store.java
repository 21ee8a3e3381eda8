/*
 * API stand-in (see ApiServer): the server's state in memory, loaded from seed.json, and the views
 * that several areas answer (a member's profile).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.ApiServer.m;

final class Store {

    final JsonObject seed;
    final Map<Integer, JsonObject> types = new LinkedHashMap<>(), tellingTypes = new LinkedHashMap<>(),
            tellers = new LinkedHashMap<>(), gifts = new LinkedHashMap<>();
    /** City id (country id * 100 + place in its list) to name and country. */
    final Map<Integer, String[]> cities = new LinkedHashMap<>();
    final List<Map<String, Object>> tarot = new ArrayList<>(), playing = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Fortune> fortunes = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Map<String, String>> contacts = new ArrayList<>();
    final Map<String, ApiServer.Upload> uploads = new LinkedHashMap<>();
    /** Password-reset token to e-mail, in the order they were made. */
    final Map<String, String> resetTokens = new LinkedHashMap<>();
    /** Deferred links by os + "\n" + device: route and p1. */
    final Map<String, String[]> deferred = new LinkedHashMap<>();
    final long started = System.currentTimeMillis();
    final Random random = new Random();
    private int ids;

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), UTF_8)) {
            seed = ApiServer.GSON.fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index("fortuneTypes", types);
        index("tellingTypes", tellingTypes);
        index("tellers", tellers);
        index("gifts", gifts);
        for (JsonElement c : seed.getAsJsonArray("countries")) {
            int country = c.getAsJsonObject().get("id").getAsInt(), i = 0;
            for (JsonElement city : c.getAsJsonObject().getAsJsonArray("cities"))
                cities.put(country * 100 + ++i, new String[]{city.getAsString(), String.valueOf(country)});
        }
        deck(tarot, "tarot", "tarot");
        deck(playing, "playingCards", "card");
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = id();
            c.teller = o.get("tellerId").getAsInt();
            c.type = o.get("fortuneTypeId").getAsInt();
            c.userName = o.get("userName").getAsString();
            c.photo = "/img/member-" + c.id + ".png";
            c.rating = o.get("rating").getAsInt();
            c.text = o.get("comment").getAsString();
            c.created = started - o.get("daysAgo").getAsLong() * 86_400_000L;
            comments.add(c);
        }
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(id(e.getAsJsonObject()), e.getAsJsonObject());
    }

    /** Builds a card deck from its groups of card names; ids run from 1 in seed order. */
    private void deck(List<Map<String, Object>> deck, String key, String image) {
        int id = 0, group = 0;
        for (JsonElement g : seed.getAsJsonArray(key)) {
            String name = g.getAsJsonObject().get("name").getAsString();
            Map<String, Object> cardGroup = m("id", ++group, "name", name, "slugName", slug(name), "description", null);
            for (JsonElement card : g.getAsJsonObject().getAsJsonArray("cards")) {
                id++;
                deck.add(m("id", id, "cardGroupId", group, "cardName", card.getAsString(), "slugName", slug(card.getAsString()),
                        "description", null, "groupname", name, "groupslug", cardGroup.get("slugName"), "cardGroup", cardGroup,
                        "isReversed", false, "cardPhoto", "/img/" + image + "-" + id + ".png"));
            }
        }
    }

    static String slug(String s) {
        String ascii = Normalizer.normalize(s.replace('ı', 'i').replace('İ', 'I'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return ascii.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    int id() {
        return ++ids;
    }

    long now() {
        return System.currentTimeMillis();
    }

    String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String date(Long time) {
        return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** A text of the seed in the request's language, with {0}, {1}... filled in. */
    String text(boolean en, String key, Object... args) {
        JsonElement t = seed.getAsJsonObject("texts").getAsJsonObject(en ? "en" : "tr").get(key);
        String s = t == null ? key : t.getAsString();
        for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
        return s;
    }

    /** A value of the seed given per language as {"tr": ..., "en": ...}. */
    static JsonElement loc(JsonObject o, String key, boolean en) {
        return o.getAsJsonObject(key).get(en ? "en" : "tr");
    }

    /** An option map (gender, relationship, dream options) as key to label. */
    Map<String, String> opts(boolean en, String name) {
        Map<String, String> map = new LinkedHashMap<>();
        seed.getAsJsonObject("options").getAsJsonObject(en ? "en" : "tr").getAsJsonObject(name)
                .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
        return map;
    }

    String countryName(Integer id, boolean en) {
        for (JsonElement c : seed.getAsJsonArray("countries"))
            if (id != null && c.getAsJsonObject().get("id").getAsInt() == id) return loc(c.getAsJsonObject(), "name", en).getAsString();
        return null;
    }

    JsonObject typeBySlug(String slug) {
        return types.values().stream().filter(t -> t.get("slugName").getAsString().equals(slug)).findFirst().orElse(null);
    }

    User byToken(String token) {
        return users.stream().filter(u -> u.token.equals(token)).findFirst().orElse(null);
    }

    User byEmail(String email) {
        return email == null ? null : users.stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    /** Keeps an uploaded file and returns the path that serves it back. */
    String save(ApiServer.Upload file) {
        String name = "u" + id() + (file.type.contains("png") ? ".png" : file.type.contains("image") ? ".jpg" : "");
        uploads.put(name, file);
        return "/uploads/" + name;
    }

    /** Moves a member's credit and records the movement in the transaction list. */
    void credit(User u, int amount, String kind, int ref) {
        Txn t = new Txn();
        t.id = id();
        t.user = u;
        t.before = u.credit;
        u.credit += amount;
        t.after = u.credit;
        t.amount = amount;
        t.kind = kind;
        t.ref = ref;
        t.created = now();
        txns.add(t);
    }

    /** A message for a member: its type id as MessagesAdapter styles it, a text key and its arguments
     *  ({"tr": ..., "en": ...} arguments are given in the reader's language). */
    void notify(User u, int type, Fortune f, String key, Object... args) {
        Note n = new Note();
        n.id = id();
        n.user = u;
        n.type = type;
        n.fortune = f;
        n.key = key;
        n.args = args;
        n.created = now();
        notes.add(n);
    }

    JsonObject gift(String slug) {
        return gifts.values().stream().filter(g -> g.get("slugName").getAsString().equals(slug)).findFirst().orElseThrow();
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** Gives a gift's credit to a member and tells them with the text key (argument, amount). */
    void give(User u, JsonObject gift, String key, Object arg) {
        int amount = gift.get("amount").getAsInt();
        u.gifts.add(id(gift));
        credit(u, amount, "gift", id(gift));
        notify(u, 16, null, key, arg, amount);
    }

    /** ProfileData: the member's account as the app keeps it in Hawk key_user_info (with the birthDate and
     *  relationshipStatus keys that a fortune's Entities repeat). */
    Map<String, Object> profile(User u, ApiServer.Req r) {
        if (u == null) return null;
        String name = u.name == null ? "" : u.name.trim();
        int space = name.indexOf(' ');
        String[] city = u.provinceId == null ? null : cities.get(u.provinceId);
        Integer age = u.birthDate == null ? null : Period.between(LocalDate.parse(u.birthDate), LocalDate.now()).getYears();
        String gender = u.gender == null ? null : opts(r.en, "gender").get(u.gender);
        return m("credit", u.credit, "id", String.valueOf(u.id), "name", u.name,
                "firstName", space < 0 ? name : name.substring(0, space), "lastName", space < 0 ? "" : name.substring(space + 1),
                "email", u.email, "gender", u.gender, "profilePhoto", r.abs(u.photo), "accessToken", u.token,
                "birthDateTR", u.birthDate == null ? null : LocalDate.parse(u.birthDate).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                "birthDate", u.birthDate, "provinceId", u.provinceId == null ? null : String.valueOf(u.provinceId),
                "provincesName", city == null ? null : city[0], "countryId", u.countryId, "countryName", countryName(u.countryId, r.en),
                "mobilePhone", u.mobilePhone, "genderText", gender == null ? "" : gender,
                "relationshipStatus", u.relationship,
                "relationshipStatusText", u.relationship == null ? null : opts(r.en, "relationship").get(u.relationship),
                "occupation", u.occupation, "age", age, "friendInvitationLink", "https://www.fortune-service.example/r/" + u.refCode);
    }

    static final class User {
        int id, credit;
        String email, password, name, gender, photo, token, refCode, fbId, googleId, birthDate, mobilePhone, relationship, occupation;
        Integer provinceId, countryId;
        boolean campaignUsed;
        final Set<Integer> favorites = new LinkedHashSet<>(), follows = new HashSet<>(), gifts = new HashSet<>(), payments = new HashSet<>();

        /** The personal details a fortune keeps as they were when it was sent. */
        User details() {
            User c = new User();
            c.id = id;
            c.email = email;
            c.name = name;
            c.gender = gender;
            c.birthDate = birthDate;
            c.mobilePhone = mobilePhone;
            c.relationship = relationship;
            c.occupation = occupation;
            c.provinceId = provinceId;
            c.countryId = countryId;
            return c;
        }
    }

    static final class Fortune {
        int id, teller, type, telling, credit, status;
        User user, details;
        long created;
        Long ended;
        String room, note, comment, commentUrl, selection, phone, email;
        final Map<String, String> entity = new LinkedHashMap<>();
        final Map<String, List<String>> images = new LinkedHashMap<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        /** Chat messages ({id, messageUserType, fortuneId, message, sentDate}) and the app's notify events. */
        final List<Map<String, Object>> chat = new ArrayList<>(), events = new ArrayList<>();
        Comment evaluation;
    }

    static final class Note {
        int id, type;
        User user;
        Fortune fortune;
        String key;
        Object[] args;
        long created;
    }

    static final class Txn {
        int id, before, after, amount, ref;
        User user;
        String kind;
        long created;
    }

    /** A teller comment: from the seed, or a member's evaluation of an answered fortune. */
    static final class Comment {
        int id, teller, type, rating;
        String userName, photo, text;
        long created;
        Fortune fortune;
    }
}
