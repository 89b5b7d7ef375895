/*
 * Drives Helper under Robolectric's shadow media player: setUp records every player created and
 * the thread that created it, so tests can find the player Helper built and advance the main
 * looper until completion releases it. Sharing is checked through the chooser intent the activity
 * would start and the bytes of the file it points to.
 */
package com.syrovex.soundboard.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.syrovex.soundboard.App_;
import com.syrovex.soundboard.R;
import com.syrovex.soundboard.model.Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /**
     * Shared with SetSongTest, which reuses these two sounds.
     */
    static final Sound LOW = new Sound("Low Tone", "tone_low");
    static final Sound HIGH = new Sound("High Tone", "tone_high");

    /**
     * Copy-on-write lists because the create listener can run on a player thread while the test
     * thread reads them.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private final List<Thread> playerThreads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The host knows each sound as a device would: 100 ms long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow);
            playerThreads.add(Thread.currentThread());
        });
    }

    /**
     * Reads a raw resource completely so tests can compare it byte for byte with the files Helper
     * writes.
     */
    static byte[] rawBytes(int resId) throws IOException {
        try (InputStream in = App_.getInstance().getResources().openRawResource(resId)) {
            return in.readAllBytes();
        }
    }

    private void assertPlaysAndReleases(ShadowMediaPlayer player, int resId) {
        String source = "android.resource://" + App_.getInstance().getPackageName() + "/" + resId;
        assertEquals(DataSource.toDataSource(source), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        // Two hundred milliseconds passes the 100 ms duration set in setUp, so completion fires
        // and the player must end in END, the released state.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(State.END, player.getState());
    }

    @Test
    public void playSoundByIdStartsThatResourceAndReleasesOnCompletion() {
        Helper.getInstance().playSound(R.raw.tone_high);

        // Checked right after the call, so playing by id must create its player on the calling
        // thread before returning.
        assertEquals(1, players.size());
        assertPlaysAndReleases(players.get(0), R.raw.tone_high);
    }

    @Test
    public void playSoundStartsTheNamedResourceOnANewThreadAndReleasesOnCompletion() throws InterruptedException {
        Sound[] sounds = {LOW, HIGH};
        int[] ids = {R.raw.tone_low, R.raw.tone_high};
        for (int i = 0; i < sounds.length; i++) {
            Helper.getInstance().playSound(sounds[i]);
            // playSound(Sound) may return before its thread creates a player, so poll up to five
            // seconds for the i-th creation.
            long deadline = System.currentTimeMillis() + 5000;
            while (playerThreads.size() <= i && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            Thread thread = playerThreads.get(i);
            // Wait for that thread to finish so the player's state is settled; join returns after
            // five seconds even if it has not.
            thread.join(5000);

            assertNotSame(Thread.currentThread(), thread);
            assertPlaysAndReleases(players.get(i), ids[i]);
        }
    }

    @Test
    public void shareCopiesTheSoundAndOffersItInAChooser() throws IOException {
        // Share writes its copy into Android/data on external storage, which the test creates
        // first so the copy has somewhere to go.
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        for (Sound sound : new Sound[]{LOW, HIGH}) {
            Helper.getInstance().share(activity, sound);

            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // its own chooser.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.share_sound), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("audio/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            File copy = new File(stream.getPath());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data"), copy.getParentFile());
            // Name is soundboard_ followed by digits, then .mp3, e.g. soundboard_17.mp3.
            assertTrue(copy.getName().matches("soundboard_\\d+\\.mp3"));
            assertArrayEquals(rawBytes(Helper.getResourceId(sound.getSound(), "raw")), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void getResourceIdGivesTheRawIdOrZeroForAnUnknownName() {
        assertEquals(R.raw.tone_low, Helper.getResourceId("tone_low", "raw"));
        assertEquals(R.raw.tone_high, Helper.getResourceId("tone_high", "raw"));
        // Zero marks an unknown name; no real resource id is 0.
        assertEquals(0, Helper.getResourceId("no_such_sound", "raw"));
    }

    @Test
    public void inputStreamToStringReadsTheWholeStream() {
        String text = Helper.getInstance().inputStreamToString(new ByteArrayInputStream("Thunder Shock".getBytes()));

        assertEquals("Thunder Shock", text);
    }
}
