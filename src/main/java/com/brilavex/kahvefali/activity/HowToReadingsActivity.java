/*
 * Shows a screen of eight tabs, each a reading type, and loads the matching explanatory page into
 * a WebView under a toolbar that displays the user's stored credit. onCreate first works out a
 * language code from Hawk storage, because every page address embeds it. It then binds the views,
 * wires the toolbar and the tab listeners, marks type 1 as active and loads its page. The
 * selectedType field records the active tab: selectedType(int) restyles all eight tabs from it,
 * and each tab listener checks it so that tapping the tab already shown does nothing. The
 * application object gets a reference to this activity on resume, and its references are cleared
 * on pause and on destroy.
 */
package com.brilavex.kahvefali.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

public class HowToReadingsActivity extends BaseActivity {

    /*
   ************* Variables *****************
   */

    private BrilaVexApplication application;

    /**
     * Each tab is made of four views: a container that takes the clicks and carries the selected
     * or unselected background, an image dimmed when the tab is inactive, a label that is
     * recolored, and a Tirnak image shown only on the active tab.
     */
    private LinearLayout coffeeContainer;
    private ImageView coffeeImage;
    private TextView coffeeText;
    private ImageView coffeeTirnak;

    /**
     * Views of tab 2; case 2 of selectedType(int) highlights them, and tapping the container loads
     * page 2.
     */
    private LinearLayout starContainer;
    private ImageView starImage;
    private TextView starText;
    private ImageView starTirnak;

    /**
     * Views of tab 3; case 3 of selectedType(int) highlights them.
     */
    private LinearLayout tarotContainer;
    private ImageView tarotImage;
    private TextView tarotText;
    private ImageView tarotTirnak;

    /**
     * Views of tab 4; case 4 of selectedType(int) highlights them.
     */
    private LinearLayout waterContainer;
    private ImageView waterImage;
    private TextView waterText;
    private ImageView waterTirnak;

    /**
     * Views of tab 5; case 5 of selectedType(int) highlights them.
     */
    private LinearLayout iskambilContainer;
    private ImageView iskambilImage;
    private TextView iskambilText;
    private ImageView iskambilTirnak;

    /**
     * Views of tab 6; case 6 of selectedType(int) highlights them.
     */
    private LinearLayout handContainer;
    private ImageView handImage;
    private TextView handText;
    private ImageView handTirnak;

    /**
     * Views of tab 7; case 7 of selectedType(int) highlights them.
     */
    private LinearLayout careContainer;
    private ImageView careImage;
    private TextView careText;
    private ImageView careTirnak;

    /**
     * Views of tab 8; case 8 of selectedType(int) highlights them.
     */
    private LinearLayout dreamContainer;
    private ImageView dreamImage;
    private TextView dreamText;
    private ImageView dreamTirnak;

    /**
     * Shared by all eight tabs: each tab replaces the loaded page rather than having a view of its
     * own, so only one page is shown at a time.
     */
    private WebView staticWebView;

    /**
     * Active tab id, from 1 to 8. It starts at 1 to match the tab that onCreate selects, and only
     * the cases of selectedType(int) change it. The click guards read it to skip a reload of the
     * page already shown.
     */
    int selectedType = 1;
    /**
     * Path segment placed between the fixed prefix and the page file name in every loaded address.
     * It is resolved once in onCreate, so a change to the stored language takes effect only when
     * the activity is created again.
     */
    String lang;

    /*
     ************* Control :: Start Activity *****************
     */

    public static void start(Context context) {
        // No extras are added, so the screen always opens on tab 1 with no way for the caller to
        // preselect a different tab.
        Intent starter = new Intent(context, HowToReadingsActivity.class);
        context.startActivity(starter);
    }

    /*
     ************* Control :: Base Methods *****************
     */

    @Override
    public int getLayoutResId() {
        // Every id looked up in bindViews, setupToolbar, bindUserCreditData and bindToolbarClicks
        // must exist in this layout. Each lookup result is used without a null check.
        return R.layout.activity_how_to_readings;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be BrilaVexApplication. Otherwise it
        // throws ClassCastException here, before any view is bound.
        application = (BrilaVexApplication)getApplicationContext();
        // Only the stored value "tr-TR" is shortened. For example, a stored "tr-TR" yields the
        // path segment "tr", while any other stored string is put into the address unchanged.
        if (Hawk.contains("key_lang")) {
            lang = Hawk.get("key_lang");
            if (lang.equals("tr-TR")) {
                lang = "tr";
            }
        } else {
            // On first run the code uses "tr" for the address but stores "tr-TR". The next launch
            // then takes the branch above and maps the stored value back to "tr", giving the same
            // address either way.
            lang = "tr";
            Hawk.put("key_lang", "tr-TR");
        }
        // Must run before the steps below, because selectedType(1), bindViewsClick and the page
        // load all use the view fields that it assigns.
        bindViews();
        setupToolbar();
        bindUserCreditData();
        bindViewsClick();
        bindToolbarClicks();
        // This also sets the field to 1. The coffee tab's click guard would then skip its own
        // load, so the first page is loaded directly on the next line instead.
        selectedType(1);
        staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/kahve.html");
    }

