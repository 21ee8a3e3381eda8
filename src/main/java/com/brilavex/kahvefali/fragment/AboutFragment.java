/*
 * Shows an about screen whose four social icons each open a fixed profile link. Once the view
 * exists, onViewCreated looks up the icons and then attaches click listeners. Each listener passes
 * its link to openWebURL, which hands it to the system as a view intent so that an app able to
 * show the link opens it.
 */
package com.brilavex.kahvefali.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.base.BaseFragment;

public class AboutFragment extends BaseFragment {


    private FrameLayout mainLayout;
    private ImageView facebookContainer;
    private ImageView twitterContainer;
    private ImageView instagramContainer;
    private ImageView youtubeContainer;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The lookups must come first, because the listeners below are set on these fields, which
        // stay null until bindViews assigns them.
        bindViews(view);
        bindViewsClick();

    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        facebookContainer = view.findViewById(R.id.facebook_container);
        twitterContainer = view.findViewById(R.id.twitter_container);
        instagramContainer = view.findViewById(R.id.instagram_container);
        youtubeContainer = view.findViewById(R.id.youtube_container);
    }

    private void bindViewsClick() {
        facebookContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebURL("https://www.facebook.com/examplebrand");
            }
        });

        twitterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebURL("https://twitter.com/examplebrand");
            }
        });

        instagramContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebURL("https://www.instagram.com/examplebrand/");
            }
        });

        youtubeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebURL("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
            }
        });
    }

    /**
     * Parses the string into a Uri and starts an ACTION_VIEW intent, with the action spelled out
     * as its string value. The fragment must be attached, because startActivity relies on its host
     * activity.
     */
    public void openWebURL( String inURL ) {
        Intent browse = new Intent("android.intent.action.VIEW",
                Uri.parse(inURL));
        startActivity( browse );
    }
}
