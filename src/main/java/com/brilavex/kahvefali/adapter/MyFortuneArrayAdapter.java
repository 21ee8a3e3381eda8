/*
 * Lists the user's fortune requests as cards showing a status button, a type icon, names, credit
 * and the request date. Taps on the detail and delete buttons, and reaching the last row, are
 * passed to an OpenDetailListener. onBindViewHolder picks the status button's background, label
 * and icon from the status number, sets the type icon through setTypeImage and formats the date
 * through convertDate. Its listener interface is separate from MessagesAdapter's, even though it
 * declares the same three methods.
 */
package com.brilavex.kahvefali.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.fortune.response.DefaultResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyFortuneArrayAdapter extends RecyclerView.Adapter<MyFortuneArrayAdapter.ViewHolder>{

    private List<DefaultResponse> responses;
    private OpenDetailListener detailListener;

    public MyFortuneArrayAdapter(List<DefaultResponse> responses, OpenDetailListener detailListener){
        this.responses = responses;
        this.detailListener = detailListener;
    }

    @Override
    public MyFortuneArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_fortune_general_adapter,parent,false);
        return new MyFortuneArrayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyFortuneArrayAdapter.ViewHolder holder, int position) {
        DefaultResponse defaultResponse = responses.get(position);

        // Fires each time the last row is bound, rebinds included, so the listener can be called
        // repeatedly for the same position.
        if ((position) == responses.size()-1){
            detailListener.onBottomReached(position);
        }

        // Both buttons read getAdapterPosition at click time, so a row that has moved reports its
        // current index, and a row that is being removed reports RecyclerView.NO_POSITION.
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.OnGetDetail(holder.getAdapterPosition());
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.OnSafeDelete(holder.getAdapterPosition());
            }
        });

        // The status groups below never overlap, so at most one block runs, and each one sets the
        // background, label and left icon together. Status 1 gets the success style.
        if (defaultResponse.getStatus() == 1){
            int success = R.drawable.frame_my_fortune_succes_button;
            holder.btnStatus.setBackgroundResource(success);
            holder.btnStatus.setText(holder.btnStatus.getContext().getString(R.string.button_success));
            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(holder.btnStatus.getContext().getResources().getDrawable(R.drawable.check), null, null, null);
        }
        // Statuses 6, 12, 13 and 14 share the button_unfortunetyly background, the
        // button_unfortunetly label and the gecersizicon icon.
        if (defaultResponse.getStatus() == 6 || defaultResponse.getStatus() == 12 || defaultResponse.getStatus() == 13 || defaultResponse.getStatus() == 14){
            int unfortunetly = R.drawable.button_unfortunetyly;
            holder.btnStatus.setBackgroundResource(unfortunetly);
            holder.btnStatus.setText(holder.btnStatus.getContext().getString(R.string.button_unfortunetly));
            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(holder.btnStatus.getContext().getResources().getDrawable(R.drawable.gecersizicon), null, null, null);
        }
        // Statuses 5, 7, 8 and 9 share the in-progress background, the button_running label and
        // the islemicon icon.
        if (defaultResponse.getStatus() == 5 || defaultResponse.getStatus() == 7 ||defaultResponse.getStatus() == 8 ||defaultResponse.getStatus() == 9){
            int running = R.drawable.button_in_progress;
            holder.btnStatus.setBackgroundResource(running);
            holder.btnStatus.setText(holder.btnStatus.getContext().getString(R.string.button_running));
            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(holder.btnStatus.getContext().getResources().getDrawable(R.drawable.islemicon), null, null, null);
        }
        // Statuses 4, 10, 15 and 16 share the cancel background, the button_cancel label and the
        // iptalicon icon.
        if (defaultResponse.getStatus() == 4 || defaultResponse.getStatus() == 10 ||defaultResponse.getStatus() == 15 || defaultResponse.getStatus() == 16){
            int cancel = R.drawable.frame_my_fortune_cancel_button;
            holder.btnStatus.setBackgroundResource(cancel);
            holder.btnStatus.setText(holder.btnStatus.getContext().getString(R.string.button_cancel));
            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(holder.btnStatus.getContext().getResources().getDrawable(R.drawable.iptalicon), null, null, null);
        }
        // Status 3 alone gets the waiting style with the access_time icon.
        if (defaultResponse.getStatus() == 3){
            int waiting = R.drawable.frame_my_fortune_waiting_button;
            holder.btnStatus.setBackgroundResource(waiting);
            holder.btnStatus.setText(holder.btnStatus.getContext().getString(R.string.button_waiting));
            holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(holder.btnStatus.getContext().getResources().getDrawable(R.drawable.access_time), null, null, null);
        }

        setTypeImage(defaultResponse.getFortuneTellingTypeId(),holder.typeImage);

        holder.fortuneName.setText(defaultResponse.getTypeName());
        holder.tellerName.setText(defaultResponse.getTellername());
        holder.typeName.setText(defaultResponse.getTellingTypeName());
        // Shows the credit as the number, a space and the kredi_label string; for example, 25
        // becomes "25" followed by the label. %d requires an integer type, and any other type
        // makes format throw IllegalFormatConversionException.
        holder.fortuneCredit.setText(String.format(Locale.getDefault(),
                "%d %s",
                defaultResponse.getFortuneCredit(),
                holder.btnStatus.getContext().getString(R.string.kredi_label)));


        String convertedDate = convertDate(defaultResponse.getFortuneRequestDate());
        if (convertedDate != null){
            holder.createDate.setText(convertedDate);
        }

    }

    /**
     * Parses the same input pattern as MessagesAdapter but outputs only day-month-year separated
     * by dashes, so the time of day is dropped. A string that cannot be parsed yields null, and
     * then the date view is not updated.
     */
    private String convertDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String outputDateString = null;
        try {
            Date inputDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            outputDateString = outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateString;
    }

    /**
     * Maps type ids 1 to 5 onto five icons; any other id matches no case and leaves the image view
     * as it was.
     */
    private void setTypeImage(int typeId,ImageView imageView){
        switch (typeId){
            case 1:

                imageView.setImageResource(R.drawable.mail);

                break;
            case 2:

                imageView.setImageResource(R.drawable.chat_kopya_2);

                break;
            case 3:

                imageView.setImageResource(R.drawable.chat_kopya);

                break;
            case 4:

                imageView.setImageResource(R.drawable.telefon);

                break;
            case 5:

                imageView.setImageResource(R.drawable.ses);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fortuneName,tellerName,typeName,createDate,fortuneCredit;
        ImageView typeImage;
        Button btnStatus, btnDetail, btnDelete;

        public ViewHolder(View view) {
            super(view);
            fortuneName = view.findViewById(R.id.text_fortune_name);
            tellerName = view.findViewById(R.id.text_teller_name);
            typeName = view.findViewById(R.id.text_type_name);
            btnStatus = view.findViewById(R.id.button_status);
            createDate = view.findViewById(R.id.text_date);
            fortuneCredit = view.findViewById(R.id.text_credit);
            typeImage = view.findViewById(R.id.img_type);
            btnDetail = view.findViewById(R.id.button_detail);
            btnDelete = view.findViewById(R.id.button_delete);
        }
    }

    /**
     * OnGetDetail and OnSafeDelete receive the row position from the detail and delete buttons;
     * onBottomReached receives the last position whenever that row is bound.
     */
    public interface OpenDetailListener{
        void OnGetDetail(int position);
        void OnSafeDelete(int position);
        void onBottomReached(int position);
    }

}
