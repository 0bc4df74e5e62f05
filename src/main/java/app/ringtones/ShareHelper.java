/*
 * Starts outside activities for store pages, feedback mail and sharing the app, all through the
 * Context given at construction. The two mail methods pin the intent to one mail app's package and
 * show a toast when startActivity throws, for example when no activity can handle it. shareApp
 * goes through the system chooser and only logs a failure. openUrl has no such guard, so a URL
 * that no app can open makes it throw.
 */
package app.ringtones;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareHelper {
    public Context context;
    /**
     * Fixed store pages that callers can pass to openUrl, at indices 0 to 2.
     */
    public static final String[] storeLinks = {
            "https://play.google.com/store/apps/details?id=com.example.swsoundboard",
            "https://play.google.com/store/apps/details?id=com.example.gameofthronesringtones",
            "https://play.google.com/store/apps/developer?id=Example+Developer"
    };


    public ShareHelper(Context context) {
        this.context = context;
    }


    public void openUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendBugReport() {
        String[] emailAddresses = new String[] { "support@mail.example" };
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hi, I wan't to report a problem in Harry Potter Ringtones app:");
        intent.putExtra(Intent.EXTRA_TITLE, "Send Mail");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Problem Report");
        // EXTRA_EMAIL takes a String array with one recipient per element.
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        try {
            intent.setPackage("com.google.android.gm");
            context.startActivity(intent);
        } catch(Exception e) {
            Toast.makeText(context,"Gmail is not installed!",Toast.LENGTH_SHORT).show();
        }
    }

    public void shareApp() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,"Harry Potter Ringtones");
            String shareBodyText = "\nLet me recommend you this app:\n\n" + "https://play.google.com/store/apps/details?id=com.example.harrypotterringtones";
            intent.putExtra(Intent.EXTRA_TEXT,shareBodyText);
            // createChooser shows the picker every time and never falls back to a default app.
            context.startActivity(Intent.createChooser(intent, "Share Via..."));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSoundSuggestion() {
        String[] emailAddresses = new String[] { "support@mail.example" };
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hi, I wan't to suggest new sounds for Harry Potter Ringtones app.\n" +
                "Sounds and where to find them:"
        );
        intent.putExtra(Intent.EXTRA_TITLE, "Send Mail");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sound Suggestion");
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        try {
            intent.setPackage("com.google.android.gm");
            context.startActivity(intent);
        } catch(Exception e) {
            Toast.makeText(context,"Gmail is not installed!",Toast.LENGTH_SHORT).show();
        }
    }
}
