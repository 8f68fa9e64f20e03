/*
 * Plays one audio track named by the intent's URI, on a screen with a seek bar, elapsed and total
 * time, a play/pause button and ten-second skip buttons. loadAudio maps an http or https URI to a
 * file through FileStore. prepare builds a fresh MediaPlayer from that file if it exists, or
 * streams the URI otherwise, and prepares it asynchronously. When preparation finishes,
 * PreparedListener starts playback on the first load only, and setupPlayback binds the controls to
 * that player. A fixed-rate timer copies the player's position into the seek bar and clock on the
 * main thread, and releasePlayer tears down both player and timer before each reload and when the
 * screen closes.
 */
package com.ralsavia.reader.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.util.ThemeHelper;
import com.ralsavia.reader.util.storage.FileStore;
import com.ralsavia.reader.view.PPTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

import kotlin.concurrent.fixedRateTimer;

class PPAudioPlayerActivity : FragmentActivity() {

    private var fileDescriptor: FileDescriptor? = null
    private var mediaPlayer: MediaPlayer? = null

    /**
     * True until the first preparation completes. It decides whether a prepared player starts at
     * once and whether setupPlayback resets the display and starts the timer; after a track ends
     * and is reloaded it is false, so the new player waits for the play button.
     */
    private var autoPlay: Boolean = true
    /**
     * Every assignment is preceded by a cancel in startPositionTimer or releasePlayer, so at most
     * one polling timer ticks.
     */
    private var positionTimer: Timer? = null

    private var sourceUri: String? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var audioContentView: View

    private lateinit var durationTextView: PPTextView
    private lateinit var currentPositionTextView: PPTextView

