/*
 * Plays a raw sound resource on a new background thread for each call. The no-argument form picks
 * the sound from a preference.
 */
package cz.pelraren.pexeso.ui.utils;

import android.media.MediaPlayer;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class SoundPlayer {

    public static void makeSound(final int resId) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   // Each call creates its own player, which is reset and released when playback
                   // completes. Any exception, including one caused by a failed create, is
                   // swallowed, so a failed sound simply plays nothing.
                   MediaPlayer mPlayer = MediaPlayer.create(App.getContext(), resId);
                   mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                       @Override
                       public void onCompletion(MediaPlayer mp) {
                           mp.reset();
                           mp.release();
                       }
                   });
                   mPlayer.start();
               } catch (Exception e) {
               }
           }
       }).start();
    }

    public static void makeSound() {

        String mSound = PrefUtils.getSound();
        // A preference of "1" plays sound and "2" plays sound_dva. Any other value plays nothing.
        if (mSound.equals("1")){
            makeSound(R.raw.sound);
        }else if (mSound.equals("2")){
            makeSound(R.raw.sound_dva);
        }
    }

}
