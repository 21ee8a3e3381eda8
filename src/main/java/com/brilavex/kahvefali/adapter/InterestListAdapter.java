/*
 * Lets ArrayAdapter handle row inflation and view recycling, then overwrites each row's text with
 * the interest's name.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavex.kahvefali.model.userInfo.response.Interest;

import java.util.List;

/**
 * List adapter showing one interest name per row.
 */
public class InterestListAdapter extends ArrayAdapter<Interest> {

    public InterestListAdapter(Context context, List<Interest> interests) {
        super(context, android.R.layout.simple_list_item_1, interests);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base row would show the Interest's toString; the name set below replaces it. The
        // cast relies on simple_list_item_1 having a TextView as its root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
