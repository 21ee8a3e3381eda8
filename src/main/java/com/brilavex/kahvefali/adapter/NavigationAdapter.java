/*
 * Binds a list of NavigationModel entries to rows that each show the entry's icon and title. The
 * adapter keeps its own reference to the same list it passes to ArrayAdapter, and getView reads
 * each row's entry from that reference by position.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavex.kahvefali.NavigationMenu.NavigationModel;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.utils.FontUtils;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<NavigationModel>
{

    /**
     * Must be an Activity, because getView casts it to get the layout inflater; any other Context
     * fails there with a ClassCastException.
     */
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<NavigationModel> data = null;

    public NavigationAdapter(Context mContext, int layoutResourceId, ArrayList<NavigationModel> data)
    {
        super(mContext, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @SuppressLint("ViewHolder")
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent)
    {

        // A new row is inflated on every call and convertView is not reused, so the text color set
        // below never carries over to another position.
        View listItem;
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        listItem = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageViewIcon = listItem.findViewById(R.id.imageview);
        TextView textViewName = listItem.findViewById(R.id.textview);

        FontUtils.overrideFonts(mContext, textViewName, false);
        // Positions 0 and 1 get the credit color; every other row keeps the text color from the
        // layout.
        switch (position) {
            case 0:
                textViewName.setTextColor(ContextCompat.getColor(mContext, R.color.navigation_item_credit));
                break;
            case 1:
                textViewName.setTextColor(ContextCompat.getColor(mContext, R.color.navigation_item_credit));
                break;
        }
        NavigationModel item = data.get(position);

        imageViewIcon.setImageResource(item.icon);
        textViewName.setText(item.title);

        return listItem;
    }

}
