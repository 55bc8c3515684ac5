/*
 * Builds a dialog fragment that shows one fixed message and an OK button.
 */
package e.app.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welvorix.kissvpntutbovpn.R;

/**
 * Tells the user that there is no internet connection.
 */
public class NoConnectionDialog extends DialogFragment {

    public static NoConnectionDialog newInstance() {
        return new NoConnectionDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button means a tap only dismisses the dialog; the
        // fragment calls this method again to rebuild the dialog after a configuration change.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.message_no_connection)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
