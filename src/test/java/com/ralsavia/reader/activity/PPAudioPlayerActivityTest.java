/*
 * Drives the audio player activity under Robolectric, using ShadowMediaPlayer media info
 * registered for a streamed URL. The activity's private mediaPlayer field is read by reflection,
 * so the tests can check its play state and position after buttons are clicked or errors are
 * injected. Main-looper idling runs the tasks the activity posts, such as preparation callbacks
 * and the position timer, before anything is asserted.
 */
package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class PPAudioPlayerActivityTest {

    /**
     * Registered as the shadow's data source and also passed as the intent data, so the player
     * opens this exact source.
     */
    private static final String URL = "https://media.example.com/track.mp3";

    @Test
    public void playsPausesAndSkipsTenSeconds() throws Exception {
        // Not in the file store, so the URL is streamed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The shadow media info gives a 60000 ms track with 0 ms of preparation delay. setup()
        // runs create, start and resume.
        ActivityController<PPAudioPlayerActivity> controller = Robolectric.buildActivity(PPAudioPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup();
        PPAudioPlayerActivity activity = controller.get();
        // Runs the posted preparation callbacks, after which the player is expected to play.
        shadowOf(Looper.getMainLooper()).idle();
        // The player is a private field, so reflection is the only way to reach it.
        Field field = PPAudioPlayerActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity);
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.playPauseButton).performClick();
        assertFalse(player.isPlaying());

        // Skipping forward from position 0 lands at 10000 ms and resumes playback even though the
        // player was paused.
        activity.findViewById(R.id.forwardButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getCurrentPosition());

        // the position timer moves the seek bar, which the back button starts from
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Polls for up to 100 × 20 ms = 2 s for the timer to report 10000 on the seek bar.
        for (int i = 0; i < 100 && seekBar.getProgress() != 10000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The label is minutes and seconds: 10000 ms shows as "00:10".
        assertEquals("00:10", ((android.widget.TextView) activity.findViewById(R.id.textCurrentPosition)).getText().toString());
        // Going back from 10000 ms by ten seconds gives 0.
        activity.findViewById(R.id.backwardButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getCurrentPosition());
        // Destroys the activity so its player and timer do not carry over into the next test.
        controller.destroy();
    }

    @Test
    public void aStreamThatFailsClosesThePlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<PPAudioPlayerActivity> controller = Robolectric.buildActivity(PPAudioPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = PPAudioPlayerActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);

        // Simulates a playback failure through the shadow's error listener.
        shadowOf((MediaPlayer) field.get(controller.get())).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
