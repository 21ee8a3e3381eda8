package com.brilavex.kahvefali.activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.fortune.request.FortuneCoffeeRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Starts a fortune with the chosen teller and moves on to chat, video or the summary depending on
 * the price type.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    private FortuneCoffeeRequest fortuneCoffeeRequest;
    /**
     * Read in goSummary: 2 means chat, 3 means video, and any other value means the summary
     * screen.
     */
    private int priceType = 0;
    private String number = "";
    private int fortTellerId;
    private String slugName;
    private EditText edtYourPassion;
    private FortuneDreamRequest dreamRequest;
    private BrilaVexApplication application;
    private FrameLayout mainLayout;
    private ProfileData data;


    /**
     * All four Hawk paths must be stored before this runs. A missing key gives a null path and
     * fails at new File. Image read errors are thrown here, before any request is made.
     */
    private void sendHandFortune() throws IOException {

        fortuneCoffeeRequest.setUserPassion(edtYourPassion.getText().toString());

        String leftUpPath = Hawk.get("left_up_image");
        String leftAvucIciPath = Hawk.get("left_avuc_ici");
        String rightUpPath = Hawk.get("right_up_image");
        String rightAvucIciPath = Hawk.get("right_avuc_ici");

        Uri leftUpUri = Uri.fromFile(new File(leftUpPath));
        Uri leftAvucIciUri = Uri.fromFile(new File(leftAvucIciPath));
        Uri rightUpUri = Uri.fromFile(new File(rightUpPath));
        Uri rightAvucIci = Uri.fromFile(new File(rightAvucIciPath));

        // Throwaway views load each file so that getUriFromImageView can re-encode it as a 1000 by
        // 1000 JPEG before upload.
        ImageView leftUp = new ImageView(FortuneTellerDetailActivity.this);
        leftUp.setImageURI(leftUpUri);
        ImageView leftAvucIci = new ImageView(FortuneTellerDetailActivity.this);
        leftAvucIci.setImageURI(leftAvucIciUri);
        ImageView rightAvuc = new ImageView(FortuneTellerDetailActivity.this);
        rightAvuc.setImageURI(rightAvucIci);
        ImageView rightUp = new ImageView(FortuneTellerDetailActivity.this);
        rightUp.setImageURI(rightUpUri);

        String str = "https://api.service.example";
        // Left images go under the left-hand form field and right images under the right-hand one.
        // Within each field, the parts are sent in the order listed here.
        BrilaVexApplication.getNetwork().serviceBuilder(str).create(StartFortuneService.class).sendHandFortune(fortTellerId,
                getBody(slugName),
                priceType,
                getBody(data.getEmail()),
                getBody(fortuneCoffeeRequest.getUserPassion()),
                uploadLeftImage(leftUp),
                uploadLeftImage(leftAvucIci),
                uploadRightImage(rightAvuc),
                uploadRightImage(rightUp),
                number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        // Server error text can be long, so the snackbar wraps it instead of
                        // cutting it to one line.
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    private void sendConfidantFortune() {

        String str = "https://api.service.example";
        BrilaVexApplication.getNetwork().serviceBuilder(str).create(StartFortuneService.class).sendConfidantFortune(fortTellerId, slugName, priceType, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void sendDreamFortune() {

        // Price type and email are copied in just before sending, so the request carries the
        // current selection and profile.
        dreamRequest.setFortunePriceType(priceType);
        dreamRequest.setUserMail(data.getEmail());

        String str = "https://api.service.example";
        BrilaVexApplication.getNetwork().serviceBuilder(str).create(StartFortuneService.class).sendDreamFortune(dreamRequest.getFortuneTellerId(),
                dreamRequest.getFortuneSlugName(),
                dreamRequest.getFortunePriceType(),
                dreamRequest.getUserMail(),
                dreamRequest.getDreamTime(),
                dreamRequest.getMoodAfterDream(),
                dreamRequest.getDreamingFrequency(),
                dreamRequest.getBasisElementInDream(),
                dreamRequest.getNormalMemberDream(),
                number).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Routes by priceType: 2 opens chat, 3 opens video, and any other value opens the summary.
     * Every branch finishes this screen, so Back does not return to it.
     */
    private void goSummary(FortuneStartResponse response) {

        // Saved before leaving, so the updated user data is already in Hawk when the next screen
        // starts.
        Hawk.put("key_user_info", response.getUserData());

        if (priceType == 2) {
            ChatSocketActivity.start(FortuneTellerDetailActivity.this, response);
            finish();
        } else if (priceType == 3) {
            VideoSocketActivity.start(FortuneTellerDetailActivity.this, response);
            finish();
        } else {
            FortuneSummaryActivity.start(this,
                    response.getTellerName(),
                    response.getTellerImage(),
                    response.getFortuneTypeName(),
                    response.getFortuneTypeImage(),
                    response.getServicesName(),
                    response.getServicesId(),
                    number, response.getMessage());
            finish();
        }

    }


    private MultipartBody.Part uploadLeftImage(ImageView imageView) throws IOException {
        InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
        MultipartBody.Part body = MultipartBody.Part.createFormData("HandFortuneEntity[leftHandImagesFromComputer][]", "handImage.jpg", reqFile);
        return body;
    }

    private MultipartBody.Part uploadRightImage(ImageView imageView) throws IOException {
        InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
        MultipartBody.Part body = MultipartBody.Part.createFormData("HandFortuneEntity[rightHandImagesFromComputer][]", "handImage.jpg", reqFile);
        return body;
    }

    /**
     * Returns null when no image can be produced, and then no cup part is sent. uploadPlate
     * follows the same rule.
     */
    private MultipartBody.Part uploadCup(ImageView imageView) throws IOException {
        MultipartBody.Part body = null;
        if (getUriFromImageView(imageView) != null && getContentResolver() != null) {
            InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
            body = MultipartBody.Part.createFormData("CoffeeFortuneEntity[cupImagesFromComputer][]", "cupImages.jpg", reqFile);
        }
        return body;
    }

    private MultipartBody.Part uploadPlate(ImageView imageView) throws IOException {
        MultipartBody.Part body = null;
        if (getUriFromImageView(imageView) != null && getContentResolver() != null) {
            InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
            body = MultipartBody.Part.createFormData("CoffeeFortuneEntity[cupSaucerImagesFromComputer][]", "cupSaucer.jpg", reqFile);
        }
        return body;
    }

    /**
     * The stream must decode to a bitmap. The result is a JPEG at quality 100, with its longer
     * side capped at 1024.
     */
    public byte[] getBytes(InputStream is) {
        Bitmap bm = BitmapFactory.decodeStream(is, null, null);

        final int bmOriginalWidth = bm.getWidth();
        final int bmOriginalHeight = bm.getHeight();

        double originalWidthToHeightRatio = 1.0 * bmOriginalWidth / bmOriginalHeight;
        double originalHeightToWidthRatio = 1.0 * bmOriginalHeight / bmOriginalWidth;

        int maxHeight = 1024;
        int maxWidth = 1024;
        bm = getScaledBitmap(bm, bmOriginalWidth, bmOriginalHeight,
                originalWidthToHeightRatio, originalHeightToWidthRatio, maxHeight, maxWidth);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        return bytes.toByteArray();
    }


    private static Bitmap getScaledBitmap(Bitmap bm, int bmOriginalWidth, int bmOriginalHeight,
                                          double originalWidthToHeightRatio, double originalHeightToWidthRatio, int maxHeight, int maxWidth) {
        // Scales only when a side exceeds its limit. The longer side picks the branch, and a
        // square image goes through the height branch.
        if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
            if (bmOriginalWidth > bmOriginalHeight) {
                bm = scaleDeminsFromWidth(bm, maxWidth, bmOriginalWidth, originalHeightToWidthRatio);
            } else {
                bm = scaleDeminsFromHeight(bm, maxHeight, bmOriginalHeight, originalWidthToHeightRatio);
            }
        }
        return bm;
    }


    private static Bitmap scaleDeminsFromHeight(Bitmap bm, int maxHeight, int bmOriginalHeight, double originalWidthToHeightRatio) {
        // Example: 3000 wide by 4000 high gives min(1024, 2200) = 1024 high and 768 wide. At 1100
        // by 1200, the 0.55 factor wins, so the result is 660 high and 605 wide, well under the
        // cap.
        int newHeight = (int) Math.min(maxHeight, bmOriginalHeight * .55);
        int newWidth = (int) (newHeight * originalWidthToHeightRatio);
        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;
    }


    private static Bitmap scaleDeminsFromWidth(Bitmap bm, int maxWidth, int bmOriginalWidth, double originalHeightToWidthRatio) {

        // Example: 4000 by 3000 gives min(1024, 3000) = 1024 wide and 768 high. At 1200 by 1100,
        // 0.75 of the width is below the cap, so the result is 900 by 825.
        int newWidth = (int) Math.min(maxWidth, bmOriginalWidth * .75);
        int newHeight = (int) (newWidth * originalHeightToWidthRatio);
        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;
    }


    /**
     * A null value gives no body, so that field is left out of the multipart request.
     */
    private RequestBody getBody(String value) {
        return value != null ? RequestBody.create(MultipartBody.FORM, value) : null;
    }

    /**
     * Looks up an existing MediaStore row by absolute path and builds its content URI from the row
     * id. If there is no row but the file exists, a new row is inserted. Otherwise it returns
     * null.
     */
    public Uri getUriFromFilePath(String filePath) {
        Uri uri = null;
        File imageFile = new File(filePath);
        String newFilePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{newFilePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, newFilePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    private Uri getUriFromImageView(ImageView imageView) {
        Uri uri = null;
        if (imageView != null && imageView.getDrawable() != null) {
            final Bitmap inImage = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (inImage != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = calculateInSampleSize(options);
                    options.inJustDecodeBounds = false;
                    // The copy is always 1000 by 1000 whatever the source shape, so the aspect
                    // ratio is not kept. Because 1000 is under the 1024 limit in getBytes, an
                    // image that comes through this path is uploaded at 1000 by 1000 without
                    // further scaling.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(inImage, 1000, 1000, true);
                    File file = new File(getFilesDir(), new Random().nextInt() + ".jpeg");
                    // Mode 0 is MODE_PRIVATE, so a repeated random name overwrites the earlier
                    // file in the app's files directory.
                    FileOutputStream out = this.openFileOutput(file.getName(), 0);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    String realPath = file.getAbsolutePath();
                    File f = new File(realPath);
                    uri = android.net.Uri.fromFile(f);
                } catch (Exception e) {
                    Log.e("Error_On_Imageview_", e.getMessage());
                }
            }
        }
        // Null when the view has no drawable or the write fails. The cup and plate helpers then
        // send no part.
        return uri;
    }

    /**
     * Returns 1 when the view's top edge on screen is above the middle of the display, and 0
     * otherwise or for a null view. Example: on a 1920-pixel-high display, mid is 960, so y = 500
     * gives 1.
     */
    private int calculateToCenterBaseHeight(View view) {
        int isAbleHeigth = 0;
        if (view != null) {
            int mHeight = getResources().getDisplayMetrics().heightPixels;
            int mid = (int) mHeight / 2;

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            if (y < mid) {
                isAbleHeigth = 1;
            }
        }
        return isAbleHeigth;
    }

    private int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 1000 || width > 800) {

            final int heightRatio = Math.round((float) height / (float) 1000);
            final int widthRatio = Math.round((float) width / (float) 800);
            // The smaller ratio is kept so that neither side is sampled below its target of 1000
            // high or 800 wide.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = 1.6E06F;

        // Raises the sample size until each sample covers at most 1.6 million pixels. Example:
        // 4000 wide by 3000 high gives ratios 5 and 3, so 3 is taken, and 12,000,000 / 9 is about
        // 1.33 million, which passes. If a ratio rounds to 0 (1001 high, 300 wide), the float
        // division by zero gives infinity, so the loop lifts the size to 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    private interface TellerDetailListener {
        void OnGetDetail(FortuneTellerDetailResponse detailResponse);
    }

    private interface TellingTypeListener {
        void OnGetTellignType(FortuneTellingType tellingType);
    }


}
