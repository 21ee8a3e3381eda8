package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavex.kahvefali.model.userInfo.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for the city search. filter narrows the very list it was given, so the caller's
 * list holds, at each position, the city shown in that row. A copy keeps every city.
 */
public class CitySearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<City> cities;
    private List<City> allCities;

    public CitySearchAdapter(Context context, List<City> cities) {
        inflater = LayoutInflater.from(context);
        this.cities = cities;
        allCities = new ArrayList<>(cities);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view).setText(cities.get(position).getName());
        return view;
    }

    /**
     * Keeps the cities whose lower-cased name contains the text, in their first order. An empty
     * text brings every city back.
     */
    public void filter(String lowerCaseText) {
        cities.clear();
        for (City city : allCities) {
            if (city.getName().toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                cities.add(city);
            }
        }
        notifyDataSetChanged();
    }
}
