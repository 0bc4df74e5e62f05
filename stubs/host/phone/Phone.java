// Sets up, in one place for the start and the tests, the phone parts that Robolectric lacks (sound
// lengths, media store, contacts, a fresh external storage) and the grants that a phone's user
// gives in its settings (storage, contacts, write settings).
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Phone {

    /** One storage folder for the run, since the app reads its folders once, at class load. */
    public static final File STORAGE = newFolder();

    public static MediaStoreProvider mediaStore;
    public static ContactsProvider contacts;

    public static void setUp(Class<?> rawIds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Frames, and so animations, wait for the clock as on a phone, instead of moving it on.
        ShadowChoreographer.setPaused(true);
        empty(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        SoundLengths.provide(app, rawIds);
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        writeSettings(AppOpsManager.MODE_ALLOWED);
    }

    /** The phone's "modify system settings" switch for this app. */
    public static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    static File newFolder() {
        try {
            Files.createDirectories(Paths.get("target"));
            return Files.createTempDirectory(Paths.get("target"), "storage").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void empty(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            empty(file);
            file.delete();
        }
    }
}
