/*
 * Lets the user pick one hand photo from a full-screen gallery grid, or take one with the camera,
 * for a hand chosen by two flags. The flags travel in the arguments and pick the title in
 * onCreateView, while newInstance sets the listener straight on the instance. A gallery pick goes
 * to the listener, is posted on the EventBus as HandImages and closes the dialog. The camera tile
 * inserts an empty media store entry and starts the capture; a cancelled capture returns to
 * onActivityResult, which deletes that entry's file and closes the dialog.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.PhotoGalleryAdapter;
import com.brilavex.kahvefali.event.HandImages;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChooseHandImage extends DialogFragment{

    private GridView gridView;
    private boolean isLeft;
    private boolean isUp;
    public ImageListener imageListener;
    /**
     * Request code that onActivityResult compares against to tell the camera's result from any
     * other.
     */
    static final int REQUEST_IMAGE_CAPTURE = 100;
    /**
     * The media store entry that the camera was asked to fill; null when its insert failed.
     */
    private Uri mCapturedImageURI;

    /**
     * Only the two flags go into the arguments bundle, under the keys onCreateView reads back; the
     * listener lives in a plain field, so it is lost if the system rebuilds the fragment.
     */
    public static ChooseHandImage newInstance(ImageListener imageListener, boolean isLeft, boolean isUp) {
        Bundle bundle = new Bundle();
        ChooseHandImage fragment = new ChooseHandImage();
        bundle.putBoolean("left_hand_images", isLeft);
        bundle.putBoolean("up_hand_images", isUp);
        fragment.imageListener = imageListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags come back with the arguments, but the listener does not: a dialog that the
        // system recreates closes at once.
        if (imageListener == null) {
            dismiss();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The dialog is null when the fragment is not shown as a dialog; otherwise its window is
        // stretched to match the parent both ways, so the grid fills the screen.
        Dialog dialog = getDialog();
        if(dialog != null)
        {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume, so returning from the camera rebuilds the grid;
        // this dialog passes 1 where ChooseImageDialog passes its maxPhotoCount.
        gridView.setAdapter(new PhotoGalleryAdapter(getActivity(), new PhotoGalleryAdapter.SelectedImageListener() {
            @Override
            public void GetSelectedImage(String imagePath) {
                // The listener hears first, EventBus subscribers get the same path next, and only
                // then does the dialog close.
                imageListener.OnGetImage(imagePath);
                EventBus.getDefault().post(new HandImages(imagePath));
                dismiss();
            }
        }, 1, new PhotoGalleryAdapter.CameraListener() {
            @Override
            public void OnOpenCamera() {
                takePhoto();
            }
        }, false, true));
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent nothing happens: no entry is made and no
        // result comes back.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // create a media store entry to save the image
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            // The pattern gives "IMG_", the date as eight digits, an underscore, the time to the
            // second, then ".jpg".
            String fileName = "IMG_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // The returned content URI is both the camera's output target and the entry
            // onActivityResult looks up after a cancel.
            mCapturedImageURI = getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_hand_image,container);
        // With no arguments both flags stay false, which selects the title_right_avuc string; each
        // of the four flag pairs maps to its own title.
        if (getArguments() != null){
            isLeft = getArguments().getBoolean("left_hand_images");
            isUp = getArguments().getBoolean("up_hand_images");
        }

        gridView = view.findViewById(R.id.gridView);
        TextView text = view.findViewById(R.id.screen_title);
        if (isLeft) {
            if (isUp)
                text.setText(getString(R.string.title_left_ust));
            else
                text.setText(getString(R.string.title_left_avuc));
        } else {
            if (isUp)
                text.setText(getString(R.string.title_right_ust));
            else
                text.setText(getString(R.string.title_right_avuc));
        }
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ChooseImageDialog", "Exception", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // on cancel, remove the empty media entry created for the capture
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_CANCELED && mCapturedImageURI != null) {
            String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            String tempPath = null;
            // Only the entry made for this capture is looked up, never another photo.
            Cursor imageCursor = getActivity().managedQuery(mCapturedImageURI, imageColumns, null, null, MediaStore.Images.Media._ID + " DESC");
            if (imageCursor.moveToFirst()) {
                int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // The DATA column holds the entry's file path; the file is deleted and a scan of
                // that path is broadcast so the media scanner updates its record.
                tempPath = imageCursor.getString(dataColumn);
                final File file = new File(tempPath);
                file.delete();
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                // The dialog closes only when the entry was found. Without it the dialog stays open.
                dismiss();
            }
        }
    }

    /**
     * Callback stored by newInstance; it receives the chosen gallery path before the HandImages
     * event is posted.
     */
    public interface ImageListener {
        void OnGetImage(String imagePath);
    }
}
