/*
 * Copies, plays and installs the app's raw audio resources, reached through a single instance from
 * getInstance. Resources are found by name through getResourceId or getIdentifier, using
 * App_.getInstance() or a passed Context for resources and system services. share copies a raw
 * sound to a randomly named mp3 under external storage and offers it through a send chooser.
 * setSong writes the whole resource into the ringtones folder, asks the media scanner to scan it,
 * inserts or updates its MediaStore row and makes it the default for the requested type. The
 * playSound overloads each create a MediaPlayer per call and release it when playback completes.
 */
package com.syrovex.soundboard.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.syrovex.soundboard.App_;
import com.syrovex.soundboard.R;
import com.syrovex.soundboard.model.Sound;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Helper extends ThreadSafeSingleton<Helper> {

    private static final String TAG = Helper.class.getSimpleName();

    /**
     * Prevent direct instantiation
     */
    private Helper() {
    }

    /**
     * The instance comes from the inherited getInstance keyed by this class; the private
     * constructor leaves that as the only way to obtain one.
     */
    public static Helper getInstance() {
        return getInstance(Helper.class);
    }

    /**
     * Returns the whole content of the given {@link InputStream} as {@link String}
     *
     * @param pStream - {@link InputStream}
     * @return content as {@link String}
     */
    public String inputStreamToString(InputStream pStream) {

        // Stays null when the read throws, so callers get null instead of an exception.
        String value = null;

        try {
            // The buffer is sized from available() and filled by one read call; the bytes are
            // decoded with the platform default charset.
            byte[] bytes = new byte[pStream.available()];
            pStream.read(bytes, 0, bytes.length);
            value = new String(bytes);
        } catch (IOException e) {/*do nothing*/}

        return value;

    }


    private String copyFiletoExternalStorage(Context con, String Filename) {

        int min = 1;
        int max = 10000;
        Random r = new Random();
        // nextInt(10000) gives 0 to 9999, so the number falls in 1 to 10000; for example 0 becomes
        // 1 and 9999 becomes 10000.
        int randomNumber = r.nextInt((max - min) + 1) + min;
        // With a drawn number of 42 the name is the external_path_prefix string followed by
        // "42.mp3", placed under the external storage root's Android/data folder.
        String Newfile = con.getResources().getString(R.string.external_path_prefix) + randomNumber + ".mp3";
        String strOutFile = Environment.getExternalStorageDirectory() + "/Android/data/" + Newfile;
        InputStream myInput;
        try {
            // The raw resource is looked up by its name in this app's package; getIdentifier
            // yields 0 when no such name exists.
            int id = con.getResources().getIdentifier("raw/" + Filename, null, con.getPackageName());

            myInput = con.getResources().openRawResource(id);
            FileOutputStream fos = null;

            byte[] buff = new byte[1024];

            int read;
            try {
                fos = new FileOutputStream(strOutFile);

                // Copies in 1 KB chunks until read returns 0 or less; both streams close in the
                // finally block even if opening the output file or a write throws.
                while ((read = myInput.read(buff)) > 0) {
                    fos.write(buff, 0, read);
                }

            } finally {
                myInput.close();
                if (fos != null) fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The path is returned only when the copy succeeded; null otherwise.
        return strOutFile;
    }

    /**
     * Any exception thrown while copying or starting the chooser is swallowed, so a failure leaves
     * the user with no chooser and no message.
     */
    public void share(Context con, Sound pSound) {

        try {
            String FileToshare;
            FileToshare = copyFiletoExternalStorage(con, pSound.getSound());
            // A null path means the copy failed, so no intent is built.
            if (FileToshare == null) return;

            Intent i = new Intent(Intent.ACTION_SEND);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.setType("audio/*");

            File f = new File(FileToshare);
            Uri myUri = Uri.fromFile(f);
            i.putExtra(Intent.EXTRA_STREAM, myUri);
            con.startActivity(Intent.createChooser(i, con.getResources().getString(R.string.share_sound)));
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the resourceID of the specified stringVariable
     *
     * @param pVariableName - The string variable
     * @return resourceID if suceeded; -1 otherwise;
     */
    public static int getResourceId(String pVariableName, String pResourcename) {

        // -1 is returned only when the lookup throws; a name that is not found gives 0 from
        // getIdentifier, which is returned unchanged.
        int resourceID = -1;
        try {
            resourceID = App_.getInstance().getResources().getIdentifier(pVariableName, pResourcename, App_.getInstance().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceID;
    }

    public void playSound(int sndId) {
        // create() both loads and prepares the player, and each call makes its own player.
        MediaPlayer mBeep = MediaPlayer.create(App_.getInstance(), sndId);
        mBeep.start(); // no need to call prepare(); create() does that for you

        // Releasing in the completion listener frees each player once its sound ends.
        mBeep.setOnCompletionListener(mediaPlayer -> mBeep.release());
    }

    public void playSound(final Sound pSound) {
        // The player is created and started on a new thread so loading the sound does not block
        // the caller.
        new Thread(() -> {
            AudioManager amanager = (AudioManager) App_.getInstance().getSystemService(Context.AUDIO_SERVICE);

            // Sets the music stream to its current volume; flag 0 shows no volume UI.
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, amanager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);

            MediaPlayer mPlayer = MediaPlayer.create(App_.getInstance(), getResourceId(pSound.getSound(), "raw"));

            // A freshly created player is not yet playing, so start() runs.
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            mPlayer.setOnCompletionListener(mediaPlayer -> mPlayer.release());

        }).start();
    }


    /**
     * Sets the given sound as ringtone, notification sound or alarm clock
     *
     * @param pSound - sound to set as ringtone, notificationsound or alarm clock
     * @param type - {RingtoneManager.TYPE_ALARM | RingtoneManager.TYPE_NOTIFICATION| RingtoneManager.TYPE_RINGTONE}
     * @return True if setting sound succeeded; False otherwise.
     */
    public static boolean setSong(int type, Sound pSound) {
        // Every early return passes this false value; only a successful default assignment at the
        // end turns it true.
        boolean success = false;


        int songId = getResourceId(pSound.getSound(), "raw");

        String packageName = App_.getInstance().getPackageName();
        // The last dot separates the final package segment, which becomes the start of the
        // ringtone title.
        int index = packageName.lastIndexOf(".");

        // Example: package "com.syrovex.soundboard.pokemon.pikachu" gives ".pikachu"; the
        // title "Thunder Shock" makes it ".pikachu_ThunderShock"; dropping the dot leaves
        // "pikachu_ThunderShock".
        String temptitle = packageName.substring(index, packageName.length());
        temptitle = temptitle.trim() + "_" + pSound.getTitle().replaceAll("\\s+", "");
        String ringtoneTitle = temptitle.substring(1, temptitle.length());

        Log.d(TAG, "setSong: ringtoneTitle: " + ringtoneTitle);

        // Setup the selected song as ringtone
        InputStream inputStream = App_.getInstance().getResources().openRawResource(songId);

        byte[] buffer;
        try {
            // The whole resource is read into memory at once, with its size taken from
            // available().
            int size = inputStream.available(); // Get file length
            buffer = new byte[size]; // Create byte array for buffer
            inputStream.read(buffer); // Read file into buffer
            inputStream.close();
        } catch (IOException e) {
            // Error reading file
            return success;
        }

        // Write ringtone
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/media/audio/ringtones/";

        String filename = ringtoneTitle + ".mp3";
        // The ringtones directory under external storage is created when it is missing.
        boolean bDirectoriesCreated = (new File(path)).exists();
        if (!bDirectoriesCreated) {
            (new File(path)).mkdirs();
        }

        try {
            // A file with the same title is overwritten, so installing the same sound again reuses
            // its path.
            FileOutputStream save = new FileOutputStream(path + filename);
            try {
                save.write(buffer);
                save.flush();
            } finally {
                save.close();
            }
        } catch (FileNotFoundException e) {
            // File not found
            return success;
        } catch (IOException e) {
            // Error saving file
            return success;
        }

        // Update Android OS
        App_.getInstance().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path
                + filename)));

        // Create Android OS database entry
        File ringtoneFile = new File(path, filename); // Path to file
        // These columns form the MediaStore row for the file: its path, title, mp3 MIME type and
        // byte size.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneTitle);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());

        // Ringtone
        if (RingtoneManager.TYPE_RINGTONE == type) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == type) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else if (RingtoneManager.TYPE_ALARM == type) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }

        Uri srcUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                .getAbsolutePath());
        Uri newUri = null;

        // Looks for existing rows with the same file path so that a reinstalled sound updates its
        // row instead of adding another.
        String selection = MediaStore.Audio.Media.DATA + " =?";
        String[] selArgs = new String[]{ringtoneFile.getAbsolutePath()};
        Cursor cursor = App_.getInstance().getContentResolver().query(srcUri,
                null, selection, selArgs, null);
        // A null cursor leaves newUri null, so the method returns false without setting a default.
        if (cursor!=null) {
            if (cursor.getCount() > 0) {
                // Every matching row is updated with the new values; newUri ends up pointing at
                // the last row visited.
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int fileNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String id = cursor.getString(columnIndex);
                    String path2 = cursor.getString(fileNameIndex);
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path2), id);
                    String whereClause = MediaStore.Audio.Media._ID + " =?";
                    String[] whereArgs = new String[]{id};
                    App_.getInstance().getContentResolver().update(srcUri, values, whereClause, whereArgs);
                }
            } else {
                // With no match a new row is inserted, and newUri is the returned Uri.
                newUri = App_.getInstance().getContentResolver().insert(srcUri, values);
            }
            cursor.close();
        }



        // Set ringtone, notification or alarm
        if ((newUri != null) && (type != -1)) {
            // Makes the row the system default for the given type, such as the ringtone,
            // notification or alarm sound.
            RingtoneManager.setActualDefaultRingtoneUri(
                    App_.getInstance(),
                    type,
                    newUri);
            success = true;
        }

        return success;
    }
}
