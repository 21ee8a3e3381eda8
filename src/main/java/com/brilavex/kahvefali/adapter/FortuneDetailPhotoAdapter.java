/*
 * Shows the card or photo images of one fortune in a RecyclerView. The item layout is chosen by
 * fortune type id, and each image is loaded with Glide. Reversed cards are rotated 180 degrees.
 * For type ids 1 and 6, tapping an image opens PhotoDetailActivity with that image's URL.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.PhotoDetailActivity;
import com.brilavex.kahvefali.model.fortune.response.OpenCardsData;

import java.util.ArrayList;

public class FortuneDetailPhotoAdapter extends RecyclerView.Adapter<FortuneDetailPhotoAdapter.ViewHolder> {

	private int typeId;
	private Context context;
	private ArrayList<OpenCardsData> photos;

	public FortuneDetailPhotoAdapter(Context c, int typeId, ArrayList<OpenCardsData> photos) {
		context = c;
		this.typeId = typeId;
		this.photos = photos;
	}

	@Override
	public int getItemCount() {
		return photos.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = null;
		// Only type ids 1, 2, 4 and 6 have an item layout here.
		switch (typeId) {
			case 1:
				itemView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.item_detail_coffee, parent,false);
				break;
			case 2:
				itemView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.item_detail_tarot, parent,false);
				break;
			case 4:
				itemView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.item_detail_playing, parent,false);
				break;
			case 6:
				itemView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.item_detail_hand, parent,false);
				break;
			default:
				break;
		}
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The item is read through getAdapterPosition, the holder's current position in the
		// adapter.
		OpenCardsData openCardsData = photos.get(holder.getAdapterPosition());
		String photoUrl = openCardsData.getCardPhoto();
		Glide.with(context).load(photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
		// The rotation is set in both cases because a recycled holder keeps the rotation of its
		// previous item.
		if (openCardsData.getReversed())
			holder.image.setRotation(180f);
		else
			holder.image.setRotation(0f);
		if (typeId == 1 || typeId == 6)
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read again at click time, so the URL matches the item the
					// holder shows when tapped.
					PhotoDetailActivity.start(context,photos.get(holder.getAdapterPosition()).getCardPhoto());
				}
			});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public ViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.detail_photo);
		}

	}

}
