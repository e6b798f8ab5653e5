/*
 * Checks that AudioPlayer plays a track once Robolectric's shadow media player has prepared it,
 * and that it follows its screen's lifecycle. The shadow is told each URL's length and preparation
 * delay. The player is built on an activity driven through resume, pause and destroy. A callback
 * records play and stop events, positions and durations in lists. Since the play event and the
 * first position report only arrive after the shadow's delay, the tests poll those lists.
 */
package com.syrifen.liblibrary.utils.media;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AudioPlayer plays once prepared and follows its screen's resume, pause and destroy. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void playsWhenPreparedPausesWithTheScreenAndStopsOnDestroy() {
        TestEnv.initLib();
        String url = "http://127.0.0.1:1/files/song.mp3";
        // A 3000 ms track that takes 200 ms to prepare; getDuration later reports this 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 200));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        AudioPlayer player = new AudioPlayer(screen.get());
        final List<String> events = new ArrayList<>();
        final List<Integer> durations = new ArrayList<>();
        player.setPlayCallback(new AudioPlayer.OnPlayCallback() {
            @Override
            public void positionCallback(int position, int duration) {
                durations.add(duration);
            }

            @Override
            public void onMusicPlay() {
                events.add("play");
            }

            @Override
            public void onMusicStop() {
                events.add("stop");
            }
        });
        screen.start().resume();
        // The screen is already resumed here, so only preparation stands between this call and the
        // play event.
        player.setUrlPath(url);
        // Nothing fires at once: play waits for the 200 ms preparation.
        assertTrue(events.isEmpty());

        // The first position report shows that playback has begun, so the play event must already
        // be recorded.
        TestEnv.waitFor(() -> !durations.isEmpty());
        assertEquals("[play]", events.toString());
        assertEquals(3000, (int) durations.get(0));
        assertEquals(3000, player.getDuration());

        screen.pause();
        // Pausing the screen stops playback and reports one stop.
        assertEquals("[play, stop]", events.toString());
        screen.stop().destroy();
        // Destroy reports stop again, even though playback was already stopped, and the duration
        // drops to 0.
        assertEquals("[play, stop, stop]", events.toString());
        assertEquals(0, player.getDuration());
        // destroyed for good: a new path is ignored
        player.setUrlPath(url);
        assertEquals(0, player.getDuration());
    }

    @Test
    public void aSeekIsNotCarriedToTheNextTrackAndDestroyReleasesTheScreenLock() {
        TestEnv.initLib();
        String one = "http://127.0.0.1:1/files/one.mp3", two = "http://127.0.0.1:1/files/two.mp3";
        // Both tracks last 3000 ms, so a carried-over seek to 2000 would show in the second
        // track's first position.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(3000, 200));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(two), new ShadowMediaPlayer.MediaInfo(3000, 200));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create().start().resume();
        AudioPlayer player = new AudioPlayer(screen.get());
        final List<Integer> positions = new ArrayList<>();
        player.setPlayCallback(new AudioPlayer.OnPlayCallback() {
            @Override
            public void positionCallback(int position, int duration) {
                positions.add(position);
            }

            @Override
            public void onMusicPlay() {
            }

            @Override
            public void onMusicStop() {
            }
        });
        player.setUrlPath(one);
        TestEnv.waitFor(() -> !positions.isEmpty());
        // a seek while playing is for this track only
        player.seekPosition(2000);
        player.setUrlPath(two);
        // Positions from the first track are cleared so that the next report seen comes from the
        // second track.
        positions.clear();
        TestEnv.waitFor(() -> !positions.isEmpty());
        // The second track starts below the 2000 ms sought on the first one.
        assertTrue(positions.get(0) < 2000);

        // without pause handling the screen lock is held while playing until the screen is destroyed
        player.setNeadPase(false);
        screen.pause().stop().destroy();
        // Pause handling is off, so the lock survives the pause; only destroy releases it.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, player.getDuration());
    }
}
