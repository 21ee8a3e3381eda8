/*
 * Lets a user fill in a contact form and send it to a remote service. Tapping the subject row
 * refills the subject list and opens a popup anchored beside it, and picking an entry writes it
 * into the subject field. Tapping send checks the fields in order, shows a progress dialog and
 * posts the five texts through UserInfoService on an IO thread, with the results handled on the
 * main thread. On success the form is cleared and a thank-you dialog appears whose close returns
 * to the previous screen; on failure the error text appears in a wrapping snackbar.
 */
package com.brilavex.kahvefali.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.model.userInfo.response.ContactResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.michael.easydialog.EasyDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactFragment extends BaseFragment {

    private FrameLayout mainLayout;
    private EditText edtName, edtMail, edtPhone, edtMessage;

    /**
     * Reused for every popup: the subject tap clears and refills it, and the popup's adapter and
     * item click both read from it.
     */
    final ArrayList<String> subjectList = new ArrayList<>();
    ProgressDialog progress;
    HashMap<String, String> subjectData;
    private Button btnSendForm;
    private RelativeLayout subjectSpinner;
    private TextView edtSubject;


    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        bindViewsClick();

    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        edtName = view.findViewById(R.id.edt_name);
        edtMail = view.findViewById(R.id.edt_mail);
        edtPhone = view.findViewById(R.id.edt_phone);
        edtMessage = view.findViewById(R.id.edt_message);
        subjectSpinner = view.findViewById(R.id.container_subject);
        edtSubject = view.findViewById(R.id.spinner_subject);
        btnSendForm = view.findViewById(R.id.send_form);
    }

    private void bindViewsClick() {

        subjectSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first keeps repeated taps from appending the same six subjects again,
                // so the list holds exactly six entries whenever the popup opens.
                if (!subjectList.isEmpty()) {
                    subjectList.clear();
                }

                subjectList.add("Genel");
                subjectList.add("Öneri & Soru");
                subjectList.add("Teknik Konular");
                subjectList.add("Yorumcu Olmak İstiyorum");
                subjectList.add("Ödeme İşlemleri");
                subjectList.add("Üyelik İşlemleri");

                bindSpinnerSubject(subjectSpinner, subjectList);


            }
        });

        btnSendForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is shown or sent unless every field passes isAllInputsDone.
                if(isAllInputsDone()){

                    // getString needs an attached fragment, so the progress dialog is shown only
                    // while attached; the form is sent either way.
                    if (isAdded()){
                        ProgressDialogUtils.getInstance().show(getContext(),getString(R.string.progress_message));
                    }

                    // The arguments follow sendContactForm's parameter order: name, mail, phone,
                    // subject, then message body.
                    sendContactForm(edtName.getText().toString(),
                            edtMail.getText().toString(),
                            edtPhone.getText().toString(),
                            edtSubject.getText().toString(),
                            edtMessage.getText().toString());
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and reports only the first empty one, focusing it. For
     * example, with a name but no mail or phone, only the mail message appears, focus moves to the
     * mail field and false is returned. Whitespace counts as content, since only zero length
     * fails. The subject gets no focus request because it is filled by the popup, not typed.
     */
    private boolean isAllInputsDone() {

        boolean valid = false;

        if (TextUtils.isEmpty(edtName.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_name));
            edtName.requestFocus();
        } else if (TextUtils.isEmpty(edtMail.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_mail));
            edtMail.requestFocus();
        } else if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_phone));
            edtPhone.requestFocus();
        } else if (TextUtils.isEmpty(edtSubject.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_subject));
        } else if (TextUtils.isEmpty(edtMessage.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_your_comment));
            edtMessage.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    private void clearInputs(){
        edtName.setText("");
        edtMail.setText("");
        edtPhone.setText("");
        edtSubject.setText("");
        edtMessage.setText("");
    }

    /**
     * Builds the service for the fixed base address and subscribes on an IO thread, then observes
     * on the main thread so the callbacks below can touch views and dialogs.
     */
    private void sendContactForm(String name, String mail, String phone, String subject, String body) {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-service.example")
                .create(UserInfoService.class)
                .sendContactForm(name,mail,phone,subject,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ContactResponse>() {

                    @Override
                    public void onNext(ContactResponse value) {
                        // The progress dialog is dismissed before the result is checked, so it
                        // closes on success and failure alike.
                        ProgressDialogUtils.getInstance().dismiss();

                        // A false result keeps the typed inputs and shows nothing further, and so
                        // does an answer that comes after the user has left this screen.
                        if (value.getResult() && isAdded()){

                            // Clearing happens before the dialog opens, so a second tap on send
                            // after a success fails the field checks instead of sending again.
                            clearInputs();

                            // The dialog shows the server's own message, and closing it triggers a
                            // back press that leaves this screen.
                            EarnCreditDialog.newInstance(R.drawable.basarili_icon, getString(R.string.thank_you_text), value.getMsg(), getString(R.string.earn_credit_dialo_close_text), new EarnCreditDialog.ClosingListener() {
                                @Override
                                public void OnClose() {
                                    getActivity().onBackPressed();
                                }
                            }).show(getActivity().getSupportFragmentManager(), "");

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        // The application object turns the throwable into display text before it
                        // is shown.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        // The snackbar's text view is made multi-line so a long error message
                        // wraps instead of being cut to one line.
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();

                    }

                    // Left empty, because every outcome is handled in onNext or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Inflates the list layout without a parent, which is why the lint warning is suppressed. It
     * shows the list in a popup that matches the parent width with 24-unit side margins, and the
     * popup closes on a touch outside or when an entry is picked.
     */
    @SuppressLint("InflateParams")
    private void bindSpinnerSubject(View view, ArrayList<String> list) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.item_spinners_dreams, null);

        ListView listview = layout.findViewById(R.id.listview_spinner);
        EasyDialog easyDialog = new EasyDialog(getContext());

        int gravity = calculateToCenterBaseHeight(view);
        easyDialog.setLayout(layout)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
                .setLocationByAttachedView(view.findViewById(R.id.subject_arrow))
                .setGravity(gravity)
                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(getContext(), R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // The tapped position indexes the same list the adapter displays, so pos maps
                // straight to the subject shown.
                String subject = list.get(pos);

                edtSubject.setText(subject);
                // The text turns black once a subject is picked, and clearInputs does not reset
                // that color.
                edtSubject.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                easyDialog.dismiss();
            }
        });
    }

    // Popup gravity: 1 when the view lies in the upper half of the screen, otherwise 0.
    private int calculateToCenterBaseHeight(View v) {

        // Compares the row's top edge, not its center, with half the screen height. On a
        // 1920-pixel screen the split is 960, so a row whose top is at y 400 gets GRAVITY_BOTTOM,
        // while one at y 1200 gets GRAVITY_TOP. A null view falls back to GRAVITY_TOP.
        if (v != null) {
            int mHeight = getResources().getDisplayMetrics().heightPixels;
            int mid = mHeight / 2;
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            final int y = location[1];
            if (y < mid) {
                return EasyDialog.GRAVITY_BOTTOM;
            } else {
                return EasyDialog.GRAVITY_TOP;
            }
        } else {
            return EasyDialog.GRAVITY_TOP;
        }
    }


}
