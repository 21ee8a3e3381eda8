/*
 * Turns the gallery URLs from the arguments into OpenCardsData items and shows them in a
 * two-column grid through FortuneDetailPhotoAdapter. A SetTabEvent is posted once the grid is
 * bound, the same signal the comments tab sends after each bind.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.FortuneDetailPhotoAdapter;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.event.SetTabEvent;
import com.brilavex.kahvefali.model.fortune.response.OpenCardsData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Photos tab of the teller profile: the teller's gallery in a grid. A photo opens full screen in
 * PhotoDetailActivity, as FortuneDetailPhotoAdapter does for photo type 1.
 */
public class TellerPhotosFragment extends BaseFragment {

    public static TellerPhotosFragment newInstance(String[] galleries) {
        Bundle args = new Bundle();
        args.putStringArray("photos_list", galleries);
        TellerPhotosFragment fragment = new TellerPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_teller_photos;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ArrayList<OpenCardsData> photos = new ArrayList<>();
        String[] galleries = getArguments().getStringArray("photos_list");
        // A missing array gives an empty grid instead of a crash, and an empty grid still posts
        // the event.
        if (galleries != null) {
            for (String photoUrl : galleries) {
                // Each URL becomes one item, in array order, so the grid shows the photos in the
                // order the arguments hold them.
                photos.add(new OpenCardsData(false, photoUrl));
            }
        }
        RecyclerView recyclerPhotos = view.findViewById(R.id.recycler_photos);
        // Two columns, so photo n lands in row n / 2 and in column n % 2.
        recyclerPhotos.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerPhotos.setAdapter(new FortuneDetailPhotoAdapter(getContext(), 1, photos));
        EventBus.getDefault().post(new SetTabEvent());
    }
}
