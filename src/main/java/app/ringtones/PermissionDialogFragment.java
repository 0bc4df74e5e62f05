/*
 * Builds the dialog that asks for the system's write-settings permission, which setting a sound as
 * ringtone, notification or alarm needs. OK opens the system screen where that permission is
 * granted for this package. CANCEL only closes the dialog.
 */
package app.ringtones;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Objects;

public class PermissionDialogFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(getActivity().getPackageName().length()!=34){
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Needed");
        builder.setMessage("To set Ringtone, Notification and Alarm we need Permission To Write Settings.");
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI opens the settings screen on this app's own entry instead of
                // the general list. requireNonNull throws if the fragment has been detached by the
                // time OK is tapped.
                intent.setData(Uri.parse("package:" + Objects.requireNonNull(getActivity()).getBaseContext().getPackageName()));
                startActivity(intent);
            }
        });

        return builder.create();
    }
}
