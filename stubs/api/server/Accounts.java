/*
 * API stand-in (see ApiServer): accounts, the profile, the deferred redirect and the site's own
 * data (UserInfoService, BrilaVexService and FortuneService's card decks), with the /stub/ ends
 * for the mail box (reset tokens) and the web click that records a deferred link.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import server.ApiServer.Req;
import server.Store.User;

import static server.ApiServer.m;

final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static void routes(ApiServer s) {
        s.on("POST /v1/site/register", Accounts::register);
        s.on("POST /v1/site/login", Accounts::login);
        s.on("POST /v1/site/request-password-reset", Accounts::requestReset);
        s.on("POST /v1/site/reset-password", Accounts::resetPassword);
        s.on("GET /v1/site/configs", Accounts::configs);
        s.on("POST /v1/customer/profilupdate", Accounts::updateProfile);
        s.on("GET /redirect_to_mobile.php", Accounts::redirect);
        s.on("GET /v1/site/cities", Accounts::cities);
        s.on("GET /v1/site/country", Accounts::countries);
        s.on("GET /v1/site/relationship", r -> m("data", r.st.opts(r.en, "relationship")));
        s.on("GET /v1/site/howtouse", r -> Store.loc(r.st.seed, "howToUse", r.en));
        s.on("GET /v1/site/privacy", r -> m("content", Store.loc(r.st.seed, "privacy", r.en).getAsString()));
        s.on("GET /v1/site/termsofuse", r -> m("content", Store.loc(r.st.seed, "terms", r.en).getAsString()));
        s.on("GET /v1/site/gettarotcards", r -> m("result", true,
                "selectionType", List.of(spreads(r)), "tarotCardsData", shuffled(r, r.st.tarot, true)));
        s.on("GET /v1/site/getplayingcards", r -> m("result", true,
                "selectionType", spreads(r), "playingCardsData", shuffled(r, r.st.playing, false)));
        s.on("POST /v1/site/contact", Accounts::contact);
        s.stub("/stub/reset-token", Accounts::resetToken);
        s.stub("/stub/deferred-link", Accounts::deferredLink);
    }

    /** E-mail sign-up, or Facebook / Google sign-up and sign-in by socialId. */
    static Object register(Req r) {
        Store st = r.st;
        boolean fb = "1".equals(r.p("User[isLoggedInWithFb]")), google = "1".equals(r.p("User[isLoggedInWithGoogle]"));
        String email = r.p("User[email]"), name = r.p("User[name]");
        User u;
        boolean first = false;
        if (fb || google) {
            String social = r.need("User[socialId]", "socialId");
            u = st.users.stream().filter(x -> social.equals(fb ? x.fbId : x.googleId)).findFirst().orElse(st.byEmail(email));
            if (u == null) {
                u = newUser(st, email, name);
                first = true;
            }
            if (fb) u.fbId = social;
            else u.googleId = social;
            if (u.photo == null) u.photo = r.p("User[profilePhoto]");
            if (u.gender == null && st.opts(false, "gender").containsKey(r.p("User[gender]"))) u.gender = r.p("User[gender]");
            JsonObject gift = st.gift("facebook-login");
            if (fb && !u.gifts.contains(Store.id(gift))) st.give(u, gift, "note.gift", gift.get("name"));  // first Facebook login
        } else {
            checkEmail(r, r.need("User[email]", "email"), null);
            name = r.need("User[name]", "name");
            String password = r.need("User[password]", "password");
            u = newUser(st, email, name);
            u.password = password;
            first = true;
        }
        if (first) invited(r, u);
        return m("result", true, "isFirstLogin", first, "msg", null, "userId", u.id, "accessToken", u.token, "user", st.profile(u, r));
    }

    private static User newUser(Store st, String email, String name) {
        User u = new User();
        u.id = st.id();
        u.email = email;
        u.name = name;
        u.token = st.token();
        u.refCode = st.token().substring(0, 8).toUpperCase(Locale.ROOT);
        st.users.add(u);
        return u;
    }

    /** A new member who came with a friend's code earns that friend the friend-invitation gift. */
    private static void invited(Req r, User u) {
        String code = r.p("User[refCode]");
        User by = r.st.users.stream().filter(x -> x != u && x.refCode.equals(code)).findFirst().orElse(null);
        if (by != null) r.st.give(by, r.st.gift("friend-invitation"), "note.invited", u.name);
    }

    private static void checkEmail(Req r, String email, User self) {
        if (!EMAIL.matcher(email).matches()) throw r.fail(422, "email", r.t("emailInvalid"));
        User other = r.st.byEmail(email);
        if (other != null && other != self) throw r.fail(422, "email", r.t("emailTaken"));
    }

    static Object login(Req r) {
        String email = r.need("LoginForm[email]", "email"), password = r.need("LoginForm[password]", "password");
        User u = r.st.byEmail(email);
        if (u == null || !password.equals(u.password)) throw r.fail(422, "password", r.t("badLogin"));
        return m("user", r.st.profile(u, r));
    }

    static Object requestReset(Req r) {
        User u = r.st.byEmail(r.need("PasswordResetRequestForm[email]", "email"));
        if (u == null) throw r.fail(422, "email", r.t("noSuchEmail"));
        r.st.resetTokens.put(r.st.token(), u.email);
        return m("result", true, "msg", r.t("resetSent"));
    }

    static Object resetPassword(Req r) {
        String token = r.p("token"), email = token == null ? null : r.st.resetTokens.get(token);
        if (email == null) throw r.fail(422, "token", r.t("badToken"));
        String password = r.need("ResetPasswordForm[password]", "password");
        if (!password.equals(r.p("ResetPasswordForm[passwordConfirm]"))) throw r.fail(422, "passwordConfirm", r.t("passwordsDiffer"));
        r.st.byEmail(email).password = password;
        r.st.resetTokens.remove(token);
        return m("result", true, "msg", r.t("passwordSaved"));
    }

    /** The mail box: the last reset token made for an e-mail, and the link the mail would carry. */
    static Object resetToken(Req r) {
        String email = r.need("email", "email"), token = null;
        for (Map.Entry<String, String> e : r.st.resetTokens.entrySet()) if (e.getValue().equalsIgnoreCase(email)) token = e.getKey();
        if (token == null) throw r.fail(404, null, r.t("notFound"));
        return m("email", email, "token", token, "link", "https://www.fortune-service.example/reset-password?token=" + token);
    }

    static Object configs(Req r) {
        User u = r.optUser();
        Store st = r.st;
        return m("UserProfil", st.profile(u, r),
                "DreamingFrequencyOpts", st.opts(r.en, "dreamingFrequency"), "DreamTimeOpts", st.opts(r.en, "dreamTime"),
                "MoodAfterDreamOpts", st.opts(r.en, "moodAfterDream"), "GenderOpts", st.opts(r.en, "gender"),
                "Campaing_1", u != null && u.campaignUsed,
                "app_evaluation", u != null && u.gifts.contains(Store.id(st.gift("app-evaluation"))),
                "facebookLogin", u != null && u.fbId != null);
    }

    /** Multipart profile update; a part that is absent leaves its value as it was. */
    static Object updateProfile(Req r) {
        User u = r.user();
        Store st = r.st;
        String email = r.p("User[email]"), name = r.p("User[name]"), birth = r.p("User[birthDate]");
        String gender = r.p("User[gender]"), relationship = r.p("User[relationshipStatus]");
        Integer province = r.optNum("User[provinceId]"), country = r.optNum("User[countryId]");
        if (email != null && !email.isEmpty()) checkEmail(r, email, u);
        if (birth != null && !birth.isEmpty()) {
            try {
                LocalDate.parse(birth);
            } catch (DateTimeParseException e) {
                throw r.fail(422, "birthDate", r.t("invalid", r.label("birthDate")));
            }
        }
        if (gender != null && !gender.isEmpty() && !st.opts(false, "gender").containsKey(gender))
            throw r.fail(422, "gender", r.t("invalid", r.label("gender")));
        if (relationship != null && !relationship.isEmpty() && !st.opts(false, "relationship").containsKey(relationship))
            throw r.fail(422, "relationshipStatus", r.t("invalid", r.label("relationshipStatus")));
        if (province != null && province != 0 && !st.cities.containsKey(province))
            throw r.fail(422, "provinceId", r.t("invalid", r.label("provinceId")));
        if (country != null && country != 0 && st.countryName(country, false) == null)
            throw r.fail(422, "countryId", r.t("invalid", r.label("countryId")));
        if (email != null && !email.isEmpty()) u.email = email;
        if (name != null && !name.isEmpty()) u.name = name;
        if (birth != null && !birth.isEmpty()) u.birthDate = birth;
        if (gender != null && !gender.isEmpty()) u.gender = gender;
        if (relationship != null && !relationship.isEmpty()) u.relationship = relationship;
        if (province != null && province != 0) {
            u.provinceId = province;
            u.countryId = Integer.valueOf(st.cities.get(province)[1]);
        }
        if (country != null && country != 0) u.countryId = country;
        if (r.p("User[mobilePhone]") != null) u.mobilePhone = r.p("User[mobilePhone]");
        if (r.p("User[occupation]") != null) u.occupation = r.p("User[occupation]");
        for (List<ApiServer.Upload> files : r.files.values()) u.photo = st.save(files.get(0));
        return m("result", true, "msg", r.t("profileSaved"), "profilePhotoUrl", r.abs(u.photo), "profileData", st.profile(u, r));
    }

    /** The link recorded for this os and device by a web click, given once. */
    static Object redirect(Req r) {
        String[] link = r.st.deferred.remove(r.p("os") + "\n" + r.p("device"));
        if (link == null) throw r.fail(404, null, r.t("noLink"));
        return m("route", link[0], "p1", link[1]);
    }

    /** The web click: records a deferred link (route "ref1" with a referral code, or "fortune" with an id). */
    static Object deferredLink(Req r) {
        String os = r.need("os", "os"), device = r.need("device", "device"), route = r.need("route", "route");
        r.st.deferred.put(os + "\n" + device, new String[]{route, r.p("p1")});
        return m("result", true, "os", os, "device", device, "route", route, "p1", r.p("p1"));
    }

    static Object cities(Req r) {
        int country = r.num("countryId");
        List<Map<String, Object>> data = new ArrayList<>();
        r.st.cities.forEach((id, city) -> {
            if (city[1].equals(String.valueOf(country))) data.add(m("id", id, "name", city[0]));
        });
        return m("data", data);
    }

    static Object countries(Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonElement c : r.st.seed.getAsJsonArray("countries")) {
            int id = c.getAsJsonObject().get("id").getAsInt();
            data.add(m("id", id, "name", r.st.countryName(id, r.en)));
        }
        return m("data", data);
    }

    /** The spreads' names, as SelectionType holds them. */
    private static Map<String, Object> spreads(Req r) {
        return m("relationship", r.t("spread.relationship"), "general", r.t("spread.general"));
    }

    /** A freshly shuffled deck; tarot cards fall reversed at random. */
    private static List<Map<String, Object>> shuffled(Req r, List<Map<String, Object>> deck, boolean reversible) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> card : deck) {
            Map<String, Object> c = new LinkedHashMap<>(card);
            c.put("isReversed", reversible && r.st.random.nextBoolean());
            c.put("cardPhoto", r.abs((String) card.get("cardPhoto")));
            cards.add(c);
        }
        Collections.shuffle(cards, r.st.random);
        return cards;
    }

    static Object contact(Req r) {
        String name = r.need("ContactForm[name]", "name"), email = r.need("ContactForm[email]", "email");
        if (!EMAIL.matcher(email).matches()) throw r.fail(422, "email", r.t("emailInvalid"));
        r.st.contacts.add(Map.of("name", name, "email", email, "phone", r.need("ContactForm[phone]", "phone"),
                "subject", r.need("ContactForm[subject]", "subject"), "body", r.need("ContactForm[body]", "body")));
        return m("result", true, "msg", r.t("contactThanks"));
    }
}
