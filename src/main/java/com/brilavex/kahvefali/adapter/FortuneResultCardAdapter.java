/*
 * Displays the result cards of a fortune in a RecyclerView, with one card at a time shown in
 * colour and the rest in grey. Each holder loads the same photo into two image views:
 * imageDefault, greyed by setLocked, and imageSelected, in full colour. Which of the two is
 * visible marks the selection. onBindViewHolder and the click handlers share selectedPosition and
 * selectedView. A tap hides the colour view of the previous selectedView, shows the tapped card in
 * colour, updates both fields and notifies CardClickListener.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.fortune.response.OpenCardsData;

import java.util.ArrayList;

public class FortuneResultCardAdapter extends RecyclerView.Adapter<FortuneResultCardAdapter.ViewHolder> {

    private Context context;
    private boolean isTarot;
    /**
     * The holder currently showing the colour image. It stays null until position 0 or the
     * selected position has been bound.
     */
    private ViewHolder selectedView;
    /**
     * Starts at 0, so the first card is shown as selected.
     */
    private int selectedPosition = 0;
    private ArrayList<OpenCardsData> cards;
    private CardClickListener cardClickListener;

    public FortuneResultCardAdapter(Context c, ArrayList<OpenCardsData> cards, Boolean isTarot, CardClickListener listener) {
        this.context = c;
        this.cards = cards;
        this.isTarot = isTarot;
        this.cardClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (isTarot)
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_tarot_result, parent,false);
        else
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_card_result, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OpenCardsData openCardsData = cards.get(holder.getAdapterPosition());
        Glide.with(context).load(openCardsData.getCardPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageDefault);
        Glide.with(context).load(openCardsData.getCardPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageSelected);
        // Both images are rotated for a reversed card and reset to 0 otherwise, because holders
        // are reused across positions.
        if (openCardsData.getReversed()) {
            holder.imageDefault.setRotation(180f);
            holder.imageSelected.setRotation(180f);
        } else {
            holder.imageDefault.setRotation(0f);
            holder.imageSelected.setRotation(0f);
        }

        // Only imageDefault gets the grey filter, so imageSelected keeps the photo's original
        // colours.
        setLocked(holder.imageDefault);

        // Position 0 also claims selectedView on first bind. Other positions show the colour image
        // only when they match selectedPosition, and the holder that shows it becomes
        // selectedView, so a tap elsewhere resets the card now on screen.
        if (holder.getAdapterPosition() == 0 && selectedPosition == 0) {
            selectedView = holder;
            holder.imageDefault.setVisibility(View.GONE);
            holder.imageSelected.setVisibility(View.VISIBLE);
        }
        else
            if (selectedPosition != holder.getAdapterPosition()) {
                holder.imageDefault.setVisibility(View.VISIBLE);
                holder.imageSelected.setVisibility(View.GONE);
            }
            else {
                selectedView = holder;
                holder.imageDefault.setVisibility(View.GONE);
                holder.imageSelected.setVisibility(View.VISIBLE);
            }

        // Only the grey image has a listener, so tapping the card already in colour does nothing.
        // The previous holder is reset before the tapped one is shown, and the listener is called
        // last with the tapped row's view and position.
        holder.imageDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView.imageSelected.setVisibility(View.GONE);
                selectedView.imageDefault.setVisibility(View.VISIBLE);
                holder.imageSelected.setVisibility(View.VISIBLE);
                holder.imageDefault.setVisibility(View.GONE);
                selectedPosition = holder.getAdapterPosition();
                selectedView = holder;
                cardClickListener.OnCardSelected(holder.itemView, holder.getAdapterPosition());
            }
        });

    }
    @Override
    public int getItemCount() {
        return cards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageDefault;
        ImageView imageSelected;
        public ViewHolder(View view) {
            super(view);
            imageDefault = view.findViewById(R.id.default_card);
            imageSelected = view.findViewById(R.id.selected_card);
        }
    }

    /**
     * A saturation of 0 turns the image greyscale. A new ColorMatrix and filter are created on
     * every bind.
     */
    private void setLocked(ImageView img) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        img.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public interface CardClickListener {
        void OnCardSelected(View v, int pos);
    }

}
