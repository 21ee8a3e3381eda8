/*
 * API stand-in (see ApiServer): the relay of the live chat and video readings, on the served
 * Java-WebSocket server, with the /stub/ ends that play the teller's side of a session.
 *
 * A room is the roomName that a chat or video fortune gets at its start. The app asks the API for
 * /v1/fortune/socket?room=NAME and is redirected (307) to this relay's own port, as the JDK's
 * HttpServer cannot upgrade a connection. The member sends {"message": text}; the relay keeps each
 * message in the fortune's chat history and sends the member {"type": t} or
 * {"type": "message", "message": text}, t being one of the conversation push types the app knows:
 * ft-connected-to-conversation, ft-disconnected-from-conversation, ft-ended-conversation,
 * fortune-canceled, invalid-fortune. The teller's side, all by fortuneId:
 * /stub/session/join, /stub/session/leave, /stub/session/say (message), /stub/session/end (comment,
 * and mediaUrl for video, as /stub/fortune/answer), /stub/session/cancel and /stub/session/invalid
 * (note, as /stub/fortune/cancel and /stub/fortune/invalid).
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import server.ApiServer.Req;
import server.Store.Fortune;

import static server.ApiServer.m;

final class Sessions extends WebSocketServer {

    private final ApiServer api;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Room to the member's socket in it, and the rooms the teller is in; guarded by the ApiServer's lock. */
    private final Map<String, WebSocket> members = new HashMap<>();
    private final Set<String> tellers = new HashSet<>();

    Sessions(ApiServer api, HttpServer http) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.api = api;
        setDaemon(true);
        start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/v1/fortune/socket", this::redirect);
        api.stub("/stub/session/join", r -> teller(r, true));
        api.stub("/stub/session/leave", r -> teller(r, false));
        api.stub("/stub/session/say", this::say);
        api.stub("/stub/session/end", r -> end(r, "ft-ended-conversation", Fortunes.answer(r)));
        api.stub("/stub/session/cancel", r -> end(r, "fortune-canceled", Fortunes.close(r, Fortunes.CANCELED)));
        api.stub("/stub/session/invalid", r -> end(r, "invalid-fortune", Fortunes.close(r, Fortunes.INVALID)));
    }

    void shutdown() {
        try {
            stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void redirect(HttpExchange ex) throws IOException {
        String room = new Req(api, ex).p("room");
        ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + getPort() + "/" + room);
        ex.sendResponseHeaders(307, -1);
        ex.close();
    }

    /** The fortune of a room while its session is on, or null. */
    private Fortune live(String room) {
        for (Fortune f : api.store.fortunes)
            if (room.equals(f.room) && Fortunes.PENDING.contains(f.status)) return f;
        return null;
    }

    /** The room of the request's fortune, whose session must be on. */
    private String room(Req r) {
        Fortune f = Fortunes.fortune(r, r.num("fortuneId"));
        if (f.room == null || live(f.room) == null) throw r.fail(422, "fortuneId", "no live session for this fortune");
        return f.room;
    }

    private void tell(String room, Object event) {
        WebSocket member = members.get(room);
        if (member != null && member.isOpen()) member.send(ApiServer.GSON.toJson(event));
    }

    private void keep(Fortune f, String userType, String message) {
        f.chat.add(m("id", api.store.id(), "messageUserType", userType, "fortuneId", f.id, "message", message,
                "sentDate", Store.date(api.store.now())));
    }

    private Object teller(Req r, boolean joins) {
        String room = room(r);
        if (joins) tellers.add(room);
        else tellers.remove(room);
        tell(room, m("type", joins ? "ft-connected-to-conversation" : "ft-disconnected-from-conversation"));
        return m("result", true);
    }

    private Object say(Req r) {
        String room = room(r), message = r.need("message", "message");
        if (!tellers.contains(room)) throw r.fail(422, "fortuneId", "the teller is not in the room");
        keep(live(room), "fortune-teller", message);
        tell(room, m("type", "message", "message", message));
        return m("result", true);
    }

    /** Ends the session after the fortune's own answer, cancel or invalid step has run. */
    private Object end(Req r, String type, Object result) {
        String room = Fortunes.fortune(r, r.num("fortuneId")).room;
        if (room != null) {
            tellers.remove(room);
            tell(room, m("type", type));
        }
        return result;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String room = handshake.getResourceDescriptor().substring(1);
        synchronized (api) {
            if (live(room) == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "no live session in this room");
                return;
            }
            conn.setAttachment(room);
            members.put(room, conn);
            if (tellers.contains(room)) tell(room, m("type", "ft-connected-to-conversation"));
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (api) {
            Fortune f = live(conn.getAttachment());
            if (f != null) keep(f, "normal-member", ApiServer.GSON.fromJson(text, JsonObject.class).get("message").getAsString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (api) {
            if (conn.getAttachment() != null) members.remove(conn.getAttachment(), conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("session relay: " + ex);
    }
}
