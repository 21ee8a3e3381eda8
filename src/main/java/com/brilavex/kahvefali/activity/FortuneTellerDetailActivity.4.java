package com.brilavex.kahvefali.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CardGridAdapter;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseFortuneTypeDialog;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.michael.easydialog.EasyDialog;
import com.orhanobut.hawk.Hawk;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Detail screen for one fortune teller, where the user fills in personal info, tarot cards or
 * dream details, picks a price and sends. The activity itself handles the clicks on the three
 * tarot spread texts and the tarot next button.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements
    ExpandableLayout.OnExpansionUpdateListener,
    View.OnClickListener {

  private FrameLayout mainLayout;

  private ScrollView containerUpdateInfo;
  private TextView edtDreamTime, edtDreamFrequency;
  private LinearLayout containerPassion, containerDefaultInfo;
  private RelativeLayout dreamContainer, containerTeller, containerTarot, uploadedPhotoContainer,
      uploadedPersonInfoContainer;
  private ExpandableLayout expandableLayout, expLayoutPersonInfo, expandPricingLayout;
  private Button nextButtonInfo, nextButtonTarot, sendFortuneButton, btnEditInfo;
  private Animation animFadeIn;

  private FortuneDreamRequest dreamRequest;
  private TextView textKeltHaci, textIliskiAcilimi, textKararAcilimi;
  private TextView textSelectionTitle, textStaticCard;
  private CardGridAdapter adapter;

  private int fortTellerId, price;
  private String fortTellerName, fortTellerPhoto;
  private String slugName;

  /**
   * 0 until a price is chosen. Only type 4 changes the send checks here.
   */
  private int priceType = 0;

  /**
   * Set by the edit button. Nothing here sets it back to false, so the edit paths stay active for
   * the rest of the screen's life.
   */
  private boolean isEditButtonClicked = false;

  List<FortuneType> fortunesTypeList;

  HashMap<String, String> dreamTimeData, dreamFrequencyData;

  @SuppressLint("InflateParams")
  private void bindSpinnerDreamTime(View v, final ArrayList<String> productTypeList) {
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(this).inflate(R.layout.item_spinners_dreams, null);
    ListView listView = (ListView) view.findViewById(R.id.listview_spinner);

    final EasyDialog easyDialog = new EasyDialog(this);
    // The dialog is anchored to the arrow inside v, with the gravity computed from v.
    int gravity = calculateToCenterBaseHeight(v);
    easyDialog.setLayout(view)
        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        .setLocationByAttachedView(v.findViewById(R.id.dream_time_arrow))
        .setGravity(gravity)
        .setAnimationAlphaShow(500, 1.0f, 1.0f)
        .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
        .setTouchOutsideDismiss(true)
        .setMatchParent(true)
        .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
        .setMarginLeftAndRight(24, 24)
        .show();

    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        productTypeList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        String value = productTypeList.get(position);
        // Reverse lookup from the shown label to its key. If several keys share the label, the
        // last one iterated wins, and HashMap order is unspecified. If none matches, the previous
        // dream time is kept but the label is still shown.
        for (Map.Entry<String, String> entry : dreamTimeData.entrySet()) {
          if (entry.getValue().equals(value)) {
            dreamRequest.setDreamTime(entry.getKey());
          }
        }
        // Black text marks the field as filled, unlike its initial look.
        edtDreamTime.setText(value);
        edtDreamTime.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
            R.color.black));
        easyDialog.dismiss();
      }
    });
  }

  @SuppressLint("InflateParams")
  private void bindSpinnerDreamFrequency(View v, final ArrayList<String> productTypeList) {
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(this).inflate(R.layout.item_spinners_dreams, null);
    ListView listView = (ListView) view.findViewById(R.id.listview_spinner);

    final EasyDialog easyDialog = new EasyDialog(this);
    int gravity = calculateToCenterBaseHeight(v);
    easyDialog.setLayout(view)
        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        .setLocationByAttachedView(v.findViewById(R.id.dream_frequency_arrow))
        .setGravity(gravity)
        .setAnimationAlphaShow(500, 1.0f, 1.0f)
        .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
        .setTouchOutsideDismiss(true)
        .setMatchParent(true)
        .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
        .setMarginLeftAndRight(24, 24)
        .show();

    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        productTypeList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        String value = productTypeList.get(position);

        // Same reverse lookup as for dream time, here filling the dreaming frequency key.
        for (Map.Entry<String, String> entry : dreamFrequencyData.entrySet()) {
          if (entry.getValue().equals(value)) {
            dreamRequest.setDreamingFrequency(entry.getKey());
          }
        }
        edtDreamFrequency.setText(value);
        edtDreamFrequency.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
            R.color.black));
        easyDialog.dismiss();
      }
    });
  }

  private void bindTarotViews() {
    textKeltHaci = findViewById(R.id.text_kelt_haci);
    textIliskiAcilimi = findViewById(R.id.text_iliski_acilimi);
    textKararAcilimi = findViewById(R.id.text_karar_acilimi);
    textKeltHaci.setOnClickListener(this);
    textIliskiAcilimi.setOnClickListener(this);
    textKararAcilimi.setOnClickListener(this);
    nextButtonTarot = findViewById(R.id.btn_next_step_tarot);
    nextButtonTarot.setOnClickListener(this);
    textSelectionTitle = findViewById(R.id.text_choosing_card_number);
    textStaticCard = findViewById(R.id.static_text_card);
  }

  private void bindButtonClicks() {
    findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goTellerScreen();
      }
    });

    findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goTransactionScreen();
      }
    });

    findViewById(R.id.add_photo_button).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            openGalleryCamera();
          }
        }
    );

    uploadedPhotoContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (expandableLayout.isExpanded()) {
          expandableLayout.collapse();
        } else {
          expandableLayout.expand();
        }
      }
    });

    uploadedPersonInfoContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The info summary only toggles after the next button has been hidden, that is, once the
        // info step is completed.
        if (nextButtonInfo.getVisibility() == View.GONE) {
          if (expLayoutPersonInfo.isExpanded())
            expLayoutPersonInfo.collapse();
          else expLayoutPersonInfo.expand();
        }
      }
    });

    findViewById(R.id.fortune_type_container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The type list is passed to the dialog as it is at the time of the tap.
        ChooseFortuneTypeDialog.getInstance(fortTellerId, fortTellerName, fortTellerPhoto,
            fortunesTypeList, true)
            .show(getSupportFragmentManager(), "");
      }
    });

    containerTeller.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goTellerScreen();
      }
    });

    nextButtonInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (containerPassion.getVisibility() == View.VISIBLE) {
          if (isPassionDone() && isInfoEdittextDone()) {
            if (isEditButtonClicked) {
              if (checkUserInfo()) {
                updateUserInfo(1);
              } else return;
            } else {
              // A visible static card text is taken to mean the card selection is not complete
              // yet. The step is blocked and the snackbar uses the selection title text.
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    textSelectionTitle.getText().toString() + " kart seçiniz");
                return;
              }
              // Completing this step closes the info and photo sections, shows the info summary,
              // hides the next button and opens pricing, in that order.
              expLayoutPersonInfo.collapse();
              uploadedPersonInfoContainer.setAnimation(animFadeIn);
              uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
              setScrollPositionDown();
              nextButtonInfo.setVisibility(View.GONE);
              expandableLayout.collapse();
              expandPricingLayout.expand();
            }
          }
        } else {
          // In edit mode a false checkUserInfo() leaves everything as it is.
          if (isEditButtonClicked) {
            if (checkUserInfo()) {
              if (isInfoEdittextDone()) {
                updateUserInfo(2);
              } else return;
            }
          } else {
            // Only the three slugs shown collect inputs, and any other slug does nothing. slugName
            // must be non-null here, since a switch on a null String throws NullPointerException.
            switch (slugName) {
              case "su-fali":
                getWaterFortuneInputs();
                break;

              case "ruya-tabirleri":
                getDreamInputs();
                break;

              case "yildizname":
                getHoroscopeInputs();
                break;
            }
          }
        }
      }
    });
    // Scrolls to the bottom only once expansion is complete, so the opened section comes into
    // view. Intermediate fractions are ignored.
    expLayoutPersonInfo.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
      @Override
      public void onExpansionUpdate(float expansionFraction, int state) {
        switch (state) {
          case ExpandableLayout.State.EXPANDED:
            setScrollPositionDown();
            break;
        }
      }
    });
    // Same as for person info, so the pricing section comes into view once it has opened.
    expandPricingLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
      @Override
      public void onExpansionUpdate(float expansionFraction, int state) {
        switch (state) {
          case ExpandableLayout.State.EXPANDED:
            setScrollPositionDown();
            break;
        }
      }
    });

    btnEditInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isEditButtonClicked = true;
        btnEditInfo.setVisibility(View.GONE);
        containerDefaultInfo.setVisibility(View.GONE);
        containerUpdateInfo.setVisibility(View.VISIBLE);
      }
    });

    sendFortuneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (containerPassion.getVisibility() == View.VISIBLE) {
          if (isPassionDone() && isInfoEdittextDone()) {
            // In edit mode, or while the update form is showing, a true checkUserInfo() saves the
            // info with updateUserInfo(3) and sends nothing on this tap. Only a false result goes
            // on to the send checks.
            if (isEditButtonClicked || containerUpdateInfo.getVisibility() == View.VISIBLE) {
              if (checkUserInfo()) {
                updateUserInfo(3);
              } else if (isPriceSelected()) {
                if (containerTarot.getVisibility() == View.VISIBLE
                    && textStaticCard.getVisibility() == View.VISIBLE) {
                  SnackbarUtils.getInstance().showDismissible(mainLayout,
                      getString(R.string.not_enough_card_selection));
                } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                  if (isUserCreditNotEnoughForStartFortune()) {
                    showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
                  } else {
                    try {
                      // The button is made unclickable before the progress dialog and the send.
                      // This stops repeated taps from starting another send for the next 4
                      // seconds. An IOException from sendFortune() is only printed.
                      enableDisableSendFortuneButton();
                      ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                          getString(R.string.send_fortune_progress));
                      sendFortune();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            } else {
              if (isPriceSelected()) {
                if (containerTarot.getVisibility() == View.VISIBLE
                    && textStaticCard.getVisibility() == View.VISIBLE) {
                  SnackbarUtils.getInstance().showDismissible(mainLayout,
                      getString(R.string.not_enough_card_selection));
                } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {
                  if (isUserCreditNotEnoughForStartFortune()) {
                    showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
                  } else {
                    try {
                      enableDisableSendFortuneButton();
                      ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                          getString(R.string.send_fortune_progress));
                      sendFortune();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                }
              }
            }
          } else return;
        } else {
          if (isEditButtonClicked || containerUpdateInfo.getVisibility() == View.VISIBLE) {
            if (checkUserInfo()) {
              updateUserInfo(3);
            } else if (isPriceSelected()) {
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    getString(R.string.not_enough_card_selection));
              } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                if (isUserCreditNotEnoughForStartFortune()) {
                  showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
                } else {
                  try {
                    enableDisableSendFortuneButton();
                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                        getString(R.string.send_fortune_progress));
                    sendFortune();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          } else {
            if (isPriceSelected()) {
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    getString(R.string.not_enough_card_selection));
              } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                if (isUserCreditNotEnoughForStartFortune()) {
                  showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
                } else {
                  try {
                    enableDisableSendFortuneButton();
                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                        getString(R.string.send_fortune_progress));
                    sendFortune();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
        // Runs in the same click after the branches above. Only the early return for an incomplete
        // passion form skips it. It reads the dream inputs, then repeats the price, card, info,
        // phone and credit checks.
        if (dreamContainer.getVisibility() == View.VISIBLE) {
          getDreamInputs();
          // While the person info section is still open, nothing is sent from the dream path.
          if (expLayoutPersonInfo.isExpanded()) return;
          if (isPriceSelected()) {
            if (containerTarot.getVisibility() == View.VISIBLE
                && textStaticCard.getVisibility() == View.VISIBLE) {
              SnackbarUtils.getInstance().showDismissible(mainLayout,
                  getString(R.string.not_enough_card_selection));
            } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

              if (isUserCreditNotEnoughForStartFortune()) {
                showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
              } else {
                try {
                  enableDisableSendFortuneButton();
                  ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                      getString(R.string.send_fortune_progress));
                  sendFortune();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
    });
  }

  /**
   * The button becomes clickable again after 4000 ms whatever the send result was. The Handler is
   * created on the calling thread, the UI thread here, so the runnable touches the view on that
   * thread.
   */
  private void enableDisableSendFortuneButton() {
    sendFortuneButton.setClickable(false);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        sendFortuneButton.setClickable(true);
      }
    }, 4000);
  }

  /**
   * Equal credit is enough. With credit 50 and price 50 the fortune is sent, and with 49 the
   * credit popup is shown.
   */
  private boolean isUserCreditNotEnoughForStartFortune() {
    int credit = getUserCredit();
    return credit < price;
  }

  /**
   * Stays empty unless a type 4 price passed the phone check.
   */
  private String number = "";

  // price type 4 needs a saved phone number
  private boolean checkPhoneNumberIfPhoneType() {
    // Any price type other than 4 passes without a phone number. For type 4 the saved number is
    // copied into number.
    if (priceType == 4) {
      if (Hawk.contains("key_fortune_phone")) {
        number = Hawk.get("key_fortune_phone");
      } else {
        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_phone));
        return false;
      }
    }
    return true;
  }
}