    @Override
    protected void onStart() {
        // Nothing beyond the default lifecycle step happens here.
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration is made on every resume, so it is restored after each onPause clears
        // it.
        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing on pause means the application holds this activity only while it is in the
        // foreground.
        application.clearReferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the clear for the case where the activity is destroyed. The two calls together
        // cover both ways of leaving the screen.
        application.clearReferences();
    }

    /*
     ************* Control :: Bind Components *****************
     */

    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        // Each group of four lookups follows the same naming pattern. A new tab needs its four ids
        // in the layout plus a matching field group.
        coffeeContainer = findViewById(R.id.coffee_container);
        coffeeImage = findViewById(R.id.coffee_image);
        coffeeText = findViewById(R.id.coffee_text);
        coffeeTirnak = findViewById(R.id.coffee_tirnak);

        starContainer = findViewById(R.id.star_container);
        starImage = findViewById(R.id.star_image);
        starText = findViewById(R.id.star_text);
        starTirnak = findViewById(R.id.star_tirnak);

        tarotContainer = findViewById(R.id.tarot_container);
        tarotImage = findViewById(R.id.tarot_image);
        tarotText = findViewById(R.id.tarot_text);
        tarotTirnak = findViewById(R.id.tarot_tirnak);

        waterContainer = findViewById(R.id.water_container);
        waterImage = findViewById(R.id.water_image);
        waterText = findViewById(R.id.water_text);
        waterTirnak = findViewById(R.id.water_tirnak);

        iskambilContainer = findViewById(R.id.iskambil_container);
        iskambilImage = findViewById(R.id.iskambil_image);
        iskambilText = findViewById(R.id.iskambil_text);
        iskambilTirnak = findViewById(R.id.iskambil_tirnak);

        handContainer = findViewById(R.id.hand_container);
        handImage = findViewById(R.id.hand_image);
        handText = findViewById(R.id.hand_text);
        handTirnak = findViewById(R.id.hand_tirnak);

        careContainer = findViewById(R.id.care_container);
        careImage = findViewById(R.id.care_image);
        careText = findViewById(R.id.care_text);
        careTirnak = findViewById(R.id.care_tirnak);

        dreamContainer = findViewById(R.id.dream_container);
        dreamImage = findViewById(R.id.dream_image);
        dreamText = findViewById(R.id.dream_text);
        dreamTirnak = findViewById(R.id.dream_tirnak);

