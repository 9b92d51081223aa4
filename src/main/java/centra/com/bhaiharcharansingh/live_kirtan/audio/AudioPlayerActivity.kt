/*
 * Shows an audio player screen tied to the app-wide playlist manager. It loads the playlist from
 * the sample audio list, starts playback at the index passed in the launching intent, and mirrors
 * the manager's state in its views. Playback-state, item and progress callbacks arrive only
 * between onResume and onPause, where the listeners are registered and removed. onResume also
 * replays the current item, state and progress so the views catch up on anything missed. Taps and
 * seek-bar drags go back to the manager as invoke calls.
 */
package centra.com.bhaiharcharansingh.live_kirtan.audio

import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import centra.com.bhaiharcharansingh.R
import centra.com.bhaiharcharansingh.live_kirtan.App
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager
import centra.com.bhaiharcharansingh.live_kirtan.playlist.MediaItem
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.devbrackets.android.exomedia.util.millisToFormattedDuration
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.listener.PlaylistListener
import com.devbrackets.android.playlistcore.listener.ProgressListener
import com.google.android.gms.ads.AdRequest

class AudioPlayerActivity : AppCompatActivity(), PlaylistListener<MediaItem>, ProgressListener  {

    private var loadingBar: ProgressBar? = null
    private var artworkView: ImageView? = null
    private var currentPositionView: TextView? = null
    private var durationView: TextView? = null
    private var seekBar: SeekBar? = null
    private var previousButton: ImageButton? = null
    private var playPauseButton: ImageButton? = null
    private var nextButton: ImageButton? = null

    private var playlistManager: PlaylistManager? = null
    private var glide: RequestManager? = null
    /**
     * Set on each item change so that the next progress report with a positive duration sets the
     * seek bar maximum and the duration text, and does so only once.
     */
    private var shouldSetDuration: Boolean = false
    /**
     * True while the user drags the seek bar, so that progress callbacks do not move the thumb or
     * the position text under their finger.
     */
    private var userInteracting: Boolean = false

    /**
     * Reads the same extra as selectedIndex and falls back to 0 when the intent has no extras; it
     * is used only as the starting index when a fresh playlist is handed to the manager.
     */
    private val selectedPosition: Int by lazy {
        intent.extras?.getInt(EXTRA_INDEX, 0) ?: 0
    }
    private var selectedIndex: Int = 0

