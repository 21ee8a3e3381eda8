/*
 * API stand-in (see ApiServer): credits (UserInfoService's balance endpoints): payment transactions,
 * package purchases checked against them, the credit movements and the gifts.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ApiServer.Req;
import server.Store.Txn;
import server.Store.User;

import static server.ApiServer.m;

final class Credits {

    static void routes(ApiServer s) {
        s.on("GET /v1/balance/create-payment-transaction", Credits::createTransaction);
        s.on("POST /v1/balance/buypackage", Credits::buy);
        s.on("GET /v1/balance/transactionlist", Credits::transactions);
        s.on("GET /v1/balance/usedgift", Credits::gifts);
        s.on("POST /v1/balance/gift", Credits::gift);
    }

    /** A new transaction id for the member, to be named by the purchase that follows. */
    static Object createTransaction(Req r) {
        User u = r.user();
        int id = r.st.id();
        u.payments.add(id);
        return m("result", true, "transaction_id", id);
    }

    /** Takes only a transaction id this member was given and has not used, and a known package. */
    static Object buy(Req r) {
        User u = r.user();
        int transaction = r.num("app_transaction_id"), id = r.num("packageId");
        if (!u.payments.contains(transaction)) throw r.fail(422, "app_transaction_id", r.t("badTransaction"));
        boolean campaign = "true".equals(r.p("isCampaign"));
        JsonObject pkg = null;
        for (var e : r.st.seed.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == id && p.get("alias").getAsString().equals(r.p("packageAlias")) && p.has("campaign") == campaign) pkg = p;
        }
        if (pkg == null) throw r.fail(422, "packageId", r.t("badPackage"));
        if (campaign && u.campaignUsed) throw r.fail(422, "packageId", r.t("campaignUsed"));
        int credit = pkg.get("credit").getAsInt();
        u.payments.remove(transaction);
        u.campaignUsed |= campaign;
        r.st.credit(u, credit, "package", credit);
        r.st.notify(u, 16, null, "note.credit", credit);
        return m("result", true, "message", r.t("packageAdded", credit), "userData", r.st.profile(u, r));
    }

    /** TransactionData rows: every credit movement of the member, newest first, paged. */
    static Object transactions(Req r) {
        User u = r.user();
        List<Map<String, Object>> rows = r.st.txns.stream().filter(t -> t.user == u)
                .sorted(Comparator.comparingInt((Txn t) -> t.id).reversed()).map(t -> m("id", t.id,
                        "activityType", t.amount < 0 ? "withdrawal" : "deposit", "relatedDataType", t.kind,
                        "balanceBeforeActivity", String.valueOf(t.before), "balanceAfterActivity", String.valueOf(t.after),
                        "amount", String.valueOf(t.amount), "createDate", Store.date(t.created),
                        "balanceBeforeActivityCredit", t.before, "balanceAfterActivityCredit", t.after, "credit", t.amount,
                        "activityTypeText", r.t("txn." + t.kind), "relatedDataTypeText", related(r, t))).collect(Collectors.toList());
        return ApiServer.page(r.page(), rows);
    }

    private static String related(Req r, Txn t) {
        if (t.kind.equals("package")) return r.t("txn.packageName", t.ref);
        if (t.kind.equals("gift")) return Store.loc(r.st.gifts.get(t.ref), "name", r.en).getAsString();
        Store.Fortune f = r.st.fortunes.stream().filter(x -> x.id == t.ref).findFirst().orElseThrow();
        return r.st.types.get(f.type).get("name").getAsString() + " - " + r.st.tellers.get(f.teller).get("name").getAsString();
    }

    /** UsedGiftData for every gift, with whether this member has had it. */
    static Object gifts(Req r) {
        User u = r.user();
        List<Map<String, Object>> data = new ArrayList<>();
        r.st.gifts.forEach((id, g) -> data.add(m("id", id, "slugName", g.get("slugName").getAsString(),
                "name", Store.loc(g, "name", r.en).getAsString(), "description", Store.loc(g, "description", r.en).getAsString(),
                "platform", "app-android", "conditions", null, "discountType", "credit", "amount", g.get("amount").getAsInt(),
                "used", u.gifts.contains(id), "refCode", u.refCode)));
        return ApiServer.page(1, data);
    }

    /** Gives a gift the app hands out itself (rating the app, watching a video), once per member. */
    static Object gift(Req r) {
        User u = r.user();
        JsonObject g = r.st.gifts.get(r.num("id"));
        if (g == null) throw r.fail(404, null, r.t("notFound"));
        if (!g.has("claim")) throw r.fail(422, "id", r.t("giftNotClaimable"));
        if (u.gifts.contains(Store.id(g))) throw r.fail(422, "id", r.t("giftUsed"));
        r.st.give(u, g, "note.gift", g.get("name"));
        return m("result", true, "userData", r.st.profile(u, r));
    }
}
