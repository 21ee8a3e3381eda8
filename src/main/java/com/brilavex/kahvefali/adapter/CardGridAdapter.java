/*
 * Shows a grid of face-down cards, 78 for tarot and 52 otherwise. Tapping a face-down card turns
 * it face-up and reports it to CardClickListener, and tapping a face-up card turns it back. The
 * click handlers on every cell share selectCount, which caps how many cards can be up at once, and
 * pickedCards, which getView reads so that a rebuilt cell keeps its face-up state.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilavex.kahvefali.R;

public class CardGridAdapter extends BaseAdapter {

    private Context context;
    private int maxCount = 0;
    /**
     * Starts at 1, so the check selectCount <= maxCount allows exactly maxCount picks. With
     * maxCount 3, picks at counts 1, 2 and 3 succeed and the count reaches 4, which blocks a
     * fourth pick.
     */
    private int selectCount = 1;
    private CardClickListener cardClickListener;
    private boolean isTarot;
    /**
     * Positions of the picked cards, so that a card rebuilt after scrolling is shown face-up.
     */
    private SparseBooleanArray pickedCards = new SparseBooleanArray();

    public CardGridAdapter(Context context, CardClickListener cardClickListener, int count, boolean isTarot) {
        this.context = context;
        this.cardClickListener = cardClickListener;
        this.maxCount = count;
        this.isTarot = isTarot;
    }

    @Override
    public int getCount() {
        if (isTarot)
            return 78;
        else
            return 52;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view is ignored, so a cell's
        // face-up state comes only from pickedCards.
        final Holder holder = new Holder();
        View cardView = LayoutInflater.from(context).inflate(R.layout.item_card, null);

        holder.imageDefault = cardView.findViewById(R.id.default_card);
        holder.imageSelected = cardView.findViewById(R.id.selected_card);

        for (int i = 0; i < getCount(); ++i)
            holder.imageDefault.setImageResource(R.drawable.bitmap_tarot_default);
        if (pickedCards.get(pos)) {
            holder.imageSelected.setVisibility(View.VISIBLE);
            holder.imageDefault.setVisibility(View.GONE);
        }

        holder.imageDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectCount <= maxCount) {
                    ++selectCount;
                    pickedCards.put(pos, true);
                    // The listener receives isAdd false when a card is picked.
                    cardClickListener.OnCardSelected(pos, false);
                    holder.imageSelected.setVisibility(View.VISIBLE);
                    holder.imageDefault.setVisibility(View.GONE);
                }
            }
        });
        // Tapping a face-up card undoes the pick. The listener gets isAdd true, the count drops by
        // one, and the position leaves pickedCards.
        holder.imageSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardClickListener.OnCardSelected(pos, true);
                --selectCount;
                pickedCards.delete(pos);
                holder.imageSelected.setVisibility(View.GONE);
                holder.imageDefault.setVisibility(View.VISIBLE);
            }
        });

        return cardView;
    }

    private class Holder {
        ImageView imageDefault;
        ImageView imageSelected;
    }

    public interface CardClickListener {
        void OnCardSelected(int pos, boolean isAdd);
    }

}
