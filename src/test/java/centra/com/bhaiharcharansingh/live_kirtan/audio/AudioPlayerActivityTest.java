/*
 * Robolectric checks of AudioPlayerActivity, which plays the static Samples.audio list from the
 * index passed in EXTRA_INDEX. newList fills that list and resets the shared PlaylistManager
 * before each open, as a list screen does. With media info stubbed by TestSupport, each item runs
 * 5000 ms, so the looper clock can be advanced to drive progress, automatic advancing and the end
 * of the list. The tests cover the play, next and previous buttons, seek bar dragging, finishing
 * after the last item, and reopening on a playlist that is already loaded.
 */
package centra.com.bhaiharcharansingh.live_kirtan.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.TestSupport;
import centra.com.bhaiharcharansingh.live_kirtan.App;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;

import com.devbrackets.android.playlistcore.data.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private PlaylistManager manager;

    @Before
    public void setUp() {
        TestSupport.mediaInfo();
        manager = App.Companion.getInstance().getPlaylistManager();
    }

    /** What ListShabads does before it opens the player: a new Samples.audio and a reset manager. */
    private static void newList(String... titles) {
        ArrayList<Samples.Sample> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new Samples.Sample(i, "", titles[i], "http://kirtan-site.example/katha/" + i + ".mp3", ""));
        }
        Samples.audio = list;
        App.Companion.getInstance().getPlaylistManager().reset();
    }

    /**
     * The index arrives only through the intent extra, so it has to be set before the activity is
     * built.
     */
    private static AudioPlayerActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class);
        intent.putExtra(AudioPlayerActivity.EXTRA_INDEX, index);
        return Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(AudioPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheChosenRowAndItsButtonsMoveThroughTheList() {
        newList("Asa Di Vaar", "Japji Sahib", "Sukhmani Sahib");
        AudioPlayerActivity player = open(1);
        // After 1500 ms the position reads 00:01, since it is shown in whole seconds, and the seek
        // bar's maximum of 5000 reads as 00:05.
        idle(1500);

        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        assertEquals("Japji Sahib", manager.getCurrentItem().getTitle());
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_player_play_pause).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.audio_player_loading).getVisibility());
        // The middle of three items has both a next and a previous, so both buttons are enabled.
        assertTrue(player.findViewById(R.id.audio_player_next).isEnabled());
        assertTrue(player.findViewById(R.id.audio_player_previous).isEnabled());
        assertEquals(5000, ((SeekBar) player.findViewById(R.id.audio_player_seek)).getMax());
        assertEquals("00:05", text(player, R.id.audio_player_duration));
        assertEquals("00:01", text(player, R.id.audio_player_position));

        player.findViewById(R.id.audio_player_play_pause).performClick();
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
        player.findViewById(R.id.audio_player_play_pause).performClick();
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());

        player.findViewById(R.id.audio_player_next).performClick();
        idle(100);
        assertEquals("Sukhmani Sahib", manager.getCurrentItem().getTitle());
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        // Sukhmani Sahib is the last item, so next is disabled.
        assertFalse(player.findViewById(R.id.audio_player_next).isEnabled());

        player.findViewById(R.id.audio_player_previous).performClick();
        // Two presses of previous go from index 2 back to 0, which disables previous and enables
        // next again.
        player.findViewById(R.id.audio_player_previous).performClick();
        idle(100);
        assertEquals("Asa Di Vaar", manager.getCurrentItem().getTitle());
        assertFalse(player.findViewById(R.id.audio_player_previous).isEnabled());
        assertTrue(player.findViewById(R.id.audio_player_next).isEnabled());
    }

    @Test
    public void draggingTheSeekBarSendsTheDraggedPosition() {
        newList("Asa Di Vaar", "Japji Sahib");
        AudioPlayerActivity player = open(0);
        idle(1100);
        SeekBar seek = player.findViewById(R.id.audio_player_seek);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();

        drag.onStartTrackingTouch(seek);
        // fromUser is true, so the label follows the finger: 3500 ms shows as 00:03.
        drag.onProgressChanged(seek, 3500, true);
        assertEquals("00:03", text(player, R.id.audio_player_position));
        idle(1000);
        // no progress update pulls the thumb back while the finger is on it
        assertEquals("00:03", text(player, R.id.audio_player_position));
        // Releasing the thumb sends the seek; 1100 ms later the position is at least 3500 and
        // shows 00:04 (about 4600 ms).
        drag.onStopTrackingTouch(seek);
        idle(1100);

        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        assertEquals("Asa Di Vaar", manager.getCurrentItem().getTitle());
        assertTrue(manager.getCurrentProgress().getPosition() >= 3500);
        assertTrue(seek.getProgress() >= 3500);
        assertEquals("00:04", text(player, R.id.audio_player_position));
    }

    @Test
    public void anEndedItemGoesOnToTheNextAndTheLastOneClosesTheScreen() {
        newList("Asa Di Vaar", "Japji Sahib", "Sukhmani Sahib");
        AudioPlayerActivity player = open(1);
        // Index 1 ends at 5000 ms, so by 5200 ms the player has moved on to index 2 and stays
        // open.
        idle(5200);
        assertEquals("Sukhmani Sahib", manager.getCurrentItem().getTitle());
        assertFalse(player.isFinishing());

        // The last item ending stops playback and finishes the screen.
        idle(5200);
        assertEquals(PlaybackState.STOPPED, manager.getCurrentPlaybackState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void reopeningOnTheLoadedPlaylistDoesNotRestartIt() {
        newList("Asa Di Vaar", "Japji Sahib", "Sukhmani Sahib");
        open(2);
        // 2100 ms into index 2, so the progress checks below can tell a kept position from a
        // restart.
        idle(2100);

        // the now-playing bar opens it again at the playing index: playback goes on
        open(manager.getCurrentPosition());
        // Same playlist and same index: progress is kept at 2000 ms or more instead of restarting.
        idle(100);
        assertEquals("Sukhmani Sahib", manager.getCurrentItem().getTitle());
        assertTrue(manager.getCurrentProgress().getPosition() >= 2000);

        // another index on the same playlist moves there
        open(0);
        idle(1100);
        assertEquals("Asa Di Vaar", manager.getCurrentItem().getTitle());
        // A different index on the same playlist starts from the beginning, so progress is under
        // 2000 ms.
        assertTrue(manager.getCurrentProgress().getPosition() < 2000);

        // a new list from a list screen (reset) is loaded and played from its index
        newList("Nitnem", "Simran");
        open(1);
        idle(100);
        assertEquals("Simran", manager.getCurrentItem().getTitle());
        // Simran is the last of the new two-item list, so there is no next item.
        assertFalse(manager.isNextAvailable());
    }
}