    private fun setAnimation() {
        // set the exit and enter transitions
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val explode = Explode()
            explode.duration = 1000
            explode.interpolator = DecelerateInterpolator()
            window.exitTransition = explode
            window.enterTransition = explode
        }
    }
    private fun setSlideAnimation() {
        // set the exit and enter transitions
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val slide = Slide()
            slide.slideEdge = Gravity.BOTTOM
            slide.duration = 400
            slide.interpolator = AccelerateDecelerateInterpolator()
            window.exitTransition = slide
            window.enterTransition = slide
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_player_activity)
        title = "Live Kirtan Harmandir Sahib"
        setSlideAnimation()
        // Must run before init, because startPlayback compares selectedIndex with the manager's
        // current position.
        retrieveExtras()
        init()
    }

    override fun onPause() {
        super.onPause()
        // Stops callbacks while the screen is not in front; onResume registers them again.
        playlistManager!!.unRegisterPlaylistListener(this)
        playlistManager!!.unRegisterProgressListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Fetched again on every resume; this is the same lazily created manager that init already
        // assigned.
        playlistManager = App.getInstance().playlistManager
        playlistManager!!.registerPlaylistListener(this)
        playlistManager!!.registerProgressListener(this)

        // Listeners only see future events, so the current item, state and progress are pushed
        // through the same handlers to bring the views up to date.
        updateCurrentPlaybackInformation()
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean {

        when (playbackState) {
            // A stopped playlist closes the screen; updateCurrentPlaybackInformation avoids
            // sending STOPPED here for that reason.
            PlaybackState.STOPPED -> finish()
            // All three states hide the transport buttons and show the spinner until PLAYING or
            // PAUSED arrives.
            PlaybackState.RETRIEVING, PlaybackState.PREPARING, PlaybackState.SEEKING -> restartLoading()
            PlaybackState.PLAYING -> doneLoading(true)
            PlaybackState.PAUSED -> doneLoading(false)
            else -> {

            }
        }

        return true
    }

    override fun onProgressUpdated(progress: MediaProgress): Boolean {
        // Reports with a duration of 0 or less leave the flag set, so the duration is applied from
        // the first report that has a real one.
        if (shouldSetDuration && progress.duration > 0) {
            shouldSetDuration = false
            setDuration(progress.duration)
        }

        if (!userInteracting) {
            // The seek bar maximum is the duration in ms, so the buffered fraction is scaled to
            // it. For example, a duration of 200000 ms with bufferPercentFloat 0.25 gives a
            // secondary progress of 50000.
            seekBar!!.secondaryProgress = (progress.duration * progress.bufferPercentFloat).toInt()
            seekBar!!.progress = progress.position.toInt()
            currentPositionView!!.text = progress.position.millisToFormattedDuration()
        }

        return true
    }

    private fun updateCurrentPlaybackInformation() {
        playlistManager!!.currentItemChange?.let { currentItemChange ->
            onPlaylistItemChanged(currentItemChange.currentItem, currentItemChange.hasNext, currentItemChange.hasPrevious)
        }

        if (playlistManager!!.currentPlaybackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(playlistManager!!.currentPlaybackState)
        }

        playlistManager!!.currentProgress?.let { currentProgress ->
            onProgressUpdated(currentProgress)
        }

    }

    private fun retrieveExtras() {
        // The launching intent must carry extras; if EXTRA_INDEX is absent, the index is 0.
        val extras = intent.extras!!
        selectedIndex = extras.getInt(EXTRA_INDEX, 0)
    }

    private fun init() {
        retrieveViews()
        setupListeners()

        glide = Glide.with(applicationContext)

        // setupPlaylistManager returns true only when it has just loaded a new playlist, and that
        // result forces playback to restart at the selected index.
        startPlayback(setupPlaylistManager())
    }
    var currentUrl = ""

    private fun doneLoading(isPlaying: Boolean) {
        loadCompleted()
        updatePlayPauseImage(isPlaying)
    }

    private fun updatePlayPauseImage(isPlaying: Boolean) {
        playPauseButton!!.setImageResource(
                if (isPlaying) R.drawable.playlistcore_ic_pause_black else R.drawable.playlistcore_ic_play_arrow_black
        )
    }

    fun loadCompleted() {
        playPauseButton!!.visibility = View.VISIBLE
        previousButton!!.visibility = View.VISIBLE
        nextButton!!.visibility = View.VISIBLE
        loadingBar!!.visibility = View.INVISIBLE
    }

    fun restartLoading() {
        playPauseButton!!.visibility = View.INVISIBLE
        previousButton!!.visibility = View.INVISIBLE
        nextButton!!.visibility = View.INVISIBLE
        loadingBar!!.visibility = View.VISIBLE
    }

    private fun setDuration(duration: Long) {
        seekBar!!.max = duration.toInt()
        durationView!!.text = duration.millisToFormattedDuration()
    }

    private fun setupPlaylistManager(): Boolean {
        playlistManager = (applicationContext as App).playlistManager

        // A matching id means this playlist is already loaded, so the existing queue and its
        // position are kept.
        if (playlistManager!!.id == PLAYLIST_ID.toLong()) {
            return false
        } else {
            // Creates the misc. audio items for the playlistManager
            val mediaItems = Samples.audio.map {
                MediaItem(it, true)
            }

            playlistManager!!.setParameters(mediaItems, selectedPosition)
            // Tags the manager so that later launches of this screen take the branch above and
            // reuse the queue.
            playlistManager!!.id = PLAYLIST_ID.toLong()

            return true
        }
    }

    private fun retrieveViews() {
        loadingBar = findViewById<ProgressBar>(R.id.audio_player_loading)
        artworkView = findViewById<ImageView>(R.id.audio_player_image)
        currentPositionView = findViewById<TextView>(R.id.audio_player_position)
        durationView = findViewById<TextView>(R.id.audio_player_duration)
        seekBar = findViewById<SeekBar>(R.id.audio_player_seek)
        previousButton = findViewById<ImageButton>(R.id.audio_player_previous)
        playPauseButton = findViewById<ImageButton>(R.id.audio_player_play_pause)
        nextButton = findViewById<ImageButton>(R.id.audio_player_next)
    }

    private fun setupListeners() {
        seekBar!!.setOnSeekBarChangeListener(SeekBarChanged())
        previousButton!!.setOnClickListener { playlistManager!!.invokePrevious() }
        playPauseButton!!.setOnClickListener { playlistManager!!.invokePausePlay() }
        nextButton!!.setOnClickListener { playlistManager!!.invokeNext() }
    }

    private fun startPlayback(forceStart: Boolean) {
        // If we aren't forcing playback to start over, check to see if we're already on the
        // selected item
        if (!forceStart && playlistManager!!.currentPosition == selectedIndex) {
            return
        }

        playlistManager!!.currentPosition = selectedIndex
        playlistManager!!.play(0, false)
    }

    private inner class SeekBarChanged : SeekBar.OnSeekBarChangeListener {
        /**
         * -1 means no drag is in progress.
         */
        private var seekPosition = -1

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Changes made in code by onProgressUpdated are ignored here; only user drags update
            // the pending seek position and its label.
            if (!fromUser) {
                return
            }

            seekPosition = progress
            currentPositionView!!.text = progress.toLong().millisToFormattedDuration()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            userInteracting = true
            // Starts from the current progress, so a touch with no movement seeks to where
            // playback already is.
            seekPosition = seekBar.progress
            playlistManager!!.invokeSeekStarted()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            userInteracting = false
            // The seek is sent only when the finger lifts, using the last dragged position.
            playlistManager!!.invokeSeekEnded(seekPosition)
            seekPosition = -1
        }
    }

    override fun onPlaylistItemChanged(currentItem: MediaItem?, hasNext: Boolean, hasPrevious: Boolean): Boolean {
        // A new item may have a different length, so the duration is applied again from the next
        // valid progress report.
        shouldSetDuration = true

        nextButton!!.isEnabled = hasNext
        previousButton!!.isEnabled = hasPrevious

        glide!!.load(currentItem!!.artworkUrl).into(artworkView!!)
        return false
    }

    var adRequest: AdRequest? = null

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        const val EXTRA_INDEX = "EXTRA_INDEX"
        /**
         * The id written to the manager to mark the playlist that this screen loaded.
         */
        const val PLAYLIST_ID = 4
    }
}

var alpha:String = "zent"
