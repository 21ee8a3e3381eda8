/*
 * Shows a list of notification messages and styles each row by its notification type id. Taps,
 * long presses and reaching the last row are reported to an OpenDetailListener. onBindViewHolder
 * first resets the row's images and title colour, then applies at most one type-specific block,
 * fills in the text and formats the creation date through convertDate. Each callback carries the
 * row's adapter position, which indexes the list held here.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.fortune.response.MessagesDataResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder>{

    private List<MessagesDataResponse> dataResponses;
    private OpenDetailListener detailListener;

    public MessagesAdapter(List<MessagesDataResponse> dataResponses, OpenDetailListener detailListener){
        this.dataResponses = dataResponses;
        this.detailListener = detailListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_messages,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        MessagesDataResponse messagesDataResponse = dataResponses.get(position);

        // This fires every time the last row is bound, including rebinds and scrolling back to it,
        // so the listener can get the same position more than once; with a one-item list it fires
        // for position 0.
        if ((position) == dataResponses.size()-1){
            detailListener.onBottomReached(position);
        }

        // A new listener is set on every bind. It reads holder.getAdapterPosition() at click time
        // rather than capturing position, because rows can shift after binding; that call returns
        // RecyclerView.NO_POSITION, which is -1, while the row is being removed.
        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.OnGetDetail(holder.getAdapterPosition());
            }
        });

        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire.
        holder.mainCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                detailListener.OnSafeDelete(holder.getAdapterPosition());
                return true;
            }
        });

        // These are separate ifs, but the ids they test never overlap, so at most one block runs.
        // Ids not listed, such as 1 or 11, show the row as its layout has it: an empty status
        // image and the title's own colour, not those of the holder's previous row.
        holder.statusImage.setVisibility(View.VISIBLE);
        holder.tellerImage.setVisibility(View.INVISIBLE);
        // Cancels any pending Glide load into the status image, so a request started for the
        // holder's previous row cannot finish into this one.
        Glide.clear(holder.statusImage);
        // Restores the colour captured from the inflated layout in the ViewHolder constructor,
        // which undoes any type colour applied on an earlier bind.
        holder.messageTitleText.setTextColor(holder.titleColors);
        // Type 2 shows the sender's photo in place of the status icon; if the photo fails to load,
        // Glide shows user_holder instead.
        if (messagesDataResponse.getUserNotificationTypeId() == 2){
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.tellerImage.setVisibility(View.VISIBLE);
            Glide.with(holder.mainCard.getContext())
                    .load(messagesDataResponse.getTellerPhoto())
                    .error(R.drawable.user_holder)
                    .into(holder.tellerImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.radio_active_color));
        }

        // Types 3 and 10 share one style: the onaylanmadi icon with a dark_red title.
        if (messagesDataResponse.getUserNotificationTypeId() == 3 || messagesDataResponse.getUserNotificationTypeId() == 10){
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.tellerImage.setVisibility(View.INVISIBLE);
            int withdrawalImage = R.drawable.onaylanmadi;
            Glide.with(holder.mainCard.getContext()).load(withdrawalImage).into(holder.statusImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.dark_red));
        }

        // Type 4 uses the cancel icon with the hoca_text_description title colour.
        if (messagesDataResponse.getUserNotificationTypeId() == 4){
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.tellerImage.setVisibility(View.INVISIBLE);
            int invalidImage = R.drawable.cancel;
            Glide.with(holder.mainCard.getContext()).load(invalidImage).into(holder.statusImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.hoca_text_description));
        }

        // Types 5 and 16 share the turkishlira icon with a dark_orange title.
        if (messagesDataResponse.getUserNotificationTypeId() == 5 || messagesDataResponse.getUserNotificationTypeId() == 16){
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.tellerImage.setVisibility(View.INVISIBLE);
            int refundImage = R.drawable.turkishlira;
            Glide.with(holder.mainCard.getContext()).load(refundImage).into(holder.statusImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.dark_orange));
        }

        // Types 6, 7 and 8 load the photo the same way as type 2 but give the title the
        // navy_blue_message colour; type 15 below is styled the same way.
        if (messagesDataResponse.getUserNotificationTypeId() == 6 || messagesDataResponse.getUserNotificationTypeId() == 7 || messagesDataResponse.getUserNotificationTypeId() == 8){
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.tellerImage.setVisibility(View.VISIBLE);
            Glide.with(holder.mainCard.getContext())
                    .load(messagesDataResponse.getTellerPhoto())
                    .error(R.drawable.user_holder)
                    .into(holder.tellerImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.navy_blue_message));
        }

        // Type 9 uses the accept icon with a green_message title.
        if (messagesDataResponse.getUserNotificationTypeId() == 9){
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.tellerImage.setVisibility(View.INVISIBLE);
            int evaluationConfirmedImage = R.drawable.accept;
            Glide.with(holder.mainCard.getContext()).load(evaluationConfirmedImage).into(holder.statusImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.green_message));
        }

        if (messagesDataResponse.getUserNotificationTypeId() == 15){
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.tellerImage.setVisibility(View.VISIBLE);
            Glide.with(holder.mainCard.getContext())
                    .load(messagesDataResponse.getTellerPhoto())
                    .error(R.drawable.user_holder)
                    .into(holder.tellerImage);
            holder.messageTitleText.setTextColor(ContextCompat.getColor(holder.mainCard.getContext(), R.color.navy_blue_message));
        }


        holder.messageTitleText.setText(messagesDataResponse.getTitle());
        holder.messageDescriptionText.setText(messagesDataResponse.getMessage());
        String convertedDate = convertDate(messagesDataResponse.getCreateDate());
        // convertDate returns null when parsing fails, and in that case the date view is left as
        // it was.
        if (convertedDate != null){
            holder.messageDateText.setText(convertedDate);
        }

    }

    /**
     * Reformats a server timestamp from the pattern year-month-day hour:minute:second to
     * day/month/year - hour:minute, dropping the seconds. DateFormat.parse reads from the start of
     * the string and ignores any trailing text. A string that does not match prints a stack trace
     * and yields null.
     */
    private String convertDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String outputDateString = null;
        try {
            Date inputDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault());
            outputDateString = outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateString;
    }

    @Override
    public int getItemCount() {
        return dataResponses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainCard;
        private CircleImageView tellerImage;
        private CircleImageView statusImage;
        private TextView messageTitleText;
        private TextView messageDescriptionText;
        private TextView messageDateText;
        /**
         * Title colours as inflated, saved before any bind changes them so that onBindViewHolder
         * can reset the title to them.
         */
        private ColorStateList titleColors;
        public ViewHolder(View itemView) {
            super(itemView);
            mainCard = itemView.findViewById(R.id.main_card);
            tellerImage = itemView.findViewById(R.id.teller_image);
            statusImage = itemView.findViewById(R.id.status_image);
            messageTitleText = itemView.findViewById(R.id.message_title_text);
            messageDescriptionText = itemView.findViewById(R.id.message_description_text);
            messageDateText = itemView.findViewById(R.id.message_date_text);
            titleColors = messageTitleText.getTextColors();
        }
    }

    /**
     * OnGetDetail receives a tap on the card, OnSafeDelete a long press, and onBottomReached the
     * position of the last row whenever that row is bound.
     */
    public interface OpenDetailListener{
        void OnGetDetail(int position);

        void OnSafeDelete(int position);

        void onBottomReached(int position);
    }
}
