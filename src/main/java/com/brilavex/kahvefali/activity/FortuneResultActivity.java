/*
 * Shows one finished reading, loaded by fortune id through one of two requests: the owner's
 * detail, or the shared detail when the intent flag is set. Both responses go through bindResult,
 * which fills the teller header and comment. It then picks a video button, voice player or chat
 * history button from the telling type id, and photos or cards from the fortune type id. The owner
 * path also sets the share button and evaluation form. Every request shows the shared progress
 * dialog first, and each error goes through showError, which dismisses it and shows a snackbar.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.FortuneDetailPhotoAdapter;
import com.brilavex.kahvefali.adapter.FortuneResultCardAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChatHistoryDialog;
import com.brilavex.kahvefali.dialog.CommentDoneDialog;
import com.brilavex.kahvefali.model.fortune.response.ChatHistoryResponse;
import com.brilavex.kahvefali.model.fortune.response.CommentResponse;
import com.brilavex.kahvefali.model.fortune.response.Entities;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.fortune.response.OpenCardsData;
import com.brilavex.kahvefali.model.fortune.response.SharedDetailResponse;
import com.brilavex.kahvefali.model.mediaPlayerModel.MediaPlayerController;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The teller's reading of one fortune: the written comment, the voice or video comment or the
 * chat history by telling type, the user's photos or cards, and for the user's own fortune the
 * evaluation and sharing. Opened from a shared link (is_from_shared) it reads the shared detail,
 * which needs no login.
 */
public class FortuneResultActivity extends BaseActivity {

    /**
     * Held only to turn request errors into messages in showError.
     */
    private BrilaVexApplication application;
    /**
     * Key for every request on this screen: detail, shared detail, chat history and evaluation.
     */
    private int fortuneId;
    private boolean isFromShared;
    /**
     * Set in bindResult and passed to the chat history dialog; the history button becomes visible
     * only in bindResult, so it is set before any tap can use it.
     */
    private String tellerPhoto;
    /**
     * Null until the owner's detail arrives; the share button stays hidden while it is null.
     */
    private String shareUrl;

    private View mainLayout;
    private CircleImageView tellerImage;
    private TextView tellerName, fortuneName, typeName, textComment, textCardComment;
    private ImageView imagePlay;
    private View btnVideo, btnChatHistory, btnShare, containerPhotos, containerCards, containerEvaluation;
    private RecyclerView recyclerPhotos, recyclerCards;
    private RatingBar ratingBar;
    private EditText edtEvaluation;

