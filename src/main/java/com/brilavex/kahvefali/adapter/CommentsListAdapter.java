/*
 * Feeds a list view with one row per CommentData. getView reuses row views through a Holder kept
 * in the view tag. It loads the profile photo with Glide, picks the fortune-type icon and label
 * through typeValidator, and reformats the creation date through convertDate. The adapter keeps
 * the list reference it was given, so later changes to that list appear once the view is
 * refreshed.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.response.CommentData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CommentData> data;

	public CommentsListAdapter(Context context, List<CommentData> commentDataList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = commentDataList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the CommentData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final Holder holder;
		// Views are looked up only when a row view is first inflated. Recycled rows get their
		// Holder back from the tag.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_teller_comment, null);

			holder.memberImage = view.findViewById(R.id.member_image);
			holder.commentTypeImage = view.findViewById(R.id.comment_type_image);
			holder.commentTypeText = view.findViewById(R.id.comment_type_text);
			holder.memberNameText = view.findViewById(R.id.member_name_text);
			holder.memberCommentRating = view.findViewById(R.id.member_comment_rating);
			holder.commentDateText = view.findViewById(R.id.comment_date_text);
			holder.memberCommentText = view.findViewById(R.id.member_comment_text);

			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}

		// If the photo fails to load, the user_holder drawable is shown instead.
		Glide.with(context).load(data.get(position).getProfilPhoto()).error(R.drawable.user_holder).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.memberImage);
		// The long type id is narrowed to int. Only the values 1 to 8 change the icon and label.
		long fortuneTypeID = data.get(position).getFortuneTypeId();
		typeValidator(holder,(int)fortuneTypeID);
		// String.valueOf turns a null user name into the text "null".
		holder.memberNameText.setText(String.valueOf(data.get(position).getUserName()));
		holder.memberCommentRating.setRating(data.get(position).getRating());
		holder.commentDateText.setText(convertDate(data.get(position).getCreateDate()));
		holder.memberCommentText.setText(data.get(position).getComment());

		return view;
	}

	/**
	 * Type ids map as follows: 1 coffee, 2 tarot, 3 stars, 4 playing cards, 5 water, 6 hand, 7
	 * troubles, 8 dream. Any other id sets nothing, so a recycled row keeps the icon and label of
	 * the comment it showed before.
	 */
	private void typeValidator(Holder holder, int typeID) {
		switch (typeID) {
			case 1:
				holder.commentTypeImage.setImageResource(R.drawable.ic_coffe_icon);
				holder.commentTypeText.setText(context.getString(R.string.coffee_fortune_type));
				break;
			case 2:
				holder.commentTypeImage.setImageResource(R.drawable.tarot);
				holder.commentTypeText.setText(context.getString(R.string.tarot_string_dialog));
				break;
			case 3:
				holder.commentTypeImage.setImageResource(R.drawable.kitap);
				holder.commentTypeText.setText(context.getString(R.string.starts_string));
				break;
			case 4:
				holder.commentTypeImage.setImageResource(R.drawable.iskambil);
				holder.commentTypeText.setText(context.getString(R.string.iskambil));
				break;
			case 5:
				holder.commentTypeImage.setImageResource(R.drawable.su);
				holder.commentTypeText.setText(context.getString(R.string.water_string));
				break;
			case 6:
				holder.commentTypeImage.setImageResource(R.drawable.el);
				holder.commentTypeText.setText(context.getString(R.string.hand_string));
				break;
			case 7:
				holder.commentTypeImage.setImageResource(R.drawable.dert);
				holder.commentTypeText.setText(context.getString(R.string.care_string));
				break;
			case 8:
				holder.commentTypeImage.setImageResource(R.drawable.ruya);
				holder.commentTypeText.setText(context.getString(R.string.dream_string));
				break;
			default:
				break;
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and formats the result as "dd/MM/yyyy HH:mm". The day moves in
	 * front of the month and the seconds are dropped. On a ParseException the stack trace is
	 * printed and null is returned, so the date text is set to null.
	 */
	private String convertDate(String strDate) {
		String endDate = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date date = simpleDateFormat.parse(strDate);
			SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
			endDate = newFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return endDate;
	}

	private class Holder {
		ImageView memberImage;
		ImageView commentTypeImage;
		TextView commentTypeText;
		TextView memberNameText;
		RatingBar memberCommentRating;
		TextView commentDateText;
		TextView memberCommentText;
	}

}
