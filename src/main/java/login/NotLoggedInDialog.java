package login;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.lansavia.clevertanken.R;

/**
 * Tells the user that the chosen function needs a login.
 */
public class NotLoggedInDialog extends DialogFragment {

    public static NotLoggedInDialog newInstance() {
        return new NotLoggedInDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.not_logged_in_title)
                .setMessage(R.string.not_logged_in_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
