package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.MessageListAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.CanceledInvalidDialog;
import com.brilavex.kahvefali.dialog.SuccessedDialog;
import com.brilavex.kahvefali.dialog.TellerDisconnectedDialog;
import com.brilavex.kahvefali.dialog.UserDisconnectedDialog;
import com.brilavex.kahvefali.model.chat.Message;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.network.FortuneService;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.Retrofit;

/**
 * A live chat or video reading: joins the room the server made for the fortune, waits for the
 * teller and follows the session until the teller ends, cancels or invalidates it. The socket is
 * the API's /v1/fortune/socket?room=roomName. The app sends {"message": text}; the server sends
 * {"type": type} with the conversation push types, or {"type": "message", "message": text} for
 * the teller's words.
 */
public abstract class SessionSocketActivity extends BaseActivity {

    private static final String KEY_FORTUNE_START = "key_fortune_start";
    private static final String API_URL = "https://api.fortune-service.example";

    protected FortuneStartResponse response;
    private WebSocket socket;
    /**
     * Set when the reading is over or the screen is left; the socket is not rejoined after that.
     */
    private boolean isEnded = false;
    private TellerDisconnectedDialog tellerDialog;
    private UserDisconnectedDialog userDialog;
    private final Handler handler = new Handler();

    static void start(Context context, Class<? extends SessionSocketActivity> screen, FortuneStartResponse response) {
        Intent starter = new Intent(context, screen);
        starter.putExtra(KEY_FORTUNE_START, response);
        context.startActivity(starter);
    }

    /**
     * Binds the subclass's own views; called before the first row is shown.
     */
    protected abstract void bindViews();

    /**
     * Shows a message: the teller's words, or a system or connection event.
     */
    protected abstract void show(Message message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = getIntent().getParcelableExtra(KEY_FORTUNE_START);

        ((TextView) findViewById(R.id.teller_name)).setText(response.getTellerName());
        Glide.with(this).load(response.getTellerImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.teller_image));
        bindViews();

        show(MessageListAdapter.MESSAGE_TYPE_SYSTEM, MessageListAdapter.STATUS_MESSAGE_INFO, response.getMessage());
        show(MessageListAdapter.MESSAGE_TYPE_SYSTEM, MessageListAdapter.STATUS_MESSAGE_PLEASE_WAIT,
                getString(R.string.session_waiting, response.getTellerName(), response.getWaitingTime()));
        join();
    }

    @Override
    protected void onDestroy() {
        isEnded = true;
        handler.removeCallbacksAndMessages(null);
        socket.close(1000, null);
        // The dialogs go with the screen, but their countdowns would tick on without it.
        if (tellerDialog != null) tellerDialog.countDownTimer.cancel();
        if (userDialog != null) userDialog.countDownTimer.cancel();
        super.onDestroy();
    }

    protected void show(int type, int status, String text) {
        show(new Message(type, status, response.getTellerImage(), text, now(), false));
    }

    private String now() {
        return new SimpleDateFormat("HH:mm", getResources().getConfiguration().locale).format(new Date());
    }

    /**
     * Sends the user's message; false when the socket has failed or is closing.
     */
    protected boolean send(String message) {
        try {
            return socket.send(new JSONObject().put("message", message).toString());
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The socket address is the API's own host, which the server hands on to its session relay.
     */
    private void join() {
        Retrofit retrofit = BrilaVexApplication.getNetwork().serviceBuilder(API_URL);
        Request request = new Request.Builder().url(retrofit.baseUrl().newBuilder("/v1/fortune/socket")
                .addQueryParameter("room", response.getRoomName()).build()).build();
        socket = ((OkHttpClient) retrofit.callFactory()).newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                runOnUiThread(() -> onJoined());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                runOnUiThread(() -> onEvent(text));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                runOnUiThread(() -> onDropped());
            }
        });
    }

    private void onJoined() {
        if (isEnded) return;
        if (userDialog != null) closeUserDialog();
        BrilaVexApplication.getNetwork().serviceBuilder(API_URL).create(FortuneService.class)
                .fortuneNotify("user-connected-to-conversation", response.getServicesId(), response.getUserData().getId(),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale).format(new Date()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "fortune notify", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The user's own connection dropped: the dialog counts down while the room is joined again.
     */
    private void onDropped() {
        if (isEnded) return;
        if (userDialog == null) {
            userDialog = UserDisconnectedDialog.newInstance(new UserDisconnectedDialog.ClosingListener() {
                @Override
                public void OnClose() {
                    // Still set only when the user pressed finish; a rejoin clears it first.
                    if (userDialog != null) finish();
                }

                @Override
                public void onFinish() {
                    finish();
                }
            });
            showDialog(userDialog);
        }
        handler.postDelayed(this::join, 3000);
    }

    private void onEvent(String text) {
        if (isEnded) return;
        String type, message;
        try {
            JSONObject event = new JSONObject(text);
            type = event.getString("type");
            message = event.optString("message");
        } catch (JSONException e) {
            Log.w(TAG, "session event", e);
            return;
        }
        switch (type) {
            case "message":
                show(MessageListAdapter.MESSAGE_TYPE_RECEIVED, 0, message);
                break;
            case "ft-connected-to-conversation":
                closeTellerDialog();
                show(MessageListAdapter.MESSAGE_TYPE_CONNECTION, MessageListAdapter.STATUS_TELLER_CONNECTED,
                        getString(R.string.session_teller_connected, response.getTellerName()));
                break;
            case "ft-disconnected-from-conversation":
                show(MessageListAdapter.MESSAGE_TYPE_CONNECTION, MessageListAdapter.STATUS_TELLER_DISCONNECTED,
                        getString(R.string.session_teller_disconnected, response.getTellerName()));
                if (tellerDialog == null) {
                    tellerDialog = TellerDisconnectedDialog.newInstance(new TellerDisconnectedDialog.ClosingListener() {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                    });
                    showDialog(tellerDialog);
                }
                break;
            case "ft-ended-conversation":
                end();
                showDialog(SuccessedDialog.newInstance(new SuccessedDialog.ClosingListener() {
                    @Override
                    public void OnClose() {
                        finish();
                    }
                }));
                break;
            case "fortune-canceled":
            case "invalid-fortune":
                end();
                showDialog(CanceledInvalidDialog.newInstance(type.equals("fortune-canceled"), true,
                        new CanceledInvalidDialog.ClosingListener() {
                            @Override
                            public void OnClose() {
                                finish();
                            }
                        }));
                break;
        }
    }

    private void end() {
        isEnded = true;
        closeTellerDialog();
        socket.close(1000, null);
    }

    /**
     * Runs the transaction at once, so that the dialog and its countdown exist when it is closed.
     */
    private void showDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), "");
        getSupportFragmentManager().executePendingTransactions();
    }

    private void closeTellerDialog() {
        if (tellerDialog != null) {
            tellerDialog.countDownTimer.cancel();
            tellerDialog.dismiss();
            tellerDialog = null;
        }
    }

    /**
     * The dialog's own finish button stops its countdown and closes it.
     */
    private void closeUserDialog() {
        UserDisconnectedDialog dialog = userDialog;
        userDialog = null;
        dialog.getDialog().findViewById(R.id.btn_finish).performClick();
    }
}
