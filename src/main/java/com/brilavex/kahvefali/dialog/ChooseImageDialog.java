/*
 * Collects coffee cup photos or, when the KEY_CUP_PHOTOS argument is false, saucer photos, from a
 * gallery grid or the camera. Each gallery tap toggles a path in imageCupList or imagePlateList
 * and mirrors that list in the matching thumbnail slots; updateDialogTitle then rewrites the count
 * text and enables the next-step button at two cup photos or one saucer photo. The next-step
 * button posts the lists as SelectedImageEvent objects and closes the dialog. A list saved in Hawk
 * under "key_image_list" is shown again on resume, and confirming the close deletes the saved Hawk
 * keys.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.PhotoGalleryAdapter;
import com.brilavex.kahvefali.event.SelectedImageEvent;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChooseImageDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code onActivityResult checks to spot the camera's answer.
     */
    static final int REQUEST_IMAGE_CAPTURE = 100;
    /**
     * Argument key for the mode flag; newInstance writes it and onAttach reads it.
     */
    static final String KEY_CUP_PHOTOS = "key_cup_photos";
    private boolean isCupPhotos;
    /**
     * The cup step counts as done at two cup photos or a restored Hawk list; only then does the
     * next-step button post anything.
     */
    private boolean isCupPhotoDone = false;
    private boolean isPlatePhotoDone = false;
    /**
     * Limit passed to the gallery adapter: 2 in cup mode, 1 in saucer mode, and 0 when there are
     * no arguments.
     */
    private int maxPhotoCount ;
    /**
     * Handed to cupCounter after each cup tap; unselect lowers it by one.
     */
    private int cupCount = 0;
    private GridView gridView;
    private TextView selectedItemCount;
    private ImageView imgFirstCup;
    private ImageView imgSecondCup;
    private ImageView imgThirdCup;
    private ImageView imgPlateFirst;
    private ImageView imgPlateSecond;

    private Button btnNextStep;

    /**
     * Paths in the order they were selected; position i is the photo shown in slot i.
     */
    private ArrayList<String> imageCupList = new ArrayList<>();
    private ArrayList<String> imagePlateList = new ArrayList<>();
    /**
     * The media store entry that the camera was asked to fill; null when its insert failed.
     */
    private Uri mCapturedImageURI;

    @Override
    public void onAttach(Context context) {
        // The arguments are read before super.onAttach, so mode and limit are set before
        // onCreateView and onResume use them.
        if (getArguments() != null) {
            isCupPhotos = getArguments().getBoolean(KEY_CUP_PHOTOS);
            if (!isCupPhotos)
                maxPhotoCount = 1;
            else
                maxPhotoCount = 2;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_dialog:
                goBack();
                break;
            case R.id.btn_next_step:
                // Nothing is posted until the cup step is done. The cup list goes first with null
                // plates; the plate list follows in a second event only when the plate step is
                // done too, so subscribers tell the two apart by which list is null.
                if (isCupPhotoDone) {
                    EventBus.getDefault().post(new SelectedImageEvent(imageCupList,null));
                    dismiss();
                    if (isPlatePhotoDone) {
                        EventBus.getDefault().post(new SelectedImageEvent(null,imagePlateList));
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Asks for confirmation: the positive answer deletes the Hawk-stored lists and closes this
     * dialog, the negative one closes only the confirmation.
     */
    private void goBack() {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.dialog_content)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(getActivity(), R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        clearImageCache();
                        dismiss();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits a plain add instead of the base show; if the commit throws
        // IllegalStateException, as after the host saved its state, the error is logged and the
        // dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d("ChooseImageDialog", "Exception", e);
        }
    }

    public static ChooseImageDialog newInstance(boolean isCupPhotos) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CUP_PHOTOS, isCupPhotos);
        ChooseImageDialog fragment = new ChooseImageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface CupCounter {
        void GetCupCount(int cupCount);
    }

    /**
     * A no-op default lets onResume call cupCounter without a null check; onCreateView swaps in
     * the real counter.
     */
    private CupCounter cupCounter = new CupCounter() {
        @Override
        public void GetCupCount(int cupCount) {

        }
    };

    private void setCupCounter(CupCounter cupCounterListener) {
        cupCounter = cupCounterListener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_image, container);
        // The title feature has to be requested before the dialog gets its content, which a
        // DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_future_dialog_title);

        bindOtherViews(view);
        bindCoffeeImages(view);

        setCupCounter(new CupCounter() {
            @Override
            public void GetCupCount(int cupCount) {
                // Two or more counted cups mark the cup step done.
                if (cupCount >= 2)
                    isCupPhotoDone = true;
            }
        });

        return view;
    }

    private void bindOtherViews(View view) {
        selectedItemCount = view.findViewById(R.id.choosed_photo_count);
        btnNextStep = view.findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
        ImageView btnClose = view.findViewById(R.id.btn_close_dialog);
        btnClose.setOnClickListener(this);
        TextView dialogTitleCup = view.findViewById(R.id.dialog_title_cup);
        gridView = view.findViewById(R.id.gridView);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        // Cup mode keeps the layout's titles; saucer mode replaces both.
        if (!isCupPhotos) {
            dialogTitle.setText(getString(R.string.upload_saucer_photos_dialog_title));
            dialogTitleCup.setText(getString(R.string.dialog_title_plate));
        }
    }

    private void bindCoffeeImages(View view) {
        imgFirstCup = view.findViewById(R.id.cup_one);
        imgSecondCup = view.findViewById(R.id.cup_two);
        imgThirdCup = view.findViewById(R.id.cup_three);
        imgPlateFirst = view.findViewById(R.id.plate_one);
        imgPlateSecond = view.findViewById(R.id.plate_two);
        imgPlateFirst.setEnabled(false);
        imgPlateSecond.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored list fills the cup slots and counts as a finished cup step without being copied
        // into imageCupList.
        if (Hawk.contains("key_image_list")) {
            ArrayList<String> photoList = Hawk.get("key_image_list");
            bindCupListImages(photoList);
            isCupPhotoDone = true;
        }
        // Rebuilt on each resume; taps go to the cup or plate toggle according to the mode, and
        // the camera tile starts a capture.
        gridView.setAdapter(new PhotoGalleryAdapter(getActivity(), new PhotoGalleryAdapter.SelectedImageListener() {
            @Override
            public void GetSelectedImage(String imagePath) {
                // A path already chosen is un-selected and leaves its slot. Any other path is
                // added to a slot and to the list.
                if (isCupPhotos) {
                    clearImages(imagePath);
                    cupCounter.GetCupCount(cupCount);
                } else {
                    clearPlateImages(imagePath);
                }
            }
        }, maxPhotoCount, new PhotoGalleryAdapter.CameraListener() {
            @Override
            public void OnOpenCamera() {
                takePhoto();
            }
        }, isCupPhotos, false));
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // create a media store entry to save the image
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            String fileName = "IMG_" + timeStamp + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Expects at least two paths: positions 0 and 1 go to the first two slots, and position 2 goes
     * to the third only when the list holds exactly three.
     */
    private void bindCupListImages(ArrayList<String> photoList) {
        for (int i = 0; i < photoList.size(); i++) {
            Glide.with(this)
                    .load(photoList.get(0))
                    .into(imgFirstCup);
            Glide.with(this)
                    .load(photoList.get(1))
                    .into(imgSecondCup);
            if (photoList.size() == 3) {
                Glide.with(this)
                        .load(photoList.get(2))
                        .into(imgThirdCup);
            }
        }
    }

    /**
     * A slot counts as free while it has no drawable, so the first and then the second slot fill
     * up; with both full the path is not shown, though clearPlateImages still adds it to the list.
     */
    private void bindPlateImages(String imagePath) {
        if (imgPlateFirst.getDrawable() == null)
            Glide.with(this)
                    .load(imagePath)
                    .into(imgPlateFirst);
        else if (imgPlateSecond.getDrawable() == null)
            Glide.with(this)
                    .load(imagePath)
                    .into(imgPlateSecond);
    }

    private void bindCupImages(String photoPath) {
        if (imgFirstCup.getDrawable() == null)
            Glide.with(this)
                    .load(photoPath)
                    .into(imgFirstCup);
        else if (imgSecondCup.getDrawable() == null)
            Glide.with(this)
                    .load(photoPath)
                    .into(imgSecondCup);
        else if (imgThirdCup.getDrawable() == null) {
            Glide.with(this)
                    .load(photoPath)
                    .into(imgThirdCup);
        }
    }


    /**
     * A path already in the list is an un-selected photo: it leaves the list and its slot. Any
     * other path is added.
     */
    private void clearImages(String photoPath) {
        if (imageCupList.contains(photoPath)) {
            unselect(imageCupList, photoPath, imgFirstCup, imgSecondCup, imgThirdCup);
        } else {
            bindCupImages(photoPath);
            imageCupList.add(photoPath);
        }
        updateDialogTitle();
    }

    private void clearPlateImages(String photoPath) {
        if (imagePlateList.contains(photoPath)) {
            unselect(imagePlateList, photoPath, imgPlateFirst, imgPlateSecond);
        } else {
            bindPlateImages(photoPath);
            imagePlateList.add(photoPath);
        }
        updateDialogTitle();
    }

    /**
     * The slots show the list in its order: the un-selected photo's slot and the later ones are
     * filled again from the list, the last one emptied.
     */
    private void unselect(ArrayList<String> list, String photoPath, ImageView... slots) {
        // Example: with [a, b, c] and b un-selected, index is 1 and the list becomes [a, c]; slot
        // 1 then loads c, slot 2 lies past the list's end and is cleared, and slot 0 keeps a.
        int index = list.indexOf(photoPath);
        list.remove(index);
        cupCount--;
        for (int i = index; i < slots.length; i++) {
            if (i < list.size())
                Glide.with(this).load(list.get(i)).into(slots[i]);
            else
                Glide.clear(slots[i]);
        }
    }

    /**
     * Removes both stored lists, so the next onResume of a new dialog finds no list to restore.
     */
    private void clearImageCache() {
        Hawk.delete("key_image_list");
        Hawk.delete("key_image_plate_list");
    }

    private void updateDialogTitle() {
        int itemSize = 0;
        // Cup and plate selections are counted together.
        itemSize = imageCupList.size() + imagePlateList.size();

        // A picture in the second cup slot sets both done flags, whatever the count.
        if (imgSecondCup.getDrawable() != null)
        {
            isCupPhotoDone = true;
            if (imagePlateList != null)
                isPlatePhotoDone = true;
        }

        // At exactly four in cup mode or three in saucer mode the text keeps its previous value;
        // with nothing selected it shows the default title.
        if (itemSize > 0) {
            if (isCupPhotos) {
                if (itemSize != 4) {
                    String itemTitle = String.valueOf(itemSize) + " " + getString(R.string.photo_selected);
                    selectedItemCount.setText(itemTitle);
                }
            } else {
                if (itemSize != 3) {
                    String itemTitle = String.valueOf(itemSize) + " " + getString(R.string.photo_selected);
                    selectedItemCount.setText(itemTitle);
                }
            }
        } else {
            selectedItemCount.setText(getString(R.string.dialog_photo_title));
        }

        // The button turns on at two photos in cup mode or one in saucer mode, and off below that.
        if (isCupPhotos) {
            if (itemSize >= 2) {
                isCupPhotoDone = true;
                buttonEnabled();
            } else {
                buttonDisabled();
            }
        } else {
            if (itemSize >= 1) {
                buttonEnabled();
            } else {
                buttonDisabled();
            }
        }
    }

    /**
     * The enabled and disabled states differ in text color and background as well as clickability.
     */
    private void buttonEnabled() {
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        btnNextStep.setBackgroundResource(R.drawable.frame_next_step_active);
    }

    private void buttonDisabled() {
        btnNextStep.setEnabled(false);
        btnNextStep.setTextColor(ContextCompat.getColor(getContext(), R.color.passive_text_color));
        btnNextStep.setBackgroundResource(R.drawable.frame_next_step_passive);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // on cancel, remove the empty media entry created for the capture
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_CANCELED && mCapturedImageURI != null) {
            String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            String tempPath = null;
            // managedQuery ties the cursor's lifecycle to the activity.
            Cursor imageCursor = getActivity().managedQuery(mCapturedImageURI, imageColumns, null, null, MediaStore.Images.Media._ID + " DESC");
            if (imageCursor.moveToFirst()) {
                int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                tempPath = imageCursor.getString(dataColumn);
                final File file = new File(tempPath);
                file.delete();
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                dismiss();
            }
        }
    }
}