    /**
     * Created lazily on the first play tap, so a reading without a voice comment never allocates a
     * player.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayerController playerController;

    /**
     * Puts only the fortune id, so is_from_shared falls back to false and the owner's detail is
     * loaded.
     */
    public static void start(Context context, int fortuneId) {
        Intent starter = new Intent(context, FortuneResultActivity.class);
        starter.putExtra("key_fortune_id", fortuneId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fortune_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();
        // A missing extra gives 0, which is still sent to the server as the fortune id.
        fortuneId = getIntent().getIntExtra("key_fortune_id", 0);
        isFromShared = getIntent().getBooleanExtra("is_from_shared", false);

        // Views must be bound first: bindClicks sets listeners on the btnChatHistory and btnShare
        // fields, which are null until bindViews runs.
        bindViews();
        bindClicks();

        // Stays up until the chosen request reaches onNext or showError, both of which dismiss it.
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        if (isFromShared) {
            // The shared link is used once; left in Hawk, MainActivity would open it on every resume.
            Hawk.delete("shared_fortune_id");
            getSharedDetail();
        } else {
            getDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses a playing voice comment through the controller; playback goes
        // on only after another tap.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playerController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer stays non-null after release; the screen is gone by then, so nothing uses it
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        tellerImage = findViewById(R.id.teller_image);
        tellerName = findViewById(R.id.teller_name);
        fortuneName = findViewById(R.id.fortune_name);
        typeName = findViewById(R.id.type_name);
        textComment = findViewById(R.id.text_comment);
        imagePlay = findViewById(R.id.image_play);
        btnVideo = findViewById(R.id.btn_video);
        btnChatHistory = findViewById(R.id.btn_chat_history);
        containerPhotos = findViewById(R.id.container_photos);
        recyclerPhotos = findViewById(R.id.recycler_photos);
        containerCards = findViewById(R.id.container_cards);
        recyclerCards = findViewById(R.id.recycler_cards);
        textCardComment = findViewById(R.id.text_card_comment);
        containerEvaluation = findViewById(R.id.container_evaluation);
        ratingBar = findViewById(R.id.rating_bar);
        edtEvaluation = findViewById(R.id.edt_evaluation);
        btnShare = findViewById(R.id.btn_share);
        // Both lists scroll sideways, one for the user's photos and one for the cards.
        recyclerPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerCards.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void bindClicks() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnChatHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChatHistory();
            }
        });
        findViewById(R.id.btn_send_evaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvaluation();
            }
        });
        // The share button is visible only on the owner path and only when shareUrl is non-null,
        // so this sends a real link.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(share, getString(R.string.share_url_title_text)));
            }
        });
    }

    private FortuneService getService() {
        // A new service is built on each call, against the same base address every time.
        return BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.coffee-reading.example")
                .create(FortuneService.class);
    }

    private void getDetail() {
        // On success it fills the shared parts through bindResult, then the owner-only share
        // button and evaluation form.
        getService().getMyFortuneDetail(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MyFortuneDetailResponse>() {
                    @Override
                    public void onNext(MyFortuneDetailResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        bindResult(value.getProfilePhoto(), value.getTellername(), value.getTypeName(),
                                value.getTellingTypeName(), value.getFortuneTypeId(), value.getFortuneTellingTypeId(),
                                value.getEntities());
                        shareUrl = value.getShareUrl();
                        // Set only here, so on the shared path the share button keeps the
                        // visibility the layout gives it.
                        btnShare.setVisibility(shareUrl != null ? View.VISIBLE : View.GONE);
                        // Evaluated once: the form shows until the fortune has an evaluation.
                        containerEvaluation.setVisibility(value.getUserFortuneEvaluation() == null ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getSharedDetail() {
        getService().getSharedDetail(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<SharedDetailResponse>() {
                    @Override
                    public void onNext(SharedDetailResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // No share or evaluation settings here, so a shared viewer gets only what
                        // bindResult shows.
                        bindResult(value.getProfilePhoto(), value.getTellername(), value.getTypeName(),
                                value.getTellingTypeName(), value.getFortuneTypeId(), value.getFortuneTellingTypeId(),
                                value.getEntities());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * fortuneTypeId picks the photos or cards (1 coffee, 2 tarot, 4 playing cards, 6 hand);
     * tellingTypeId the channel of the comment (2 chat, 3 video, 5 voice).
     */
    private void bindResult(String photo, String teller, String fortuneType, String tellingType,
                            int fortuneTypeId, Integer tellingTypeId, Entities entities) {
        // Kept for the chat history dialog, which shows the teller's picture again.
        tellerPhoto = photo;
        // A failed or null photo load falls back to the user_holder drawable.
        Glide.with(this).load(photo).error(R.drawable.user_holder).into(tellerImage);
        tellerName.setText(teller);
        fortuneName.setText(fortuneType);
        typeName.setText(tellingType);

        // An empty comment leaves the text view as the layout declares it, so readings without
        // written words show nothing there.
        if (!TextUtils.isEmpty(entities.getFortuneComment())) {
            textComment.setText(entities.getFortuneComment());
            textComment.setVisibility(View.VISIBLE);
        }
        final String commentUrl = entities.getFortuneCommentUrl();
        // Only a non-empty URL adds a media control; without one there is no play icon and no
        // video button.
        if (!TextUtils.isEmpty(commentUrl)) {
            // Video opens in an external viewer via ACTION_VIEW with a video type; any other
            // telling type with a URL, chat included, gets the in-app voice player.
            if (tellingTypeId == 3) {
                btnVideo.setVisibility(View.VISIBLE);
                btnVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent video = new Intent(Intent.ACTION_VIEW);
                        video.setDataAndType(Uri.parse(commentUrl), "video/*");
                        startActivity(video);
                    }
                });
            } else {
                bindVoicePlayer(commentUrl);
            }
        }
        // Unlike the other controls this is set both ways, so the history button shows for chat
        // readings (2) and is hidden for every other type.
        btnChatHistory.setVisibility(tellingTypeId == 2 ? View.VISIBLE : View.GONE);

        // Photos are bound for every type; cards are added only for tarot (2, with tarot styling)
        // and playing cards (4, without).
        bindPhotos(fortuneTypeId, entities);
        if (fortuneTypeId == 2) {
            bindCards(entities.getFortuneCommentArrayTarotfali(), true);
        } else if (fortuneTypeId == 4) {
            bindCards(entities.getFortuneCommentArrayIskambilfali(), false);
        }
    }

    /**
     * A tap plays the voice comment, loading it on the first tap, and a tap while playing pauses
     * it.
     */
    private void bindVoicePlayer(final String commentUrl) {
        imagePlay.setVisibility(View.VISIBLE);
        // The controller owns the play icon and calls OnStart and OnPause back; the player itself
        // is built and driven here.
        playerController = new MediaPlayerController(imagePlay, new MediaPlayerController.OnStateListener() {
            @Override
            public void OnStart() {
                // First tap: create the player, point it at the URL and prepare it in the
                // background; playback starts from onPrepared, not here.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Preparation is asynchronous, so this is the first moment the stream
                            // can play.
                            mp.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // At the end of the track the completion is handed back to the
                            // controller, which owns the play and pause state of the icon.
                            playerController.onStart();
                        }
                    });
                    try {
                        mediaPlayer.setDataSource(commentUrl);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mediaPlayer.isPlaying()) {
                    OnPause();
                } else {
                    mediaPlayer.start();
                }
            }

            @Override
            public void OnPause() {
                mediaPlayer.pause();
            }
        }) {
        };
    }

    /**
     * The user's photos (coffee cup and saucer, hands) or selected cards; other types have none.
     */
    private void bindPhotos(int fortuneTypeId, Entities entities) {
        // Cup, saucer and hand URLs are wrapped as OpenCardsData so one adapter can show photos
        // and cards alike.
        ArrayList<OpenCardsData> photos = new ArrayList<>();
        switch (fortuneTypeId) {
            case 1:
                // Order is kept: all cup images first, then the saucer images; for hands, left
                // before right.
                addPhotos(photos, entities.getCupImages());
                addPhotos(photos, entities.getCupSaucerImages());
                break;
            case 6:
                addPhotos(photos, entities.getLeftHandImages());
                addPhotos(photos, entities.getRightHandImages());
                break;
            case 2:
            case 4:
                // Tarot and playing cards show the cards the user picked in the same photo strip.
                if (entities.getSelectedCards() != null) {
                    photos.addAll(entities.getSelectedCards());
                }
                break;
        }
        // An empty list, for a type with no photos or a response with none, leaves the container
        // as the layout declares it.
        if (!photos.isEmpty()) {
            recyclerPhotos.setAdapter(new FortuneDetailPhotoAdapter(this, fortuneTypeId, photos));
            containerPhotos.setVisibility(View.VISIBLE);
        }
    }

    private void addPhotos(ArrayList<OpenCardsData> photos, String[] photoUrls) {
        if (photoUrls != null) {
            for (String photoUrl : photoUrls) {
                // Each URL becomes one item; a null array adds nothing.
                photos.add(new OpenCardsData(false, photoUrl));
            }
        }
    }

    /**
     * The teller's comment on each card: the first card's shows at once, another's when it is
     * tapped.
     */
    private void bindCards(final ArrayList<OpenCardsData> cards, boolean isTarot) {
        // With no card comments the card section stays as laid out and the comment text is not
        // touched.
        if (cards == null || cards.isEmpty()) {
            return;
        }
        recyclerCards.setAdapter(new FortuneResultCardAdapter(this, cards, isTarot, new FortuneResultCardAdapter.CardClickListener() {
            @Override
            public void OnCardSelected(View v, int pos) {
                // pos indexes the same list given to the adapter, so a tap shows that card's
                // comment.
                showCardComment(cards.get(pos));
            }
        }));
        // Fills the comment area before any tap, so it never starts empty.
        showCardComment(cards.get(0));
        containerCards.setVisibility(View.VISIBLE);
    }

    private void showCardComment(OpenCardsData card) {
        // Card name on the first line and the teller's comment on the second.
        textCardComment.setText(String.format("%s\n%s", card.getCardName(), card.getComment()));
    }

    private void getChatHistory() {
        // Each tap sends a new request and opens a new dialog; nothing is cached between taps.
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        getService().getChatHistory(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ChatHistoryResponse>() {
                    @Override
                    public void onNext(ChatHistoryResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The dialog gets the messages and the teller photo; closing it needs no
                        // action here.
                        ChatHistoryDialog.newInstance(value.getData(), tellerPhoto, new ChatHistoryDialog.ClosingListener() {
                            @Override
                            public void OnClose() {
                            }
                        }).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendEvaluation() {
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        // The rating is cut to a whole number, so 3.5 stars is sent as 3; the text goes as typed,
        // even when empty.
        getService().getSendingCommentResp(fortuneId, edtEvaluation.getText().toString(), (int) ratingBar.getRating())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommentResponse>() {
                    @Override
                    public void onNext(CommentResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // Hiding the form after success stops a second send from this screen,
                        // matching the rule in getDetail.
                        containerEvaluation.setVisibility(View.GONE);
                        CommentDoneDialog.newInstance(new CommentDoneDialog.ClosingListener() {
                            @Override
                            public void OnGetClose() {
                            }
                        }).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Every request's error path ends here, so the progress dialog is dismissed before the message
     * shows.
     */
    private void showError(Throwable e) {
        ProgressDialogUtils.getInstance().dismiss();
        SnackbarUtils.getInstance().showDismissible(mainLayout, application.getErrorMessage(e));
    }
}
