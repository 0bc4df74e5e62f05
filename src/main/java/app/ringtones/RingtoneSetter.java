/*
 * Copies a bundled sound from the app's resources to shared storage, registers it with the media
 * store and makes it the device's default ringtone, notification or alarm tone, or starts a
 * contact pick to assign it to one contact. There are two copy paths: setSoundAs goes through
 * importSound into RINGTONE_DIR, while exportToMediaStore inserts a media-store row and streams
 * the resource into it. Both end in applySound for codes 1 to 3 or in the contact picker for code
 * 4, and assignToContact takes the Intent such a pick returns. shareSound builds a FileProvider
 * URI for the copy that matches the API level.
 */
package app.ringtones;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.aldatia.harrypotterringtones.R;
import com.aldatia.harrypotterringtones.SoundOptionsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RingtoneSetter {

    public Context context;
    public String name;
    public int rawResId;

    /**
     * Both directories are computed once, when the class loads; every file this class handles is
     * named name + ".mp3" inside one of them.
     */
    public final static String RINGTONE_DIR = Environment.getExternalStorageDirectory() + "/Harry Potter Ringtones/Audio/";
    public final static String MUSIC_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";

    public RingtoneSetter(final Context context, String name, int rawResId) {
        this.context = context;
        this.name = name;
        this.rawResId = rawResId;
    }

    /**
     * Needs no instance, unlike getDuration; create prepares a player for the resource,
     * getDuration reads its length in milliseconds, and release frees the player straight away.
     */
    public static int getSoundDuration(int resId, Context context) {
        MediaPlayer mp = MediaPlayer.create(context, resId);
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * Looks up the media-store row whose DATA column equals the file's absolute path and rebuilds
     * a content URI from that row's id; returns null when no row matches.
     */
    public final Uri findMediaUri(File file) {
        String location = file.getAbsolutePath();
        String [] projection = new String [] { MediaStore.Audio.Media._ID};
        String whereClause = MediaStore.Audio.Media.DATA + "=? ";

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{location}, null);
        // The cursor is closed on both the found and the not-found path before the method returns.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // already added, return its uri
            return Uri.withAppendedPath(Uri.parse("content://media/external/audio/media/"), "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Copies a raw resource into RINGTONE_DIR/name.mp3 and registers it as a ringtone,
     * notification and alarm sound; the resource argument, not rawResId, chooses the data. If the
     * file already exists, it only looks up the existing row, so a file on disk without a media
     * row gives null.
     */
    public final Uri importSound(final int resource) {

        if (!(new File(RINGTONE_DIR).exists())) {
            (new File(RINGTONE_DIR)).mkdirs();
        }

        File ringtone = new File(RINGTONE_DIR, name + ".mp3");
        //if already imported, return existing
        if (ringtone.exists()) {
            return findMediaUri(ringtone);
        }

        // Read from resources into assetFileDescriptor
        AssetFileDescriptor soundFD = null;
        try {
            // The android.resource URI, built from the package name and the numeric id, opens the
            // bundled sound as a file descriptor.
            soundFD = context.getContentResolver().openAssetFileDescriptor(
                    Uri.parse("android.resource://com.aldatia.harrypotterringtones/" + resource), "r");
        } catch (FileNotFoundException e) {

        }

        // Copy to RINGTONE_DIR
        try {
            // Copies in 1 KB chunks until read returns -1; try-with-resources closes both streams
            // even if a write fails, and any IOException returns null before the media store is
            // touched.
            byte[] readData = new byte[1024];
            try (FileInputStream fis = soundFD.createInputStream();
                 FileOutputStream fos = new FileOutputStream(ringtone)) {
                int i = fis.read(readData);
                while (i != -1) {
                    fos.write(readData, 0, i);
                    i = fis.read(readData);
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
            return null;
        }

        // Set up data
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Deleting any row with the same DATA path before the insert keeps repeated imports from
        // piling up duplicate rows; the new row's URI is returned.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtone.getAbsolutePath()});
        return context.getContentResolver().insert(uri, values);
    }

    public int getDuration(int resourseId){
        MediaPlayer mp = MediaPlayer.create(context, resourseId);
        int duration = mp.getDuration();
        mp.release();
        return  duration;
    }

    /**
     * Expects the result Intent of an ACTION_PICK contact pick, whose data URI points at the
     * chosen contact. It reads the contact id and display name, then writes a custom ringtone path
     * into that contact's row. Any exception, including a cursor with no row, is shown to the user
     * as a toast and does not propagate.
     */
    public void assignToContact(Intent intent) {
        try {
            Uri contactData = intent.getData();
            String id = contactData.getLastPathSegment();
            String [] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.Entity.DISPLAY_NAME, ContactsContract.Contacts.Entity.HAS_PHONE_NUMBER};
            Cursor cursor = context.getContentResolver().query(contactData, projection, null, null, null);
            cursor.moveToFirst();

            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            String contactName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));

            Uri newUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.Entity.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.CUSTOM_RINGTONE, RINGTONE_DIR+name+".mp3");
            // The value written is the RINGTONE_DIR file path, the copy importSound writes, not a
            // media-store URI.
            context.getContentResolver().update(newUri, values, null, null);

            Toast.makeText(context, "Ringtone assigned to: " + contactName, Toast.LENGTH_LONG).show();
        }catch(Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //code: 1 = ringtone, 2 = notification, anything else = alarm
    public final void applySound(final Uri uri, final int code){
        String message;
        int type;
        // Example: code 2 selects TYPE_NOTIFICATION and the notification message; 3, 0 or any
        // other value falls through to TYPE_ALARM.
        if(code == 1){
            type = RingtoneManager.TYPE_RINGTONE;
            message = "Ringtone successfully changed to "+name+"!";
        }else if(code == 2){
            type = RingtoneManager.TYPE_NOTIFICATION;
            message = "Notification tone successfully changed to "+name+"!";
        }else{
            type = RingtoneManager.TYPE_ALARM;
            message = "Alarm tone successfully changed to "+name+"!";
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        // Success is judged by reading the default back: the success toast appears only if the
        // stored URI equals the one just written, so a null uri always reports an error.
        if(uri != null && uri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, type))){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, "Error! Sound was not set!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When MUSIC_DIR has no name.mp3, this inserts a new audio row with no DATA path, opens an
     * output stream on that row and streams rawResId into it. If the file exists, it uses a
     * FileProvider URI for that file instead. Either way a media-scan broadcast for the Music path
     * follows, then the same code dispatch as setSoundAs.
     */
    public void exportToMediaStore(int code){
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri;
        if(!new File(MUSIC_DIR, name+".mp3").exists()) {
            uri = context.getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream =
                         context.getContentResolver().openOutputStream(uri)) {
                //Copy the raw resource into the new media entry
                try {
                    // Makes sure RINGTONE_DIR exists; the bytes themselves go to the media-store
                    // stream.
                    File file = new File(RINGTONE_DIR);
                    if(!file.exists()){
                        file.mkdirs();
                    }
                    try (InputStream in = context.getResources().openRawResource(rawResId)) {
                        final int chunk_size = 1024;  // We'll read in one kB at a time
                        byte[] buffer = new byte[chunk_size];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer, 0, chunk_size)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.close();
                    }
                } catch (java.io.FileNotFoundException ex) {
                    Log.i("Testas", "Setup::copyResources - " + ex.getMessage());
                } catch (java.io.IOException ex) {
                    Log.i("Testas", "Setup::copyResources - " + ex.getMessage());
                }
            } catch (Exception e) {
                // Only failures that escape the inner block, such as openOutputStream throwing,
                // land here and set uri to null so applySound reports an error; read and write
                // failures are caught inside and leave uri as it is.
                Log.i("Testas", "Setup::copyResources - " + e.getMessage());
                uri = null;
            }
        }else{
            uri = FileProvider.getUriForFile(context, "com.aldatia.harrypotterringtones.fileprovider", new File(MUSIC_DIR, name+".mp3"));
        }
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(MUSIC_DIR, name + ".mp3"))));
        // Codes 1 to 3 go to applySound, where 3 uses its alarm branch; 4 opens the contact picker
        // with request code 2189 on the host activity, which must be a SoundOptionsActivity or the
        // cast throws; any other code does nothing after the copy.
        if(code == 1 || code == 2 || code == 3 ){
            applySound(uri, code);
        }else if(code == 4){
            Intent contactIntent = new Intent(Intent.ACTION_PICK);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            ((SoundOptionsActivity)context).startActivityForResult(contactIntent , 2189);
        }
    }

    /**
     * importSound copies rawResId into RINGTONE_DIR, then the same code dispatch as
     * exportToMediaStore runs, and a null uri leads applySound to its error toast.
     */
    public void setSoundAs(int code){
        Uri uri = importSound(rawResId);
        if(code == 1 || code == 2 || code == 3 ){
            applySound(uri, code);
        }else if(code == 4){
            Intent contactIntent = new Intent(Intent.ACTION_PICK);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            ((SoundOptionsActivity)context).startActivityForResult(contactIntent , 2189);
        }
    }

    //code: 1-messenger, 2-whatsapp, 3-discord, 4-other
    public void shareSound(int code){
        File file;
        // API 29 and later share the Music copy; older versions share the RINGTONE_DIR copy, the
        // ones that exportToMediaStore and setSoundAs make. Only a URI is built here; no file is
        // written.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(MUSIC_DIR, name+".mp3");
        }else{
            file = new File(RINGTONE_DIR, name + ".mp3");
        }
        // getUriForFile only serves files under paths declared for this authority and throws for a
        // file outside them.
        Uri uri = FileProvider.getUriForFile(context, "com.aldatia.harrypotterringtones.fileprovider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Gives the receiving app temporary read and write access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Good app with great ringtones. Get it at Play Store: sounds.example");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Check this ringtone ");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this ringtone");

        // Code 4 opens the system chooser; 1, 2 and 3 each target one messaging app by package
        // name and show a not-installed toast if startActivity throws; any other code builds the
        // intent but starts nothing.
        if(code == 4){
            context.startActivity(Intent.createChooser(shareIntent, "Share Ringtone"));
        }else if(code == 1) {
            try {
                shareIntent.setPackage("com.facebook.orca");
                context.startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(context, "Messenger is not installed!", Toast.LENGTH_SHORT).show();
            }
        }else if(code == 2){
            try {
                shareIntent.setPackage("com.whatsapp");
                context.startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(context, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
            }
        }else if(code == 3){
            try {
                shareIntent.setPackage("com.discord");
                context.startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(context, "Discord is not installed!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
