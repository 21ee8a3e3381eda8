package com.brilavex.kahvefali.activity;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CardGridAdapter;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.CitiesDialog;
import com.brilavex.kahvefali.dialog.CountriesDialog;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneHoroscopeRequest;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotCardsDatum;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.request.UserInfoPost;
import com.michael.easydialog.EasyDialog;
import com.orhanobut.hawk.Hawk;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a fortune request. It shows the user's profile summary and edit fields, a
 * tarot or playing-card grid with a remaining-pick counter, and horoscope or dream forms.
 * Selections are written into userInfoPost, horoscopeRequest or dreamRequest.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements
        ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    private ProfileData data;
    private TextView edtRelationShip, edtGender, edtCity;
    private TextView textName, textMail, textCity, textJob,
            textRelationShip, textGender, textAge, edtBirthDate, textCountry;
    private EditText edtName, edtMail, edtJob;
    private List<String> relationshipList = new ArrayList<>();
    private List<String> genderList = new ArrayList<>();
    HashMap<String, String> relationData, genderData;

    private UserInfoPost userInfoPost;

    private CardGridAdapter adapter;
    private ArrayList<JSONObject> selectedCards;
    private ArrayList<TarotCardsDatum> tarotCardsData;
    private ArrayList<PlayingCardsDatum> playingCardsData;

    private GridView cardGridView;
    private GridLayoutAnimationController controller;

    private RelativeLayout horoscopeContainer;
    private EditText edtHorosMotherName, edtHorosFatherName, edtHorosQuestions;
    private TextView textHorosBirthTime;
    private FortuneHoroscopeRequest horoscopeRequest;

    private RelativeLayout dreamContainer;
    private FortuneDreamRequest dreamRequest;
    private RelativeLayout dreamMoodSpinner;
    private TextView edtDreamMood;
    private RelativeLayout dreamTimeSpinner;
    private TextView edtDreamTime;
    private RelativeLayout dreamFrequencySpinner;
    private TextView edtDreamFrequency;
    private EditText edtDreamBasisElement, edtDreamDescription;

    HashMap<String, String> dreamMoodData;
    HashMap<String, String> dreamTimeData;
    HashMap<String, String> dreamFrequencyData;

    private TextView textSelectionTitle;

    int typeId = 1;
    int maxCardCount = 10;
    int selectedCount = 0;
    private boolean isTarot = true;
    private int countryIndex = 215;
    private String slugName;


    /**
     * Fills the summary labels, which may be truncated, and the edit fields, which get the full
     * text, from data. Labels are left untouched when a value is empty, except gender and age,
     * which show null_value in the grey color.
     */
    private void bindUserInfos() {
        if (!TextUtils.isEmpty(data.getName())) {
            // Names of 12 or more characters are cut to 12 and get "..". A 15-character name shows
            // its first 12 characters plus "..", and so does one of exactly 12.
            if (data.getName().length() >= 12) {
                textName.setText(String.format("%s..", data.getName().substring(0, 12)));
            } else {
                textName.setText(data.getName());
            }
            edtName.setText(data.getName());
        }

        if (!TextUtils.isEmpty(data.getEmail())) {
            // Email uses the same 12-character cut. The edit field below always gets the full
            // address.
            if (data.getEmail().length() >= 12) {
                textMail.setText(String.format("%s..", data.getEmail().substring(0, 12)));
            } else {
                textMail.setText(data.getEmail());
            }
            edtMail.setText(data.getEmail());
        }

        if (!TextUtils.isEmpty(data.getProvincesName())) {
            textCity.setText(data.getProvincesName());
            edtCity.setText(data.getProvincesName());
        }

        if (!TextUtils.isEmpty(data.getOccupation())) {
            // Occupation is cut at 10 characters instead of 12. For example, "Engineering" (11
            // characters) shows "Engineerin..".
            if (data.getOccupation().length() >= 10) {
                textJob.setText(String.format("%s..", data.getOccupation().substring(0, 10)));
            } else {
                textJob.setText(data.getOccupation());
            }
            edtJob.setText(data.getOccupation());
        }

        if (!TextUtils.isEmpty(data.getRelationshipStatusText())) {
            textRelationShip.setText(data.getRelationshipStatusText());
            edtRelationShip.setText(data.getRelationshipStatusText());

        }

        // getGenderText() must be non-null here, because it is compared directly instead of
        // through TextUtils.isEmpty like the other fields.
        if (!data.getGenderText().equals("")) {
            textGender.setText(data.getGenderText());
            edtGender.setText(data.getGenderText());
        } else {
            textGender.setText(R.string.null_value);
            textGender.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

        // getProvinceId() must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        if (data.getProvinceId() != null) {
            userInfoPost.setProvinceId(Integer.parseInt(data.getProvinceId()));
        }

        if (data.getBirthDateTR() != null) {
            // Dashes become dots, so "01-02-1990" is shown as "01.02.1990".
            edtBirthDate.setText(String.valueOf(data.getBirthDateTR()
                    .replace("-", ".")));
        }

        if (data.getAge() != null) {
            textAge.setText(String.valueOf(data.getAge()));
        } else {
            textAge.setText(getString(R.string.null_value));
            textAge.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

        // These checks compare the rendered text, so they also grey out fields that kept their
        // layout default because the data was empty and nothing was set above.
        if (textMail.getText().toString().equals(getString(R.string.null_value))) {
            textMail.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textJob.getText().toString().equals(getString(R.string.null_value))) {
            textJob.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textGender.getText().toString().equals(getString(R.string.null_value))) {
            textGender.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textRelationShip.getText().toString().equals(getString(R.string.null_value))) {
            textRelationShip.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textCity.getText().toString().equals(getString(R.string.null_value))) {
            textCity.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

    }

    /**
     * Shows the relationship list as a bubble anchored to the arrow inside view. Picking an item
     * sets both the label and the key in userInfoPost, then closes the bubble.
     */
    @SuppressLint("InflateParams")
    private void bindSpinnerRelationShip(final View view) {

        View relationShipDialog = LayoutInflater.from(this)
                .inflate(R.layout.bubble_dialog_relationship, null);

        ListView listView = (ListView) relationShipDialog.findViewById(R.id.listview_relationship);
        final EasyDialog easyDialog = new EasyDialog(this);

        // Gravity is computed from the tapped view's position so the bubble opens toward the side
        // with room.
        int gravity = calculateToCenterBaseHeight(view);

        easyDialog
                .setLayout(relationShipDialog)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))

                .setLocationByAttachedView(view.findViewById(R.id.relation_arrow))
                .setGravity(gravity)

                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                relationshipList
        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String relationShip = relationshipList.get(position);

                // The key is found by reverse lookup on the display text. If two keys share a
                // value, the one visited last is sent. If none matches, userInfoPost keeps its old
                // relationship.
                for (Map.Entry<String, String> entry : relationData.entrySet()) {
                    if (entry.getValue().equals(relationShip)) {
                        userInfoPost.setRelationShip(entry.getKey());
                    }
                }
                edtRelationShip.setText(relationShip);
                easyDialog.dismiss();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void bindSpinnerGender(View view) {
        View genderView = LayoutInflater.from(this)
                .inflate(R.layout.bubble_dialog_gender, null);

        ListView listView = (ListView) genderView.findViewById(R.id.listview_gender);
        final EasyDialog easyDialog = new EasyDialog(this);

        int gravity = calculateToCenterBaseHeight(view);

        easyDialog
                .setLayout(genderView)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                .setLocationByAttachedView(findViewById(R.id.gender_arrow))
                .setGravity(gravity)
                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();


        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                genderList
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String gender = genderList.get(pos);

                // Same reverse lookup as for relationship: the last key whose value equals the
                // picked text is stored, and no match leaves the gender unchanged.
                for (Map.Entry<String, String> entry : genderData.entrySet()) {
                    if (entry.getValue().equals(gender)) {
                        userInfoPost.setGender(entry.getKey());
                    }
                }

                edtGender.setText(gender);
                easyDialog.dismiss();

            }
        });
    }

    private void bindCitiesDialog() {
        CitiesDialog.getInstance(new CitiesDialog.CityListener() {
            @Override
            public void onGetCity(int id, String name) {
                edtCity.setText(name);
                userInfoPost.setProvinceId(id);
            }
        }, countryIndex).show(getSupportFragmentManager(), "cityDialog");
    }

    private void bindCountriesDialog() {
        CountriesDialog.newInstance(new CountriesDialog.CountryListener() {
            @Override
            public void onGetCountry(int id, String name) {
                textCountry.setText(name);
                userInfoPost.setCountry(name);
                // Stores the picked id so the next city dialog lists the cities of this country,
                // while userInfoPost receives the country name, not the id.
                countryIndex = id;
                Log.d("Country_index-->", String.valueOf(countryIndex));
            }
        }).show(getSupportFragmentManager(), "");

    }

    /**
     * Builds the playing-card grid. Each pick appends {"id","isReversed"} to selectedCards, which
     * is recreated empty on every call.
     */
    private void bindPlayingGrid() {
        if (typeId == 2 || typeId == 3) {
            selectedCards = new ArrayList<>();
        } else {
            selectedCards = new ArrayList<>();
        }

        cardGridView.setLayoutAnimation(controller);
        // The adapter gets maxCardCount as it is at construction. Later changes to the field are
        // not passed back to it.
        adapter = new CardGridAdapter(this, new CardGridAdapter.CardClickListener() {
            @Override
            public void OnCardSelected(int pos, boolean isCanceled) {
                JSONObject cardObject = new JSONObject();

                // Cancelling always removes the most recently added card, not the one at pos. The
                // counters move back first, and the empty check keeps remove from throwing when
                // nothing was added.
                if (isCanceled) {
                    // maxCardCount is the number of cards still to pick, shown in
                    // textSelectionTitle. Starting at 10, three picks show 7, and one cancel then
                    // shows 8.
                    maxCardCount = maxCardCount + 1;
                    selectedCount = selectedCount - 1;
                    if (!selectedCards.isEmpty()) {
                        selectedCards.remove(selectedCards.size() - 1);
                    }

                } else {
                    // The counters change before the lookup, so they move even when
                    // playingCardsData is null and no card object is added to selectedCards.
                    maxCardCount = maxCardCount - 1;
                    selectedCount = selectedCount + 1;

                    try {
                        if (playingCardsData != null) {
                            PlayingCardsDatum data = playingCardsData.get(pos);
                            if (data != null) {
                                cardObject.put("id", data.getId());
                                cardObject.put("isReversed", data.getReversed());
                                selectedCards.add(cardObject);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                textSelectionTitle.setText(String.valueOf(maxCardCount));
                nextButtonActivePlayingCard();
            }
        }, maxCardCount, isTarot);

        ViewGroup.LayoutParams params = cardGridView.getLayoutParams();
        // 750 dp is converted to pixels for the current screen. At density 2.0 this gives 1500 px.
        // Only the playing-card grid gets this fixed height; the tarot grid keeps its layout
        // height.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 750, getResources().getDisplayMetrics());
        cardGridView.setLayoutParams(params);

        cardGridView.setAdapter(adapter);
    }

    /**
     * Builds the tarot grid. It uses the same selection bookkeeping as the playing grid, but the
     * counters are only updated after a successful add.
     */
    private void bindTarotGrid() {
        if (typeId == 2 || typeId == 3) {
            selectedCards = new ArrayList<>();
        } else {
            selectedCards = new ArrayList<>();
        }

        cardGridView.setLayoutAnimation(controller);
        adapter = new CardGridAdapter(this, new CardGridAdapter.CardClickListener() {
            @Override
            public void OnCardSelected(int pos, boolean isCanceled) {
                JSONObject cardObject = new JSONObject();

                if (isCanceled) {
                    maxCardCount = maxCardCount + 1;
                    selectedCount = selectedCount - 1;
                    if (!selectedCards.isEmpty()) {
                        selectedCards.remove(selectedCards.size() - 1);
                    }

                } else {
                    // Counters change only when a card object was actually added. If
                    // tarotCardsData is null or holds null at pos, the shown count stays the same.
                    try {
                        if (tarotCardsData != null && tarotCardsData.get(pos) != null) {
                            cardObject.put("id", tarotCardsData.get(pos).getId());
                            cardObject.put("isReversed", tarotCardsData.get(pos).getReversed());
                            selectedCards.add(cardObject);

                            maxCardCount = maxCardCount - 1;
                            selectedCount = selectedCount + 1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                textSelectionTitle.setText(String.valueOf(maxCardCount));
                nextButtonActive();
            }
        }, maxCardCount, isTarot);

        cardGridView.setAdapter(adapter);
    }

    private void bindTimePicker() {
        final Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                        String sMinute = String.valueOf(minute);
                        String sHour = String.valueOf(hourOfDay);

                        // Hours and minutes are zero-padded to two digits, so 7:05 becomes
                        // "07:05". The seconds argument is ignored.
                        if (hourOfDay <= 9) {
                            sHour = "0" + String.valueOf(hourOfDay);
                        }
                        if (minute <= 9) {
                            sMinute = "0" + String.valueOf(minute);
                        }

                        String birthDate = sHour + ":" + sMinute;
                        textHorosBirthTime.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.black));
                        textHorosBirthTime.setText(birthDate);
                        // The same "HH:mm" string is shown and stored in horoscopeRequest, so the
                        // two stay in step.
                        horoscopeRequest.setBirthTime(birthDate);
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true);

        timePickerDialog.show(getFragmentManager(), "timePicker");
    }

    /**
     * Must run after the content view is set, because every field here comes from findViewById. It
     * also wires the three dream spinners.
     */
    private void bindDreamViews() {
        dreamContainer = (RelativeLayout) findViewById(R.id.dream_container);

        dreamMoodSpinner = (RelativeLayout) findViewById(R.id.container_dream_mood);
        edtDreamMood = (TextView) findViewById(R.id.edt_dream_mood);

        dreamTimeSpinner = (RelativeLayout) findViewById(R.id.container_dream_time);
        edtDreamTime = (TextView) findViewById(R.id.edt_dream_time);

        dreamFrequencySpinner = (RelativeLayout) findViewById(R.id.container_dream_frequency);
        edtDreamFrequency = (TextView) findViewById(R.id.edt_dream_frequency);

        edtDreamBasisElement = (EditText) findViewById(R.id.edt_dream_basis_element);
        edtDreamDescription = (EditText) findViewById(R.id.edt_all_your_dream);

        bindDreamSpinners();
    }

    private void bindHoroscopeViews() {
        horoscopeContainer = (RelativeLayout) findViewById(R.id.horoscope_container);
        edtHorosMotherName = (EditText) findViewById(R.id.edt_mother);
        edtHorosFatherName = (EditText) findViewById(R.id.edt_father);
        textHorosBirthTime = (TextView) findViewById(R.id.text_birth_time);
        edtHorosQuestions = (EditText) findViewById(R.id.edt_your_question);

        TextView header_text = (TextView) findViewById(R.id.header_text);
        // slugName must be set before this runs, since equals is called on it. "su-fali" reuses
        // the horoscope form but hides the father name and birth time, and swaps the hint and
        // header.
        if (slugName.equals("su-fali")) {
            String intention_etc = getResources().getString(R.string.persion_intention_etc);
            edtHorosQuestions.setHint(intention_etc);
            edtHorosFatherName.setVisibility(View.GONE);
            textHorosBirthTime.setVisibility(View.GONE);
            header_text.setText(getString(R.string.person_intention));
        } else {
            String horoscopeQuestions = getResources().getString(R.string.horoscope_questions);
            edtHorosQuestions.setHint(horoscopeQuestions);
            edtHorosFatherName.setVisibility(View.VISIBLE);
            textHorosBirthTime.setVisibility(View.VISIBLE);
            header_text.setText(getString(R.string.horoscope_title));
        }

        textHorosBirthTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTimePicker();
            }
        });
    }

    /**
     * Each click reloads its map from Hawk. If the key is absent the list stays empty, and the map
     * field keeps any earlier value.
     */
    private void bindDreamSpinners() {
        // One list is shared by all three dream spinners and cleared on every click, so the open
        // dialog's adapter always shows whichever spinner was tapped last.
        final ArrayList<String> dataList = new ArrayList<>();

        dreamMoodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_mood_after_dream")) {
                    dreamMoodData = Hawk.get("key_mood_after_dream");
                    // The order of the items follows the HashMap's iteration order, not the order
                    // in which they were stored.
                    for (String key : dreamMoodData.keySet()) {
                        dataList.add(dreamMoodData.get(key));
                    }
                }

                bindSpinnerDreamMood(dreamMoodSpinner, dataList);
            }
        });

        dreamTimeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_dream_time")) {
                    dreamTimeData = Hawk.get("key_dream_time");
                    for (String key : dreamTimeData.keySet()) {
                        dataList.add(dreamTimeData.get(key));
                    }
                }
                bindSpinnerDreamTime(dreamTimeSpinner, dataList);

            }
        });

        dreamFrequencySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_dream_frequency")) {
                    dreamFrequencyData = Hawk.get("key_dream_frequency");
                    for (String key : dreamFrequencyData.keySet()) {
                        dataList.add(dreamFrequencyData.get(key));
                    }
                }
                bindSpinnerDreamFrequency(dreamFrequencySpinner, dataList);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void bindSpinnerDreamMood(View view, final ArrayList<String> list) {

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.item_spinners_dreams, null);

        ListView listView = (ListView) dialogView.findViewById(R.id.listview_spinner);
        final EasyDialog easyDialog = new EasyDialog(this);

        int gravity = calculateToCenterBaseHeight(view);
        easyDialog
                .setLayout(dialogView)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                .setLocationByAttachedView(view.findViewById(R.id.dream_mood_arrow))
                .setGravity(gravity)
                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                list
        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String dreamMood = list.get(pos);

                // The selected text is mapped back to its key by value. With duplicate values the
                // last matching entry wins, and with no match dreamRequest keeps its previous
                // mood.
                for (Map.Entry<String, String> entry : dreamMoodData.entrySet()) {
                    if (entry.getValue().equals(dreamMood)) {
                        dreamRequest.setMoodAfterDream(entry.getKey());
                    }
                }

                edtDreamMood.setText(dreamMood);
                edtDreamMood.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
                        R.color.black));

                easyDialog.dismiss();
            }
        });
    }

}
