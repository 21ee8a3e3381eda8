/*
 * Binds a list of fortune teller records to cards in a RecyclerView. Each card shows the name,
 * rating, minimum credit and profile photo, plus an experience star and an availability status. It
 * also shows the queue size or last-seen text, and icons for the telling types the teller offers.
 * onCreateViewHolder inflates the card and attaches the type-icon tooltip handlers once, while
 * onBindViewHolder fills the card and wires the row taps each time a row is shown. Taps leave
 * through three listener interfaces: the detail bubble goes to LikeListener, the name and photo go
 * to ExpertListener, and the main button goes to onNextClick when status is 1. A favourites flag,
 * together with the slug given to the constructor, changes how status 1 is drawn and when the
 * button forwards.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.forTellers.FortuneTellerInfo;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.michael.easydialog.EasyDialog;

import java.util.List;

/**
 * Availability status codes used throughout: 0 draws the offline look, 1 the online look and 2 the
 * busy look, each case choosing matching drawables, strings and colours.
 */
public class FortuneTellersAdapter extends RecyclerView.Adapter<FortuneTellersAdapter.FortuneViewHolder> {

    /**
     * Drawable ids kept in fields so setStatus and the favourites block in onBindViewHolder pick
     * the same resources; the status 1 button background is taken straight from a resource in
     * setStatus instead.
     */
    private int statusOnline = R.drawable.ic_status_online;
    private int statusOffline = R.drawable.ic_status_offline;
    private int statusBussy = R.drawable.ic_status_bussy;
    private int backgroundOffline = R.drawable.frame_fal_baktir_offline;
    private int backgroundBussy = R.drawable.frame_fal_baktir_bussy;
    /**
     * Adapter-wide rather than per-holder: each tap on a last-seen or queue area overwrites this
     * reference with the text view of the dialog it just opened.
     */
    private TextView tvBubbleLastSeen;
    private TextView tvBubbleQueueCount;
    /**
     * When true, status 1 cards get the generic online label, and the main button forwards only if
     * the teller offers the type named by slugName.
     */
    private boolean isFavoriList = false;
    /**
     * Read by position on every bind and click; getItemCount reports its size, so whoever changes
     * the list must call the adapter's notify methods for rows to match.
     */
    private List<FortuneTellerInfo> infos;
    private onNextClick onNextClick;
    private LikeListener likeListener;
    private ExpertListener expertListener;
    /**
     * Slug of the selected telling type, compared with each entry of a teller's fortunesTypeList
     * in hasTellerSelectedFortuneType.
     */
    private String slugName;


    /**
     * Keeps the caller's list by reference, so changes the caller makes to it appear on later
     * binds.
     */
    public FortuneTellersAdapter(List<FortuneTellerInfo> info, onNextClick onNextClick, LikeListener likeListener, ExpertListener expertListener, boolean isFavoriList, String slugName) {

        this.infos = info;
        this.onNextClick = onNextClick;
        this.likeListener = likeListener;
        this.expertListener = expertListener;
        this.isFavoriList = isFavoriList;
        this.slugName = slugName;
    }

