package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.lansavia.clevertanken.R;

/** Tells the user that the profile lacks data the payment registration needs; OK runs the given action. */
public class MissingDataDialog extends DialogFragment {

    private Runnable onConfirm;

    public static MissingDataDialog create(Runnable onConfirm) {
        MissingDataDialog dialog = new MissingDataDialog();
        dialog.onConfirm = onConfirm;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.missing_data_title)
                .setMessage(R.string.missing_data_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .create();
    }
}
