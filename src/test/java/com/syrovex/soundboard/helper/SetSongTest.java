/*
 * Checks Helper.setSong against a media store backed by the stub provider: the raw sound must be
 * copied to a fixed path on external storage and get exactly one media store row, and that row
 * must become the default for the given type, while type -1 fails and leaves every default unset.
 */
package com.syrovex.soundboard.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syrovex.soundboard.App_;
import com.syrovex.soundboard.model.Sound;
import com.syrovex.soundboard.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetSongTest {

    /**
     * The stub serves every path alike, so this Uri only has to match the authority.
     */
    private static final Uri AUDIO = Uri.parse("content://media/internal/audio/media");

    @Before
    public void setUp() {
        // Registered under authority media before each test, so resolver calls from Helper and
        // rowFor reach the stub.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static Uri defaultUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(App_.getInstance(), type);
    }

    /** The Uri of the one media store row that holds the file. */
    private static Uri rowFor(File file) {
        ContentResolver resolver = App_.getInstance().getContentResolver();
        // Selects rows whose _data equals the file's absolute path; a count of one also shows no
        // duplicate row was inserted.
        try (Cursor cursor = resolver.query(AUDIO, null, MediaStore.Audio.Media.DATA + " =?",
                new String[]{file.getAbsolutePath()}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return ContentUris.withAppendedId(AUDIO, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        }
    }

    @Test
    public void setsTheSameRowAsRingtoneThenAsNotificationSound() throws IOException {
        for (Sound sound : new Sound[]{HelperTest.LOW, HelperTest.HIGH}) {
            // The title has its spaces removed, e.g. Low Tone gives pikachu_LowTone.mp3.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "media/audio/ringtones/pikachu_" + sound.getTitle().replace(" ", "") + ".mp3");

            assertTrue(Helper.setSong(RingtoneManager.TYPE_RINGTONE, sound));
            assertArrayEquals(HelperTest.rawBytes(Helper.getResourceId(sound.getSound(), "raw")),
                    Files.readAllBytes(file.toPath()));
            Uri row = rowFor(file);
            assertEquals(row, defaultUri(RingtoneManager.TYPE_RINGTONE));

            assertTrue(Helper.setSong(RingtoneManager.TYPE_NOTIFICATION, sound));
            // Setting the notification sound for the same file reuses its row rather than adding
            // one.
            assertEquals(row, rowFor(file));
            assertEquals(row, defaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
    }

    @Test
    public void typeMinusOneGivesFalseAndChangesNoDefault() {
        assertFalse(Helper.setSong(-1, HelperTest.LOW));

        // Defaults start unset in a fresh Robolectric environment, so null shows -1 touched none
        // of them.
        assertNull(defaultUri(RingtoneManager.TYPE_RINGTONE));
        assertNull(defaultUri(RingtoneManager.TYPE_NOTIFICATION));
        assertNull(defaultUri(RingtoneManager.TYPE_ALARM));
    }
}