    @Override
    public FortuneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the root layout parameters of the card are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_tellers, parent, false);
        // The type-icon tooltips depend only on the view, not on row data, so they are attached
        // once per created view here instead of on every bind.
        bindSelector(view);
        return new FortuneViewHolder(view);
    }

    /**
     * Reads the row through holder.getAdapterPosition() instead of the position argument, and the
     * click handlers do the same when tapped, so each acts on the row the holder shows at tap
     * time. Every visible part is set on each bind because the holder may be reused from another
     * row.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onBindViewHolder(final FortuneViewHolder holder, int position) {

        holder.mainClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail bubble frame is passed as the view, together with the row record and
                // its current position.
                likeListener.OnLikeListener(infos.get(holder.getAdapterPosition()), holder.mainClick, holder.getAdapterPosition());
            }
        });


        holder.name.setText(infos.get(holder.getAdapterPosition()).getName());

        // Rating and minimum credit are numbers, turned into strings first so
        // setText(CharSequence) is used rather than the resource-id overload setText(int).
        holder.point.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getRatingPoints()));

        holder.credit.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getMinCredit()));

        // Glide loads the profile photo asynchronously into the image; if loading fails the
        // user_holder drawable is shown.
        Glide.with(holder.name.getContext())
                .load(infos.get(holder.getAdapterPosition()).getProfilePhoto())
                .error(R.drawable.user_holder)
                .into(holder.profileImage);

        // Name and photo fire the same expert callback, and both pass mainClick as the view rather
        // than the view that was tapped.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expertListener.OnExpertListener(infos.get(holder.getAdapterPosition()), holder.mainClick, holder.getAdapterPosition());
            }
        });

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expertListener.OnExpertListener(infos.get(holder.getAdapterPosition()), holder.mainClick, holder.getAdapterPosition());
            }
        });

        // Opens a tooltip below the last-seen area with the long form of the last activity text;
        // the card itself shows the short form set in setStatus.
        holder.lastSeenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated with a null parent because EasyDialog hosts the layout, which is why
                // the InflateParams lint warning is suppressed on this method.
                View offSetView = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_last_seen, null);
                EasyDialog easyDialog = new EasyDialog(v.getContext())
                        .setLayout(offSetView)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(holder.lastSeenContainer)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();

                // The text view is found through the shown dialog and filled from the row current
                // at tap time.
                tvBubbleLastSeen = easyDialog.getDialog().findViewById(R.id.tv_bubble_last_seen);
                tvBubbleLastSeen.setText(infos.get(holder.getAdapterPosition()).getLastActivityDateTextLong());
            }
        });

        // Same tooltip pattern as the last-seen area, showing the number of fortunes waiting in
        // the teller's queue.
        holder.queueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View offSetView = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_queue, null);
                EasyDialog easyDialog = new EasyDialog(v.getContext())
                        .setLayout(offSetView)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(holder.queueContainer)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();

                tvBubbleQueueCount = easyDialog.getDialog().findViewById(R.id.tv_bubble_queue_count);
                tvBubbleQueueCount.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getFortuneCountInQueue()));
            }
        });

        // showStar leaves exactly one of the five star images visible for experience points 1 to
        // 5.
        showStar(infos.get(holder.getAdapterPosition()).getExperiencePoints(), holder);

        // Status is read once here and used by both setStatus and the favourites block below, so
        // both draw the same state.
        int status = infos.get(holder.getAdapterPosition()).getAvailabilityStatus();

        // setStatus draws the base look for the status; in favourites mode the switch further down
        // then overwrites parts of it.
        setStatus(infos.get(holder.getAdapterPosition()), status, holder);

        // setTypeIconsDefault hides all five icons first because recycled holders keep the
        // previous row's visibility. setTypeIcons then re-shows only the types this teller has.
        // When the list is null, all five stay hidden.
        setTypeIconsDefault(holder);
        if (infos.get(holder.getAdapterPosition()).getFortuneTellingTypes() != null) {

            // Each telling type's slug turns on at most one icon; slugs setTypeIcons does not know
            // change nothing.
            for (FortuneTellingType fortuneTellingType : infos.get(holder.getAdapterPosition()).getFortuneTellingTypes()) {
                setTypeIcons(fortuneTellingType.getSlugName(), holder);
            }
        }

        // In favourites mode, status 0 and 2 repeat what setStatus drew. Status 1 sets the generic
        // online text, because setStatus skipped its label switch in this mode. If the teller
        // lacks the selected slug, status 1 also swaps the button background to
        // frame_edit_informations.
        if (isFavoriList) {
            switch (status) {

                case 0:
                    holder.queueContainer.setVisibility(View.GONE);
                    holder.lastSeenContainer.setVisibility(View.VISIBLE);
                    holder.tvLastSeen.setText(infos.get(holder.getAdapterPosition()).getLastActivityDateText());
                    holder.imgStatus.setImageResource(statusOffline);
                    holder.nextButton.setBackgroundResource(backgroundOffline);
                    holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_offline));
                    holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.offline));
                    break;

                case 1:
                    holder.lastSeenContainer.setVisibility(View.GONE);

                    // The queue badge appears only for a positive count; a count of 0 hides it so
                    // a reused card does not keep an old number.
                    if (infos.get(holder.getAdapterPosition()).getFortuneCountInQueue() > 0) {
                        holder.queueContainer.setVisibility(View.VISIBLE);
                        holder.tvQueueCount.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getFortuneCountInQueue()));
                    } else {

                        holder.queueContainer.setVisibility(View.GONE);
                    }

                    // When the teller offers the selected slug, the button keeps the online
                    // background that setStatus applied.
                    if (hasTellerSelectedFortuneType(infos.get(holder.getAdapterPosition()))) {
                        holder.nextButton.setEnabled(true);
                        holder.imgStatus.setImageResource(statusOnline);

                    } else {
                        // Without the selected type the button keeps the online text but takes
                        // this background, and the click handler then shows teller_no_fortune
                        // instead of forwarding.
                        holder.nextButton.setBackgroundResource(R.drawable.frame_edit_informations);
                    }
                    holder.imgStatus.setImageResource(statusOnline);
                    holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_online));
                    holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.white));
                    break;

                case 2:
                    holder.lastSeenContainer.setVisibility(View.GONE);

                    if (infos.get(holder.getAdapterPosition()).getFortuneCountInQueue() > 0) {
                        holder.queueContainer.setVisibility(View.VISIBLE);
                        holder.tvQueueCount.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getFortuneCountInQueue()));
                    } else {
                        holder.queueContainer.setVisibility(View.GONE);
                    }

                    holder.imgStatus.setImageResource(statusBussy);
                    holder.nextButton.setBackgroundResource(backgroundBussy);
                    holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_bussy));
                    holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.bussy));
                    break;
            }
        }

        // Main action button; what happens depends on the teller's status at tap time, read again
        // from the list rather than taken from the bound value.
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button for 2000 ms stops a quick second tap from firing
                // onNextClick again; postDelayed runs the re-enable on the view's thread after the
                // delay.
                holder.nextButton.setEnabled(false);
                holder.nextButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.nextButton.setEnabled(true);
                    }
                }, 2000);

                // Looked up at tap time, so the record matches the holder's current position if
                // the list changed and the adapter was notified.
                FortuneTellerInfo teller = infos.get(holder.getAdapterPosition());

                // In favourites mode an online teller is forwarded only when it offers the
                // selected slug; otherwise a dismissible snackbar on the card tells the user why
                // nothing opened.
                if (isFavoriList) {
                    switch (teller.getAvailabilityStatus()) {

                        case 0:
                            SnackbarUtils.getInstance().showDismissible(holder.mainCard, v.getContext().getString(R.string.teller_card_offline));
                            break;
                        case 1:

                            if (hasTellerSelectedFortuneType(teller)) {
                                onNextClick.OnNextClick(teller.getId(), holder.getAdapterPosition());
                            } else {
                                SnackbarUtils.getInstance().showDismissible(holder.mainCard, v.getContext().getString(R.string.teller_no_fortune));
                            }
                            break;
                        case 2:
                            SnackbarUtils.getInstance().showDismissible(holder.mainCard, v.getContext().getString(R.string.teller_card_bussy));
                            break;

                        default:
                            break;
                    }

                } else {
                    // Outside favourites mode every status 1 teller is forwarded with its id and
                    // position. Offline and busy tellers show the same snackbars as above, and
                    // other codes do nothing.
                    switch (teller.getAvailabilityStatus()) {

                        case 0:
                            SnackbarUtils.getInstance().showDismissible(holder.mainCard, v.getContext().getString(R.string.teller_card_offline));
                            break;
                        case 1:
                            onNextClick.OnNextClick(infos.get(holder.getAdapterPosition()).getId(), holder.getAdapterPosition());
                            break;
                        case 2:
                            SnackbarUtils.getInstance().showDismissible(holder.mainCard, v.getContext().getString(R.string.teller_card_bussy));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Counterpart of setTypeIcons, which only ever sets VISIBLE; together they leave visible
     * exactly the icons whose slugs appear in the teller's list.
     */
    private void setTypeIconsDefault(FortuneViewHolder holder) {
        holder.typeVideo.setVisibility(View.GONE);
        holder.typeMail.setVisibility(View.GONE);
        holder.typePhone.setVisibility(View.GONE);
        holder.typeMessage.setVisibility(View.GONE);
        holder.typeVoice.setVisibility(View.GONE);
    }

    /**
     * Scans the teller's type list and returns true at the first slug equal to slugName. An empty
     * list gives false, and a null slugName never matches because equals(null) is false.
     */
    private boolean hasTellerSelectedFortuneType(FortuneTellerInfo teller) {

        for (FortuneType fortuneType : teller.getFortunesTypeList()) {

            if (fortuneType.getSlugName().equals(this.slugName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Gives each of the five type icons a tooltip that opens its own bubble layout below that
     * icon. The anchor is found again from the captured item view when tapped, so it is always the
     * icon in this card. Because this runs from onCreateViewHolder, the handlers stay on the view
     * across all later binds.
     */
    @SuppressLint("InflateParams")
    private void bindSelector(final View view) {

        view.findViewById(R.id.img_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_video, null);

                // Uses the item view's context and closes on a touch outside; the four handlers
                // below differ only in layout and anchor id.
                new EasyDialog(view.getContext())
                        .setLayout(linearLayout)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(view.findViewById(R.id.img_video))
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();
            }
        });
        view.findViewById(R.id.img_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_phone, null);

                new EasyDialog(view.getContext())
                        .setLayout(linearLayout)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(view.findViewById(R.id.img_phone))
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();
            }
        });
        view.findViewById(R.id.img_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_message, null);

                new EasyDialog(view.getContext())
                        .setLayout(linearLayout)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(view.findViewById(R.id.img_message))
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();
            }
        });
        view.findViewById(R.id.img_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_voice, null);

                new EasyDialog(view.getContext())
                        .setLayout(linearLayout)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(view.findViewById(R.id.img_voice))
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();
            }
        });
        view.findViewById(R.id.img_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.bubble_dialog_with_mail, null);

                new EasyDialog(view.getContext())
                        .setLayout(linearLayout)
                        .setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .setLocationByAttachedView(view.findViewById(R.id.img_mail))
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setOutsideColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background))
                        .show();
            }
        });
    }

    /**
     * Called with the teller id and adapter position when the main button is accepted for a status
     * 1 teller.
     */
    public interface onNextClick {

        void OnNextClick(int fortune_teller_id, int position);
    }

    /**
     * Fired by taps on the detail bubble frame with the row record, that frame view and the row
     * position.
     */
    public interface LikeListener {

        void OnLikeListener(FortuneTellerInfo info, View view, int position);
    }

    /**
     * Fired by taps on the name or profile photo, with the same arguments as LikeListener.
     */
    public interface ExpertListener {

        void OnExpertListener(FortuneTellerInfo info, View view, int position);
    }

    /**
     * Caches the card's child views once per created view so each bind avoids repeated
     * findViewById lookups.
     */
    class FortuneViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView point;
        private TextView credit;
        private ImageView profileImage;
        private Button nextButton;
        /**
         * One image per experience level; showStar leaves exactly one of them visible.
         */
        private ImageView oneStar;
        private ImageView twoStar;
        private ImageView thirdStar;
        private ImageView fourStar;
        private ImageView fiveStar;
        private AppCompatImageView imgStatus;
        private CardView mainCard;
        private LinearLayout lastSeenContainer;
        private TextView tvLastSeen;
        private LinearLayout queueContainer;
        private TextView tvQueueCount;
        /**
         * These ids are the same ones bindSelector wires, so the tooltip handlers and the
         * visibility changes act on the same images.
         */
        private ImageView typeVideo;
        private ImageView typeMail;
        private ImageView typeMessage;
        private ImageView typeVoice;
        private ImageView typePhone;
        /**
         * Mapped from bubble_detail; taps on it go to LikeListener.
         */
        private FrameLayout mainClick;

        FortuneViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            point = itemView.findViewById(R.id.point);
            credit = itemView.findViewById(R.id.credit);
            profileImage = itemView.findViewById(R.id.profile_image);
            nextButton = itemView.findViewById(R.id.button_fal_baktir);
            oneStar = itemView.findViewById(R.id.one_star);
            twoStar = itemView.findViewById(R.id.two_star);
            thirdStar = itemView.findViewById(R.id.third_star);
            fourStar = itemView.findViewById(R.id.four_star);
            fiveStar = itemView.findViewById(R.id.five_star);
            imgStatus = itemView.findViewById(R.id.img_status);
            mainCard = itemView.findViewById(R.id.main_card);
            lastSeenContainer = itemView.findViewById(R.id.last_seen_container);
            tvLastSeen = itemView.findViewById(R.id.tv_last_seen);
            queueContainer = itemView.findViewById(R.id.queue_container);
            tvQueueCount = itemView.findViewById(R.id.tv_queue_count);
            typeVideo = itemView.findViewById(R.id.img_video);
            typeMail = itemView.findViewById(R.id.img_mail);
            typeMessage = itemView.findViewById(R.id.img_message);
            typeVoice = itemView.findViewById(R.id.img_voice);
            typePhone = itemView.findViewById(R.id.img_phone);
            mainClick = itemView.findViewById(R.id.bubble_detail);
        }
    }

    /**
     * Shows only the star image matching the level and hides the other four; for example 3 shows
     * thirdStar and hides one, two, four and five. Any other value changes no star.
     */
    private void showStar(int experiencePoint, FortuneViewHolder holder) {
        switch (experiencePoint) {

            case 1:
                holder.oneStar.setVisibility(View.VISIBLE);
                holder.twoStar.setVisibility(View.GONE);
                holder.thirdStar.setVisibility(View.GONE);
                holder.fourStar.setVisibility(View.GONE);
                holder.fiveStar.setVisibility(View.GONE);
                break;

            case 2:
                holder.twoStar.setVisibility(View.VISIBLE);
                holder.oneStar.setVisibility(View.GONE);
                holder.thirdStar.setVisibility(View.GONE);
                holder.fourStar.setVisibility(View.GONE);
                holder.fiveStar.setVisibility(View.GONE);
                break;

            case 3:
                holder.thirdStar.setVisibility(View.VISIBLE);
                holder.twoStar.setVisibility(View.GONE);
                holder.oneStar.setVisibility(View.GONE);
                holder.fourStar.setVisibility(View.GONE);
                holder.fiveStar.setVisibility(View.GONE);
                break;

            case 4:
                holder.fourStar.setVisibility(View.VISIBLE);
                holder.thirdStar.setVisibility(View.GONE);
                holder.twoStar.setVisibility(View.GONE);
                holder.oneStar.setVisibility(View.GONE);
                holder.fiveStar.setVisibility(View.GONE);
                break;

            case 5:
                holder.fiveStar.setVisibility(View.VISIBLE);
                holder.fourStar.setVisibility(View.GONE);
                holder.thirdStar.setVisibility(View.GONE);
                holder.twoStar.setVisibility(View.GONE);
                holder.oneStar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Draws the offline look for 0 (last-seen text, no queue), the online look for 1 (queue if
     * any, enabled button) and the busy look for 2 (queue if any). Other codes change nothing
     * here. Queue and last-seen data are read through the holder position and the type name
     * through info; both refer to the same row during a bind.
     */
    private void setStatus(FortuneTellerInfo info, int status, FortuneViewHolder holder) {

        switch (status) {

            case 0:
                holder.queueContainer.setVisibility(View.GONE);
                holder.lastSeenContainer.setVisibility(View.VISIBLE);
                // Short last-activity text on the card; the tooltip uses the long form.
                holder.tvLastSeen.setText(infos.get(holder.getAdapterPosition()).getLastActivityDateText());
                holder.imgStatus.setImageResource(statusOffline);
                holder.nextButton.setBackgroundResource(backgroundOffline);
                holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_offline));
                holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.offline));
                break;

            case 1:
                holder.lastSeenContainer.setVisibility(View.GONE);

                if (infos.get(holder.getAdapterPosition()).getFortuneCountInQueue() > 0) {
                    holder.queueContainer.setVisibility(View.VISIBLE);
                    holder.tvQueueCount.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getFortuneCountInQueue()));
                } else {
                    holder.queueContainer.setVisibility(View.GONE);
                }

                // Outside favourites mode the label depends on the teller's type name: the two
                // listed names get the button_title_dream and confidant_button_title labels, and
                // any other name gets the generic online label. In favourites mode
                // onBindViewHolder sets the label afterwards.
                if (!isFavoriList) {

                    switch (info.getFortuneTypesName()) {

                        case "Rüya Tabirleri":
                            holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.button_title_dream));
                            break;

                        case "Dert Ortağı":
                            holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.confidant_button_title));
                            break;

                        default:
                            holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_online));
                            break;
                    }
                }
                // Enabled explicitly so an online card is tappable whatever state the reused
                // button had.
                holder.nextButton.setEnabled(true);
                holder.imgStatus.setImageResource(statusOnline);
                holder.nextButton.setBackgroundResource(R.drawable.frame_fal_baktir_online);
                holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.white));
                break;

            case 2:
                holder.lastSeenContainer.setVisibility(View.GONE);

                if (infos.get(holder.getAdapterPosition()).getFortuneCountInQueue() > 0) {
                    holder.queueContainer.setVisibility(View.VISIBLE);
                    holder.tvQueueCount.setText(String.valueOf(infos.get(holder.getAdapterPosition()).getFortuneCountInQueue()));
                } else {
                    holder.queueContainer.setVisibility(View.GONE);
                }

                holder.imgStatus.setImageResource(statusBussy);
                holder.nextButton.setBackgroundResource(backgroundBussy);
                holder.nextButton.setText(holder.nextButton.getContext().getString(R.string.status_bussy));
                holder.nextButton.setTextColor(ContextCompat.getColor(holder.nextButton.getContext(), R.color.bussy));
                break;
        }
    }

    /**
     * Maps a telling-type slug to its icon and makes it visible; repeated slugs only set VISIBLE
     * again, and unmatched slugs are ignored.
     */
    private void setTypeIcons(String slugName, FortuneViewHolder holder) {
        switch (slugName) {
            case "goruntulu":
                holder.typeVideo.setVisibility(View.VISIBLE);
                break;
            case "yazili":
                holder.typeMail.setVisibility(View.VISIBLE);
                break;
            case "telefon-ile":
                holder.typePhone.setVisibility(View.VISIBLE);
                break;
            case "sohbet":
                holder.typeMessage.setVisibility(View.VISIBLE);
                break;
            case "sesli":
                holder.typeVoice.setVisibility(View.VISIBLE);
                break;
        }
    }
}
