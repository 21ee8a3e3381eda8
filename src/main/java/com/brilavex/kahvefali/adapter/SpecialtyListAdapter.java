/*
 * Builds two-line rows from the platform's simple_list_item_2 layout and lets ArrayAdapter handle
 * inflation and recycling.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilavex.kahvefali.model.userInfo.response.Specialty;

import java.util.List;

/**
 * List adapter showing one specialty per row: its name, and its description below.
 */
public class SpecialtyListAdapter extends ArrayAdapter<Specialty> {

    public SpecialtyListAdapter(Context context, List<Specialty> specialties) {
        // text1 is named as the field ArrayAdapter fills, because this layout's root is not a
        // TextView. getView then writes the name and the description over both fields.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, specialties);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is passed on, so a recycled row keeps its two text views and only their
        // texts change.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getDescription());
        return view;
    }
}