        staticWebView = findViewById(R.id.static_wv);
        // The loaded pages are allowed to run JavaScript. The @SuppressLint annotation on this
        // method silences the lint warning that this call raises.
        staticWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never starts.
        staticWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Together with the listener above, this turns the long press off and removes its
        // vibration as well.
        staticWebView.setLongClickable(false);
        staticWebView.setHapticFeedbackEnabled(false);
    }

    private void bindViewsClick() {
        // All eight listeners follow the same pattern: check the active tab, restyle through
        // selectedType(int), then load the page for that tab. A new tab needs an id in the guard,
        // a case in the switch and a page name that all agree.
        coffeeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab already active does nothing, so the page is not reloaded and the
                // reader keeps their scroll position.
                if (selectedType != 1){
                    // The restyle runs before the load, so the highlight changes at once while the
                    // page is still loading.
                    selectedType(1);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/kahve.html");
                }
            }
        });

        starContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as above, for tab 2.
                if (selectedType != 2){
                    selectedType(2);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/yildizname.html");
                }
            }
        });

        tarotContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 3.
                if (selectedType != 3){
                    selectedType(3);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/tarot.html");
                }
            }
        });

        waterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 4.
                if (selectedType != 4){
                    selectedType(4);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/su.html");
                }
            }
        });

        iskambilContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 5.
                if (selectedType != 5){
                    selectedType(5);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/iskambil.html");
                }
            }
        });

        handContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 6.
                if (selectedType != 6){
                    selectedType(6);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/el.html");
                }
            }
        });

        careContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 7.
                if (selectedType != 7) {
                    selectedType(7);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/dert.html");
                }
            }
        });

        dreamContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard, for tab 8.
                if (selectedType != 8) {
                    selectedType(8);
                    staticWebView.loadUrl("https://www.readings-site.example/nasil-fal-bakiyoruz/" + lang + "/ruya.html");
                }
            }
        });
    }

    /**
     * Sets the active tab and restyles all eight tabs from it. Every case writes every tab, so
     * after any id from 1 to 8 exactly one tab carries the selected background, full opacity, the
     * selected text color and a visible Tirnak image. Whatever was shown before does not matter.
     * Each case also stores its id in the field, which the click guards rely on.
     */
    private void selectedType(int typeId) {
        switch (typeId) {
            // Tab 1 selected: for example, the coffee image goes to alpha 1 and the other seven
            // images to 0.6, so the inactive tabs show at 60 percent opacity.
            case 1: // Coffee
                selectedType = 1;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(1f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                // INVISIBLE rather than GONE keeps the space of each hidden Tirnak image, so the
                // tab layout does not shift when the selection moves.
                coffeeTirnak.setVisibility(View.VISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 2 selected: the same three settings as above, with only the star views taking
            // the selected values.
            case 2: // Star
                selectedType = 2;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(1f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.VISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 3 selected: only the tarot views get the selected background, color, full alpha
            // and visible Tirnak.
            case 3: // Tarot
                selectedType = 3;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(1f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.VISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 4 selected: only the water views take the selected values.
            case 4: // Water
                selectedType = 4;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(1f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.VISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 5 selected: only the iskambil views take the selected values.
            case 5: // Iskambil
                selectedType = 5;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(1f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.VISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 6 selected: only the hand views take the selected values.
            case 6: // Hand
                selectedType = 6;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(1f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.VISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 7 selected: only the care views take the selected values.
            case 7: // Dert & Sikayet
                selectedType = 7;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(1f);
                dreamImage.setAlpha(0.6f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.VISIBLE);
                dreamTirnak.setVisibility(View.INVISIBLE);
                break;
            // Tab 8 selected: only the dream views take the selected values.
            case 8: // Ruya
                selectedType = 8;
                coffeeContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                starContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                tarotContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                waterContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                iskambilContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                handContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                careContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                dreamContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                coffeeImage.setAlpha(0.6f);
                starImage.setAlpha(0.6f);
                tarotImage.setAlpha(0.6f);
                waterImage.setAlpha(0.6f);
                iskambilImage.setAlpha(0.6f);
                handImage.setAlpha(0.6f);
                careImage.setAlpha(0.6f);
                dreamImage.setAlpha(1f);
                coffeeText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                starText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                tarotText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                waterText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                iskambilText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                handText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                careText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                dreamText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                coffeeTirnak.setVisibility(View.INVISIBLE);
                starTirnak.setVisibility(View.INVISIBLE);
                tarotTirnak.setVisibility(View.INVISIBLE);
                waterTirnak.setVisibility(View.INVISIBLE);
                iskambilTirnak.setVisibility(View.INVISIBLE);
                handTirnak.setVisibility(View.INVISIBLE);
                careTirnak.setVisibility(View.INVISIBLE);
                dreamTirnak.setVisibility(View.VISIBLE);
                break;
            // Any other id changes nothing: both the styling and the selectedType field keep their
            // previous values.
            default:
                break;
        }
    }

    /*
     ************* Control :: Setup Toolbar *****************
     */

    private void setupToolbar() {
        // The toolbar must be set as the support action bar before getSupportActionBar below can
        // return a non-null value for it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The null check lets this step be skipped without a crash if no action bar is attached.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindUserCreditData() {
        // The credit defaults to 0 in three cases: the key is missing, the stored profile is null,
        // or its credit is null. The null check on getCredit shows that it returns a boxed value,
        // so unboxing only happens after that check.
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null) {
                // For example, a stored profile whose credit is 25 makes the header show "25".
                credit = data.getCredit();
            }
        }
        // The value is read only once, during onCreate, so the header shows the stored credit as
        // it was at that moment.
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    private boolean isUserLogin(){
        // Returns false when the key was never stored, and otherwise the stored boolean.
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")){
            isUserLogin = Hawk.get("user_is_login");
        }

        return isUserLogin;
    }

    private void bindToolbarClicks() {
        // The close button ends this activity.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The credit container does something only for a logged-in user. For anyone else the tap
        // does nothing.
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin()){
                    // The 2 is passed as it stands to the settings screen's start method. This
                    // class gives it no further meaning.
                    UserSettingsActivity.start(HowToReadingsActivity.this, 2);
                }
            }
        });
    }

}
