package login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.auth.AuthRepository;

/**
 * Asks for the account's e-mail address and requests a password reset for it. A blank address
 * reopens the request (onRetry); the server's answer is reported as onSuccess or onError.
 */
public class ResetPasswordDialog extends DialogFragment {

    public interface Listener {
        void onRetry(String email);

        void onError(String email);

        void onSuccess(String email);
    }

    private static final String ARG_EMAIL = "arg.email";

    private Listener listener;

    public static ResetPasswordDialog newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        ResetPasswordDialog dialog = new ResetPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public ResetPasswordDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setId(R.id.resetPasswordEmail);
        input.setText(requireArguments().getString(ARG_EMAIL));
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.reset_password_title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> requestReset(input.getText().toString().trim()))
                .create();
    }

    private void requestReset(String email) {
        Listener target = listener;
        if (TextUtils.isEmpty(email)) {
            if (target != null) {
                target.onRetry(email);
            }
            return;
        }
        AuthRepository.getInstance(requireContext()).resetPassword(email, (result, ignored) -> {
            if (target == null) {
                return;
            }
            if (result.isSuccessful()) {
                target.onSuccess(email);
            } else {
                target.onError(email);
            }
        });
    }
}
