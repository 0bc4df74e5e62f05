// Stand-in for a phone's media decoder, which Robolectric lacks: its MediaPlayer decodes nothing, so
// each raw sound gets its real length, worked out from the mp3 file's own bytes.
package phone;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class SoundLengths {

    /** Kilobits a second by bitrate index, for MPEG-1 and for MPEG-2 and 2.5 Layer III. */
    static final int[] MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Gives ShadowMediaPlayer the length of each raw sound of the app's R.raw. */
    public static void provide(Context context, Class<?> rawIds) throws Exception {
        Map<DataSource, MediaInfo> lengths = new HashMap<>();
        for (Field field : rawIds.getFields()) {
            int id = field.getInt(null);
            String source = "android.resource://" + context.getPackageName() + "/" + id;
            lengths.put(DataSource.toDataSource(source), new MediaInfo(lengthOf(context.getResources(), id), 0));
        }
        ShadowMediaPlayer.setMediaInfoProvider(lengths::get);
    }

    /** A constant-bitrate mp3's length in ms: its bits over the first frame header's bitrate. */
    public static int lengthOf(Resources resources, int id) throws IOException {
        byte[] bytes;
        try (InputStream in = resources.openRawResource(id)) {
            bytes = in.readAllBytes();
        }
        for (int i = 0; i + 2 < bytes.length; i++) {
            if ((bytes[i] & 0xff) == 0xff && (bytes[i + 1] & 0xe0) == 0xe0) {
                boolean mpeg1 = (bytes[i + 1] & 0x18) == 0x18;
                int kbps = (mpeg1 ? MPEG1 : MPEG2)[(bytes[i + 2] >> 4) & 0x0f];
                // Times the bytes from the first frame header to the file's end at that header's
                // bitrate; a phone's decoder times the decoded frames, so trailing tags and
                // bitrate changes count differently.
                return (int) ((bytes.length - i) * 8L / kbps);
            }
        }
        throw new IOException("no mp3 frame in raw resource " + id);
    }
}
