/*
 * API stand-in (see ApiServer): fortunes (StartFortuneService, FortuneService) and the member's
 * messages, with the /stub/ ends that play the tellers' app: answer a fortune, cancel it or find it
 * invalid.
 *
 * Status codes, as the app's adapters and MyFortuneDetailActivity read them: 3 waiting, 1 answered,
 * 4 canceled and 6 invalid (both refunded), 17 deleted by the member. 5, 7, 8, 9 also count as in
 * process and 10, 12-16 as canceled or invalid, but nothing here sets them.
 * Message types (userNotificationTypeId, as MessagesAdapter shows them): 2 answered, 3 invalid,
 * 4 canceled (list type 1, the fortune messages) and 5 credit refunded, 16 credit added (list type 2).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import server.ApiServer.Req;
import server.ApiServer.Upload;
import server.Store.Comment;
import server.Store.Fortune;
import server.Store.Note;
import server.Store.User;

import static server.ApiServer.m;

final class Fortunes {

    static final int ANSWERED = 1, WAITING = 3, CANCELED = 4, INVALID = 6, DELETED = 17;
    static final Set<Integer> PENDING = Set.of(WAITING, 5, 7, 8, 9), CLOSED = Set.of(CANCELED, 10, 15, 16, INVALID, 12, 13, 14);
    /** Entity fields whose values are keys of the configs' option maps. */
    private static final String[] OPTIONS = {"moodAfterDream", "dreamTime", "dreamingFrequency"};

    static void routes(ApiServer s) {
        s.on("POST /v1/fortune/start", Fortunes::start);
        s.on("GET /v1/fortune/mylist", Fortunes::mylist);
        s.on("GET /v1/fortune/detail", r -> detail(r, own(r, r.num("fortuneId"))));
        s.on("GET /v1/fortune/detail-shared", Fortunes::shared);
        s.on("GET /v1/fortune/chat-history", r -> m("result", true, "data", own(r, r.num("fortuneId")).chat));
        s.on("POST /v1/fortune/fortuneevaluation", Fortunes::evaluate);
        s.on("GET /v1/fortune/statuschange", Fortunes::statusChange);
        s.on("POST /v1/fortune/notify", Fortunes::notifyEvent);
        s.on("GET /v1/notification/list", Fortunes::notes);
        s.on("POST /v1/notification/delete", Fortunes::deleteNotes);
        s.stub("/stub/fortune/answer", Fortunes::answer);
        s.stub("/stub/fortune/cancel", r -> close(r, CANCELED));
        s.stub("/stub/fortune/invalid", r -> close(r, INVALID));
    }

    /** One start for all eight kinds: the FortuneApi fields, the kind's entity fields, its photos or cards. */
    static Object start(Req r) {
        User u = r.user();
        Store st = r.st;
        JsonObject type = st.typeBySlug(r.need("FortuneApi[fortuneType]", "fortuneType"));
        if (type == null) throw r.fail(422, "fortuneType", r.t("invalid", r.label("fortuneType")));
        JsonObject teller = Tellers.teller(r, r.num("FortuneApi[fortuneTeller]"));
        int typeId = type.get("id").getAsInt(), telling = r.num("FortuneApi[fortuneTellingType]");
        JsonObject prices = Tellers.prices(teller, typeId), channel = st.tellingTypes.get(telling);
        if (prices == null) throw r.fail(422, "fortuneType", r.t("tellerNoType"));
        if (!prices.has(String.valueOf(telling))) throw r.fail(422, "fortuneTellingType", r.t("tellerNoChannel"));
        if (Tellers.status(teller) != 1) throw r.fail(422, "fortuneTeller", r.t("tellerUnavailable"));
        String phone = r.p("FortuneApi[memberPhone]");
        if (channel.has("phone") && (phone == null || phone.isEmpty()))
            throw r.fail(422, "memberPhone", r.t("required", r.label("memberPhone")));
        Fortune f = new Fortune();
        f.user = u;
        f.details = u.details();
        f.teller = Store.id(teller);
        f.type = typeId;
        f.telling = telling;
        f.credit = prices.get(String.valueOf(telling)).getAsInt();
        f.phone = phone;
        f.email = r.p("FortuneApi[fortuneToEmail]");
        String prefix = type.has("entity") ? type.get("entity").getAsString() + "[" : null;
        if (prefix != null) {
            r.params.forEach((name, values) -> {
                if (name.startsWith(prefix) && name.endsWith("]") && !values.isEmpty())
                    f.entity.put(name.substring(prefix.length(), name.length() - 1), values.get(0).trim());
            });
            r.files.forEach((name, uploads) -> {
                if (name.startsWith(prefix)) f.images.put(name.substring(prefix.length()).replaceAll("FromComputer.*", ""),
                        uploads.stream().map(st::save).collect(Collectors.toList()));
            });
        }
        for (String option : OPTIONS) {
            String key = f.entity.get(option);
            if (key != null && !st.opts(false, option).containsKey(key)) throw r.fail(422, option, r.t("invalid", r.label(option)));
        }
        cards(r, type, f);
        for (JsonElement field : type.getAsJsonArray("required")) {
            String name = field.getAsString(), value = f.entity.get(name);
            if ((value == null || value.isEmpty()) && !f.images.containsKey(name) && !(name.equals("selectedCards") && !f.cards.isEmpty()))
                throw r.fail(422, name, r.t("required", r.label(name)));
        }
        if (u.credit < f.credit) throw r.fail(422, "credit", r.t("noCredit", f.credit, u.credit));
        int ahead = Tellers.queue(st, f.teller);
        f.id = st.id();
        f.status = WAITING;
        f.created = st.now();
        if (channel.has("room")) f.room = "room-" + f.id + "-" + st.token().substring(0, 8);
        st.fortunes.add(f);
        st.credit(u, -f.credit, "fortune", f.id);
        int wait = (ahead + 1) * st.seed.get("minutesPerReading").getAsInt();
        String name = teller.get("name").getAsString();
        String message = r.t(f.room != null ? "startRoom" : channel.has("phone") ? "startPhone" : "start", name, ahead + 1, wait);
        List<String> cups = f.images.get("cupImages"), saucers = f.images.get("cupSaucerImages");
        return m("result", true, "servicesId", f.id, "servicesName", channel.get("name").getAsString(),
                "serviceImage", r.abs("/img/telling-" + telling + ".png"), "tellerName", name, "tellerImage", Tellers.photo(r, teller),
                "fortuneTypeName", type.get("name").getAsString(), "fortuneTypeId", typeId, "fortuneTypeSlugName", type.get("slugName").getAsString(),
                "fortuneTellingTypeId", telling, "fortuneTypeImage", r.abs("/img/type-" + typeId + ".png"),
                "companyPhoneNumber", channel.has("phone") ? st.seed.get("companyPhoneNumber").getAsString() : null,
                "userData", st.profile(u, r), "roomName", f.room, "waitingTime", String.valueOf(wait),
                "savedImage", cups == null ? null : m("cupImages", urls(r, cups), "cupSaucerImages", urls(r, saucers)),
                "imageSaveSuccess", f.images.isEmpty() ? null : true, "entities", entities(r, f, true), "message", message);
    }

    /** Reads and checks the selected cards of a card kind: known ids, no repeats, the spread's count. */
    private static void cards(Req r, JsonObject type, Fortune f) {
        if (!type.has("spreads")) return;
        String prefix = type.get("entity").getAsString();
        String text = r.p(prefix + "[selectedCards]"), spread = r.p(prefix + "[cardSelectionType]");
        f.entity.remove("selectedCards");
        f.entity.remove("cardSelectionType");
        if (text == null || text.isEmpty()) return;
        JsonElement size = spread == null ? null : type.getAsJsonObject("spreads").get(spread);
        if (size == null) throw r.fail(422, "cardSelectionType", r.t("invalid", r.label("cardSelectionType")));
        List<Map<String, Object>> deck = type.get("slugName").getAsString().equals("tarot-fali") ? r.st.tarot : r.st.playing;
        Set<Integer> seen = new HashSet<>();
        try {
            for (JsonElement e : ApiServer.GSON.fromJson(text, JsonArray.class)) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (id < 1 || id > deck.size() || !seen.add(id)) throw r.fail(422, "selectedCards", r.t("badCard"));
                JsonElement reversed = e.getAsJsonObject().get("isReversed");
                f.cards.add(m("id", id, "isReversed", reversed != null && !reversed.isJsonNull() && reversed.getAsBoolean(), "comment", null));
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiServer.ApiError) throw e;
            throw r.fail(422, "selectedCards", r.t("badCard"));
        }
        if (f.cards.size() != size.getAsInt()) throw r.fail(422, "selectedCards", r.t("cardCount", size.getAsInt()));
        f.selection = spread;
    }

    private static List<String> urls(Req r, List<String> paths) {
        return paths == null ? null : paths.stream().map(r::abs).collect(Collectors.toList());
    }

    static Fortune fortune(Req r, int id) {
        return r.st.fortunes.stream().filter(f -> f.id == id && f.status != DELETED).findFirst()
                .orElseThrow(() -> r.fail(404, null, r.t("notFound")));
    }

    /** The caller's own fortune. */
    static Fortune own(Req r, int id) {
        User u = r.user();
        Fortune f = fortune(r, id);
        if (f.user != u) throw r.fail(404, null, r.t("notFound"));
        return f;
    }

    /** DefaultResponse: a fortune as the lists show it. */
    static Map<String, Object> row(Req r, Fortune f) {
        JsonObject teller = r.st.tellers.get(f.teller);
        String requested = Store.date(f.created);
        return m("id", f.id, "fortuneTellerId", f.teller, "fortuneTypeId", f.type, "fortuneTellingTypeId", f.telling,
                "fortunePrice", String.valueOf(f.credit), "status", f.status, "fortuneRequestDate", requested,
                "tellername", teller.get("name").getAsString(), "lastActivityDate", Store.date(Tellers.lastActivity(r.st, teller)),
                "fortuneCredit", f.credit, "profilePhoto", Tellers.photo(r, teller), "statusText", r.t("status." + f.status),
                "typeName", r.st.types.get(f.type).get("name").getAsString(), "createSortDate", requested, "fortuneRequestSortDate", requested,
                "tellingTypeName", r.st.tellingTypes.get(f.telling).get("name").getAsString());
    }

    /** MyFortuneDetailResponse: the member's own fortune with its details and the teller's answer. */
    static Map<String, Object> detail(Req r, Fortune f) {
        Map<String, Object> d = row(r, f);
        d.putAll(m("fortuneTellerId", f.teller, "normalMemberId", f.user.id, "fortuneStartDate", Store.date(f.created),
                "fortuneEndDate", Store.date(f.ended), "roomName", f.room, "fortuneTellerNote", f.note,
                "userFortuneEvaluation", f.evaluation == null ? null : evaluation(f.evaluation),
                "shareUrl", f.status == ANSWERED ? "https://www.fortune-service.example/fal/" + f.id : null, "entities", entities(r, f, true)));
        return d;
    }

    /** SharedDetailResponse: an answered fortune anyone may open, without the member's details. */
    static Object shared(Req r) {
        Fortune f = fortune(r, r.num("fortuneId"));
        if (f.status != ANSWERED) throw r.fail(404, null, r.t("notFound"));
        Map<String, Object> d = row(r, f);
        d.putAll(m("fortuneEndDate", Store.date(f.ended), "fortuneTellerNote", f.note, "entities", entities(r, f, false)));
        return d;
    }

    /** Entities: what the member sent for the kind, the personal details, and the answer. */
    static Map<String, Object> entities(Req r, Fortune f, boolean personal) {
        Map<String, Object> e = new LinkedHashMap<>(f.entity);
        e.put("entityId", f.id);
        for (String option : OPTIONS) if (f.entity.containsKey(option)) e.put(option + "Text", r.st.opts(r.en, option).get(f.entity.get(option)));
        e.put("fortuneComment", f.comment);
        e.put("fortuneCommentUrl", r.abs(f.commentUrl));
        e.put("fortuneTellerNote", f.note);
        if (personal) {
            Map<String, Object> p = r.st.profile(f.details, r);
            e.putAll(m("fullName", p.get("name"), "email", f.email != null ? f.email : p.get("email"), "occupation", p.get("occupation"),
                    "provinceId", p.get("provinceId"), "birthDate", p.get("birthDate"), "gender", p.get("gender"),
                    "relationshipStatus", p.get("relationshipStatus"), "normalMemberConversationMobilePhone", f.phone,
                    "relationshipStatusText", p.get("relationshipStatusText"), "genderText", p.get("genderText"),
                    "age", p.get("age"), "provinceText", p.get("provincesName")));
        }
        if (f.selection != null) {
            List<Map<String, Object>> deck = f.type == 2 ? r.st.tarot : r.st.playing, cards = new ArrayList<>();
            for (Map<String, Object> c : f.cards) {
                Map<String, Object> card = deck.get((int) c.get("id") - 1);
                cards.add(m("id", c.get("id"), "cardSlugName", card.get("slugName"), "cardName", card.get("cardName"),
                        "isReversed", c.get("isReversed"), "comment", c.get("comment"), "cardPhoto", r.abs((String) card.get("cardPhoto"))));
            }
            e.put("cardSelectionTypeText", r.t("spread." + f.selection));
            e.put("selectedCards", cards);
            if (f.status == ANSWERED) e.put(f.type == 2 ? "fortuneCommentArrayTarotfali" : "fortuneCommentArrayIskambilfali", cards);
        }
        f.images.forEach((field, paths) -> e.put(field, urls(r, paths)));
        return e;
    }

    /** The member's fortunes, newest first, paged; status=pending (waiting or in process) or canceled (canceled or invalid). */
    static Object mylist(Req r) {
        User u = r.user();
        String status = r.p("status");
        Set<Integer> only = status == null ? null : status.equals("pending") ? PENDING : status.equals("canceled") ? CLOSED : null;
        if (status != null && only == null) throw r.fail(422, "status", r.t("invalid", "status"));
        List<Map<String, Object>> rows = r.st.fortunes.stream()
                .filter(f -> f.user == u && f.status != DELETED && (only == null || only.contains(f.status)))
                .sorted(Comparator.comparingInt((Fortune f) -> f.id).reversed()).map(f -> row(r, f)).collect(Collectors.toList());
        return ApiServer.page(r.page(), rows);
    }

    static Map<String, Object> evaluation(Comment c) {
        return m("id", c.id, "fortuneId", String.valueOf(c.fortune.id), "evaluationWriting", c.text, "rating", String.valueOf(c.rating),
                "status", 1, "createDate", Store.date(c.created));
    }

    /** A rating (1-5) and text on an answered fortune, once; it becomes one of the teller's comments. */
    static Object evaluate(Req r) {
        User u = r.user();
        Fortune f = own(r, r.num("UserFortuneEvaluation[fortuneId]"));
        int rating = r.num("UserFortuneEvaluation[rating]");
        if (f.status != ANSWERED) throw r.fail(422, "fortuneId", r.t("notAnswered"));
        if (f.evaluation != null) throw r.fail(422, "fortuneId", r.t("alreadyEvaluated"));
        if (rating < 1 || rating > 5) throw r.fail(422, "rating", r.t("invalid", r.label("rating")));
        Comment c = new Comment();
        c.id = r.st.id();
        c.teller = f.teller;
        c.type = f.type;
        String name = u.name == null ? "" : u.name.trim();
        int space = name.lastIndexOf(' ');
        c.userName = space < 0 ? name : name.substring(0, space + 2) + ".";
        c.photo = u.photo;
        c.rating = rating;
        String text = r.p("UserFortuneEvaluation[evaluationWriting]");
        c.text = text == null ? "" : text;
        c.created = r.st.now();
        c.fortune = f;
        r.st.comments.add(c);
        f.evaluation = c;
        Map<String, Object> answer = evaluation(c);
        answer.putAll(m("result", true, "message", r.t("evaluationThanks"), "comment", evaluation(c)));
        return answer;
    }

    /** status=17 deletes a fortune from the member's lists; one waiting or in process can't be deleted. */
    static Object statusChange(Req r) {
        Fortune f = own(r, r.num("fortuneId"));
        if (r.num("status") != DELETED) throw r.fail(422, "status", r.t("invalid", "status"));
        if (PENDING.contains(f.status)) throw r.fail(422, "status", r.t("cantDelete"));
        f.status = DELETED;
        return m("result", true, "msg", r.t("fortuneDeleted"));
    }

    /** The app's event about a fortune (type, userId, dae), kept with it. */
    static Object notifyEvent(Req r) {
        Fortune f = own(r, r.num("fortuneId"));
        f.events.add(m("type", r.need("type", "type"), "userId", r.p("userId"), "dae", r.p("dae"), "date", Store.date(r.st.now())));
        return m("result", true, "msg", null);
    }

    /** Type 1 (the default) lists the fortune messages, type 2 the others (credit). */
    static int listType(Note n) {
        return n.type == 5 || n.type == 16 ? 2 : 1;
    }

    static Object notes(Req r) {
        User u = r.user();
        Integer type = r.optNum("type");
        List<Map<String, Object>> rows = r.st.notes.stream()
                .filter(n -> n.user == u && listType(n) == (type == null ? 1 : type))
                .sorted(Comparator.comparingInt((Note n) -> n.id).reversed()).map(n -> note(r, n)).collect(Collectors.toList());
        return ApiServer.page(r.page(), rows);
    }

    /** MessagesDataResponse, its texts in the reader's language. */
    static Map<String, Object> note(Req r, Note n) {
        Object[] args = new Object[n.args.length];
        for (int i = 0; i < args.length; i++)
            args[i] = n.args[i] instanceof JsonObject ? ((JsonObject) n.args[i]).get(r.en ? "en" : "tr").getAsString() : n.args[i];
        Map<String, Object> d = m("id", n.id, "userNotificationTypeId", n.type, "userId", n.user.id,
                "relatedDataId", n.fortune == null ? 0 : n.fortune.id, "status", 0, "createDate", Store.date(n.created),
                "updateDate", Store.date(n.created), "typeText", r.t("noteType." + n.type),
                "title", r.t(n.key + ".t", args), "message", r.t(n.key, args));
        if (n.fortune != null) {
            JsonObject teller = r.st.tellers.get(n.fortune.teller);
            d.putAll(m("tellername", teller.get("name").getAsString(), "tellerPhoto", Tellers.photo(r, teller),
                    "tellingTypeName", r.st.tellingTypes.get(n.fortune.telling).get("name").getAsString(), "tellingTypeId", n.fortune.telling,
                    "fortuneType", r.st.types.get(n.fortune.type).get("name").getAsString(), "fortuneTypeId", n.fortune.type));
        }
        return d;
    }

    static Object deleteNotes(Req r) {
        User u = r.user();
        Set<String> ids = new HashSet<>(r.all("id[]"));
        if (!r.st.notes.removeIf(n -> n.user == u && ids.contains(String.valueOf(n.id)))) throw r.fail(404, null, r.t("notFound"));
        return m("result", true, "msg", r.t("noteDeleted"));
    }

    private static Fortune pending(Req r) {
        Fortune f = fortune(r, r.num("fortuneId"));
        if (!PENDING.contains(f.status)) throw r.fail(422, "fortuneId", r.t("notPending"));
        return f;
    }

    /** The teller answers: comment, a media URL (or file) for voice and video, optional cardComment per selected card. */
    static Object answer(Req r) {
        Fortune f = pending(r);
        String comment = r.need("comment", "comment"), media = r.p("mediaUrl");
        for (List<Upload> files : r.files.values()) media = r.st.save(files.get(0));
        if (r.st.tellingTypes.get(f.telling).has("media") && (media == null || media.isEmpty()))
            throw r.fail(422, "mediaUrl", r.t("required", r.label("mediaUrl")));
        List<String> cardComments = r.all("cardComment");
        for (int i = 0; i < f.cards.size() && i < cardComments.size(); i++) f.cards.get(i).put("comment", cardComments.get(i));
        f.comment = comment;
        f.commentUrl = media;
        f.status = ANSWERED;
        f.ended = r.st.now();
        r.st.notify(f.user, 2, f, "note.answered", r.st.tellers.get(f.teller).get("name").getAsString(),
                r.st.types.get(f.type).get("name").getAsString());
        return m("result", true, "fortuneId", f.id, "status", f.status);
    }

    /** The teller cancels the fortune or finds it invalid, with a note; the credit goes back. */
    static Object close(Req r, int status) {
        Fortune f = pending(r);
        f.note = r.need("note", "note");
        f.status = status;
        f.ended = r.st.now();
        r.st.credit(f.user, f.credit, "refund", f.id);
        r.st.notify(f.user, status == CANCELED ? 4 : 3, f, status == CANCELED ? "note.canceled" : "note.invalid",
                r.st.tellers.get(f.teller).get("name").getAsString(), r.st.types.get(f.type).get("name").getAsString(), f.note);
        r.st.notify(f.user, 5, f, "note.refund", f.credit);
        return m("result", true, "fortuneId", f.id, "status", f.status, "credit", f.user.credit);
    }
}
