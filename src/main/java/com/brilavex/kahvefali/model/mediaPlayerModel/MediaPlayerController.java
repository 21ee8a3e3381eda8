/*
 * Turns one ImageView into a play/pause toggle. Each tap reports OnStart to the caller's
 * OnStateListener and swaps the icon, while the onStart and onPause callbacks force the icon back
 * to the play image. The isPlay flag tracks which icon is showing and changes together with every
 * setImageResource call. The constructor wires the click listener at once, so both arguments must
 * be non-null.
 */
package com.brilavex.kahvefali.model.mediaPlayerModel;

import android.view.View;
import android.widget.ImageView;

import com.brilavex.kahvefali.R;

public abstract class MediaPlayerController implements MediaPlayerClickListener {

    private ImageView imagePlay;
    private int backPlayImage = R.drawable.play_arrow;
    private int backPauseImage = R.drawable.pause;
    /**
     * True while the play icon is shown. A tap from true sets the pause icon and flips the flag to
     * false; the next tap restores the play icon and true.
     */
    private boolean isPlay = true;
    public OnStateListener onStateListener;

    public MediaPlayerController(ImageView imagePlay, final OnStateListener onStateListener){
        this.imagePlay= imagePlay;
        this.onStateListener = onStateListener;
        bindViews();
        bindPlayListener();
    }

    private void bindViews(){
        imagePlay.getContext().getDrawable(R.drawable.play_arrow);

    }

    private void bindPlayListener(){
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStateListener.OnStart();
                if(isPlay){
                    imagePlay.setImageResource(backPauseImage);
                } else {
                    imagePlay.setImageResource(backPlayImage);
                }

                isPlay = !isPlay;
            }
        });
    }

    @Override
    public void onStart() {
        imagePlay.setImageResource(backPlayImage);
        isPlay = true;
    }

    @Override
    public void onPause() {
        onStateListener.OnPause();
        imagePlay.setImageResource(backPlayImage);
        isPlay = true;
    }

    public interface OnStateListener {
        void  OnStart();
        void OnPause();
    }
}
