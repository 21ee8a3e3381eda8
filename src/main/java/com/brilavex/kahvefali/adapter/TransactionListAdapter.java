/*
 * Shows a list of TransactionData rows, each with the credit, a reformatted date and two type
 * texts. getView reuses recycled row views through a Holder kept in the view's tag, and
 * convertDate turns the date string into display form.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.response.TransactionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionListAdapter extends BaseAdapter {
    Context context;

    private LayoutInflater inflater;
    /**
     * getCount and getView read this list directly by position.
     */
    private List<TransactionData> data;


    public TransactionListAdapter(Context context, List<TransactionData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TransactionData item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View rowView = convertView;
        // A null convertView means there is no recycled row, so one is inflated and its four
        // TextViews are cached in a Holder set as its tag. A recycled row reuses its Holder
        // instead.
        if (convertView == null) {
            holder = new Holder();

            rowView = inflater.inflate(R.layout.item_transaction, null);

            holder.creditText = rowView.findViewById(R.id.credit_text);
            holder.dateText = rowView.findViewById(R.id.date_text);
            holder.activityTypeText = rowView.findViewById(R.id.activity_type_text);
            holder.relatedDataTypeText = rowView.findViewById(R.id.related_data_type_text);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // All four fields are set on every call, because a recycled row still shows the values of
        // the position it showed before.
        holder.creditText.setText(String.valueOf(data.get(position).getCredit()));
        holder.dateText.setText(convertDate(data.get(position).getCreateDate()));
        holder.activityTypeText.setText(data.get(position).getActivityTypeText());
        holder.relatedDataTypeText.setText(data.get(position).getRelatedDataTypeText());

        return rowView;
    }

    private class Holder {
        TextView creditText;
        TextView dateText;
        TextView activityTypeText;
        TextView relatedDataTypeText;

    }

    /**
     * Parses the form "yyyy-MM-dd HH:mm:ss" and rewrites it as "dd.MM.yyyy - HH:mm", which
     * reverses the order of day, month and year and drops the seconds. Both formats use the
     * default locale. A string that fails to parse prints its stack trace and returns null.
     */
    private String convertDate(String dateStr) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = null;
        try {
            Date parsedDate = format.parse(dateStr);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault());
            date = dateFormat.format(parsedDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