    private lateinit var seekBar: SeekBar
    private lateinit var playPauseButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var backwardButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.updateActivityState(this, ActivityHelper.STATE_RESUMED, ActivityHelper.STATE_PAUSED)
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)

        setContentView(R.layout.audio_player_activity)

        autoPlay = true

        sourceUri = intent.data.toString()

        progressBar = findViewById<ProgressBar>(R.id.progressBar) as ProgressBar
        audioContentView = findViewById<View>(R.id.audioContentView) as View
        playPauseButton = findViewById<ImageView>(R.id.playPauseButton) as ImageView
        forwardButton = findViewById<ImageView>(R.id.forwardButton) as ImageView
        backwardButton = findViewById<ImageView>(R.id.backwardButton) as ImageView
        seekBar = findViewById<SeekBar>(R.id.seekBar) as SeekBar
        currentPositionTextView = findViewById<PPTextView>(R.id.textCurrentPosition) as PPTextView
        durationTextView = findViewById<PPTextView>(R.id.textDuration) as PPTextView

        loadAudio()
    }

    override fun onPause() {
        super.onPause()
        ActivityHelper.updateActivityState(this, ActivityHelper.STATE_PAUSED, ActivityHelper.STATE_RESUMED)
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }


    override fun onBackPressed() {
        // Releasing here stops the sound before finish; the later call in onDestroy finds both
        // fields null and skips every step.
        releasePlayer()
        finish()
    }

    private inner class PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mediaPlayer: MediaPlayer) {
            if (autoPlay) {
                mediaPlayer.seekTo(0)
                mediaPlayer.start()
            }

            // setupPlayback runs before the flag is cleared, so on the first load it still sees
            // true and resets the display and starts the timer.
            setupPlayback(mediaPlayer)
            autoPlay = false
        }
    }

    private inner class CompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer) {
            // The finished player is discarded and the track is loaded into a new one, so pressing
            // play afterwards starts from the beginning. Because autoPlay is now false, the new
            // player isn't started and setupPlayback leaves the seek bar at its end.
            releasePlayer()
            playPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24)
            seekBar.progress = seekBar.max
            loadAudio()
        }
    }

    private fun loadAudio() {
        try {
            // Only http and https URIs get a file; any other scheme yields null and closes the
            // screen.
            val mediaFile = resolveLocalFile()
            if (mediaFile != null) {
                prepare(mediaFile)
            } else {
                finish()
            }
        } catch (e: Exception) {
            // Any exception, including IOException from opening the file or setting the data
            // source, closes the screen.
            finish()
        }

    }

    /**
     * The returned file may not exist on disk; prepare then streams the URI instead.
     */
    private fun resolveLocalFile(): File? {
        var mediaFile: File? = null
        if (sourceUri!!.startsWith("http://") || sourceUri!!.startsWith("https://")) {
            mediaFile = FileStore.getInstance().getFile(sourceUri)

        }
        return mediaFile
    }

    @Throws(IOException::class)
    private fun prepare(mediaFile: File) {
        // Drops any previous player and timer so a reload never leaves two players or a stale
        // timer running.
        releasePlayer()
        mediaPlayer = MediaPlayer()

        if (mediaFile.exists()) {
            // The player keeps its own copy of the descriptor, so the stream is closed right away.
            FileInputStream(mediaFile).use {
                fileDescriptor = it.fd
                mediaPlayer!!.setDataSource(fileDescriptor)
            }
        } else {
            mediaPlayer!!.setDataSource(sourceUri)
        }

        mediaPlayer!!.setOnPreparedListener(PreparedListener())
        mediaPlayer!!.setOnCompletionListener(CompletionListener())
        // A player that fails (a stream that can't be read) closes the screen, as loadAudio does for
        // other failures, instead of going on to the completion listener and loading again.
        mediaPlayer!!.setOnErrorListener { _, _, _ ->
            finish()
            true
        }

        try {
            // The outcome arrives later through PreparedListener or the error listener.
            mediaPlayer!!.prepareAsync()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Can be called repeatedly: once the fields are null each step is skipped.
     */
    private fun releasePlayer() {
        if (mediaPlayer != null) {
            // A player in the error state can't be stopped, only released.
            try {
                mediaPlayer!!.stop()
            } catch (e: IllegalStateException) {
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer!!.release()
        }

        mediaPlayer = null

        if (positionTimer != null) {
            positionTimer!!.cancel()
        }

        positionTimer = null

    }

    private fun setupPlayback(mediaPlayer: MediaPlayer) {
        progressBar.visibility = View.GONE
        audioContentView.visibility = View.VISIBLE

        // The player's duration and positions are in milliseconds, so seek bar progress maps one
        // to one onto player positions.
        seekBar.max = mediaPlayer.duration
        // These listeners close over this player; a later setupPlayback call replaces them with
        // ones bound to the new player.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops polling while the user drags, so the timer doesn't pull the thumb back to
                // the playing position.
                positionTimer?.cancel()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks to where the thumb was released and resumes playing, which also restarts
                // the polling timer.
                mediaPlayer.seekTo(seekBar.progress)
                play(mediaPlayer)
            }
        })

        if (autoPlay) {
            currentPositionTextView.text = formatTime(0)
            seekBar.progress = 0
            startPositionTimer(mediaPlayer)
        }

        durationTextView.text = formatTime(mediaPlayer.duration)

        playPauseButton.setOnClickListener {
            val isPlaying = mediaPlayer.isPlaying
            if (isPlaying) {
                pause(mediaPlayer)
            } else if (!isPlaying) {
                play(mediaPlayer)
            }
        }

        // Skips ten seconds ahead, clamped to the end of the track
        forwardButton.setOnClickListener {
            // Example: progress 55000 with max 60000 gives 65000, so it jumps to 60000; if already
            // at 60000 the click does nothing and playback isn't started; at 20000 it jumps to
            // 30000.
            if (seekBar.progress + 10000 > seekBar.max) {
                if (seekBar.progress != mediaPlayer.duration) {
                    seekPlayer(mediaPlayer, mediaPlayer.duration)
                } else {
                    return@setOnClickListener
                }
            } else {
                seekPlayer(mediaPlayer, seekBar.progress + 10000)
            }
            play(mediaPlayer)
        }

        // Skips ten seconds back, clamped to the start of the track
        backwardButton.setOnClickListener {
            // Example: at 4000 it goes to 0, at 25000 to 15000; either way playback then resumes.
            if (seekBar.progress - 10000 < 0) {
                seekPlayer(mediaPlayer, 0)
            } else {
                seekPlayer(mediaPlayer, seekBar.progress - 10000)
            }
            play(mediaPlayer)
        }
    }

    /**
     * An IllegalStateException from start is ignored, but the icon and timer are still updated.
     */
    private fun play(mediaPlayer: MediaPlayer) {
        try {
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        } catch (e: IllegalStateException) {
        }

        playPauseButton.setImageResource(R.drawable.ic_baseline_pause_24)
        startPositionTimer(mediaPlayer)
    }

    private fun pause(mediaPlayer: MediaPlayer) {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
        } catch (e: IllegalStateException) {
        }

        playPauseButton.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        // The timer keeps running while paused and simply reads an unchanging position.
        startPositionTimer(mediaPlayer)
    }

    private fun seekPlayer(mediaPlayer: MediaPlayer, progress: Int) {
        try {
            mediaPlayer.seekTo(progress)
        } catch (e: IllegalStateException) {
        }

    }


    private fun startPositionTimer(mediaPlayer: MediaPlayer) {
        positionTimer?.cancel()

        // Ticks every 250 ms starting now, on a non-daemon thread. Each tick posts the update to
        // the main looper because views may only be changed there, and IllegalStateException from
        // a player released since the tick is ignored.
        positionTimer = fixedRateTimer("currentPositionTimer", false, 0L, 250L) {
            Handler(Looper.getMainLooper()).post {
                try {
                    seekBar.progress = mediaPlayer.currentPosition
                    currentPositionTextView.text = formatTime(mediaPlayer.currentPosition)
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    /**
     * Turns milliseconds into mm:ss with minutes unbounded: 125000 gives 125 s, shown as 02:05,
     * and 3725000 gives 62:05.
     */
    private fun formatTime(time: Int): String {
        val totalSecs = time / 1000
        val minutes = totalSecs / 60
        val seconds = totalSecs % 60
        return java.lang.String.format("%02d:%02d", minutes, seconds)
    }
}
