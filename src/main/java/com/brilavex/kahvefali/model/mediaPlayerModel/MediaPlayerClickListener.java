/*
 * Callback pair that MediaPlayerController implements to reset its play button icon.
 */
package com.brilavex.kahvefali.model.mediaPlayerModel;

public interface MediaPlayerClickListener {
    void onStart();
  void onPause();
}
