/*
 * Shows a grid of device images after a camera tile and lets the user pick several of them. The
 * constructor queries MediaStore once for image paths and puts a fixed camera placeholder at index
 * 0. getView loads each path into its row with Glide and attaches click handlers. A tap on index 0
 * calls CameraListener; a tap on any other row toggles that position in selectedPositions and
 * selectedCount, which all rows share, and reports the path to SelectedImageListener. isCupPhotos
 * picks which check mark is shown, and isHandsImage picks the hand layout and shows no marks.
 */
package com.brilavex.kahvefali.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageList;
    private SelectedImageListener imageListener;
    /**
     * Number of current selections; getView compares it with maxCount before it accepts a new
     * selection.
     */
    private int selectedCount = 0;
    /**
     * Positions of the selected rows, kept here so that a row rebuilt after scrolling shows its
     * check mark again and a tap on it deselects it.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Upper bound for the selection check in getView; the comment there shows how many selections
     * it admits.
     */
    private int maxCount;
    private CameraListener cameraListener;
    /**
     * True shows the cup check mark when a row is selected, false the plate one; it has no effect
     * on hand images.
     */
    private boolean isCupPhotos;

    public PhotoGalleryAdapter(Activity context, SelectedImageListener listener, int maxCount, CameraListener cameraListener, boolean isCupPhotos, boolean isHandsImage) {

        this.context = context;
        this.imageListener = listener;
        // The image list is loaded only here and never refreshed, so images added later stay
        // missing until a new adapter is built.
        this.imageList = getAllShownImagesPath(context);
        this.maxCount = maxCount;
        this.cameraListener = cameraListener;
        this.isCupPhotos = isCupPhotos;
        this.isHandsImage = isHandsImage;
    }

    /**
     * When true, rows use the hand layout and selection shows no check mark, though taps still add
     * and remove positions.
     */
    private boolean isHandsImage;

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The holder is new on every call, so it belongs to this row view alone. selectedPositions
        // and selectedCount are shared by every row.
        final Holder holder = new Holder();

        View rowView;

        // Index 0 holds the placeholder resource string, so Glide loads the camera tile the same
        // way as any other path.
        String imageFile = imageList.get(position);
        if (isHandsImage) {
            rowView = LayoutInflater.from(context).inflate(R.layout.hand_gallery_item, null);
        } else {
            rowView = LayoutInflater.from(context).inflate(R.layout.photo_gallery_item, null);
        }

        holder.img = rowView.findViewById(R.id.thumbImage);
        holder.checkCup = rowView.findViewById(R.id.selected_cup);
        holder.checkPlate = rowView.findViewById(R.id.selected_plate);
        // Shows the check mark again for a row that was selected before it scrolled away, because
        // the row view is new each time.
        if (selectedPositions.contains(position) && !isHandsImage) {
            (isCupPhotos ? holder.checkCup : holder.checkPlate).setVisibility(View.VISIBLE);
        }

        // Glide keeps the memory cache and also caches the resized result on disk, so a row that
        // scrolls back into view reuses the thumbnail instead of decoding the file again.
        Glide.with(context).load(imageFile)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(holder.img);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("position", position + "/" + getCount());
                // The first item is the camera placeholder
                if (position == 0) {
                    cameraListener.OnOpenCamera();
                } else {
                    // A selection is accepted while selectedCount is at most maxCount. For
                    // example, maxCount 2 admits selections at counts 0, 1 and 2. A selected row
                    // can always be deselected.
                    if (selectedCount <= maxCount || selectedPositions.contains(position)) {
                        if (!selectedPositions.contains(position)) {

                            // The listener gets the path on selection and again on deselection.
                            imageListener.GetSelectedImage(imageList.get(position));
                            selectedPositions.add(position);
                            selectedCount++;
                            if (!isHandsImage) {
                                if (isCupPhotos) {
                                    holder.checkCup.setVisibility(View.VISIBLE);
                                } else {
                                    holder.checkPlate.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            // For hand rows this condition is false, so the else branch hides the
                            // plate mark, which was never shown for them.
                            if (isCupPhotos && !isHandsImage) {
                                holder.checkCup.setVisibility(View.GONE);
                            } else {
                                holder.checkPlate.setVisibility(View.GONE);
                            }
                            imageListener.GetSelectedImage(imageList.get(position));
                            // The cast to Integer selects remove(Object); remove(int) would
                            // instead drop the entry at that list index.
                            selectedPositions.remove((Integer) position);
                            selectedCount--;
                        }
                    }
                }
            }
        });
        // Tapping the visible check mark deselects the row and reports its path to the listener.
        holder.checkCup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove((Integer) position);
                }
                holder.checkCup.setVisibility(View.GONE);
                imageListener.GetSelectedImage(imageList.get(position));
                selectedCount--;
            }
        });
        holder.checkPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove((Integer) position);
                }
                holder.checkPlate.setVisibility(View.GONE);
                imageListener.GetSelectedImage(imageList.get(position));
                selectedCount--;
            }
        });
        return rowView;
    }

    /**
     * Returns an empty list when the query gives a null cursor, so the grid then has no camera
     * tile either. Otherwise index 0 is the placeholder and the image paths follow with the
     * highest _ID first.
     */
    private static ArrayList<String> getAllShownImagesPath(Activity activity) {
        Uri uri;
        Cursor cursor;
        int column_index_data;
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage = null;
        uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Only the DATA column is read below; getColumnIndexOrThrow throws
        // IllegalArgumentException if the result does not contain it.
        String[] projection = {MediaStore.MediaColumns._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATA};

        String orderBy = MediaStore.MediaColumns._ID + " DESC";

        cursor = activity.getContentResolver().query(uri, projection, null,
                null, orderBy);

        if (cursor != null) {
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            absolutePathOfImage = "android.resource://com.brilavex.kahvefali/drawable/foto_kamera_placehorder";
            listOfAllImages.add(absolutePathOfImage);

            Log.i("ListingImages", " query count=" + cursor.getCount());
            // Each row adds its DATA value unchanged, so a row whose DATA is null adds null to the
            // list.
            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(column_index_data);

                listOfAllImages.add(absolutePathOfImage);
            }
            cursor.close();
            Log.i("listOfAllImages", "" + listOfAllImages.size());
        }
        return listOfAllImages;
    }

    /**
     * One method serves both selection and deselection, so an implementation that keeps the
     * current set has to toggle the path on each call.
     */
    public interface SelectedImageListener {
        void GetSelectedImage(String imagePath);
    }

    public interface CameraListener {
        void OnOpenCamera();
    }

    /**
     * A new holder is made for each row view and is never stored as a tag; the click listeners
     * capture it directly.
     */
    private class Holder {
        ImageView img;
        ImageView checkCup;
        ImageView checkPlate;
    }
}
