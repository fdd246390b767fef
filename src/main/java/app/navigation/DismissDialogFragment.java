/*
 * Shows a non-cancelable dialog whose layout is inflated from a resource and whose close button
 * dismisses it, and reports dismissals to a DismissCallback. newInstance or setDismissCallback
 * supplies the callback. onCreateDialog builds the dialog, passes it through AlertDialogs.create,
 * swaps in a transparent inset window background and attaches a dismiss listener. onCreateView
 * keeps the fragment's view for use as the inflation parent.
 */
package app.navigation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import app.resid.IntegerIds;
import app.resid.StyleIds;
import app.resid.ViewIds;

import theme.AlertDialogs;

/**
 * Non-cancelable dialog with a transparent, inset background and a close
 * button. The callback is notified when the dialog is dismissed.
 */
public class DismissDialogFragment extends DialogFragment
{
    /**
     * Parent passed to inflate in onCreateDialog, set only in onCreateView, so it is null until
     * that has run; with attachToRoot false it only supplies layout parameters and the view is not
     * added to it.
     */
    private ViewGroup container;

    private Button closeButton;

    private DismissCallback dismissCallback;

    public DismissDialogFragment()
    {
    }

    private void notifyDismissed(DialogInterface dialog)
    {
        dismissCallback.onDismissed();
    }

    public static DismissDialogFragment newInstance(DismissCallback dismissTarget)
    {
        DismissDialogFragment f = new DismissDialogFragment();
        f.setDismissCallback(dismissTarget);
        return f;
    }

    public void setDismissCallback(DismissCallback dismissTarget)
    {
        dismissCallback = dismissTarget;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    { 
        Builder builder = new Builder(getActivity(), StyleIds.dismissDialog);
        // The back key cannot cancel the dialog, so the close button's dismiss() is the exit the
        // layout offers.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(IntegerIds.dismissDialog, container, false);
        builder.setView(contentView);

        closeButton = contentView.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(dismissClickListener);
        
        Dialog dialog = AlertDialogs.create(getActivity().getApplication(), builder.create());

        ColorDrawable transparentBackground = new ColorDrawable(Color.TRANSPARENT);
        int insetAmount = 75;
        // A transparent drawable inset by 75 pixels on every side leaves a see-through margin
        // between the window edge and the inflated content.
        InsetDrawable insetBackground = new InsetDrawable(transparentBackground, insetAmount);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(insetBackground);
        // Dismissal by any route, the close button or a programmatic dismiss, reaches
        // notifyDismissed.
        dialog.setOnDismissListener( (dialogInterface) -> notifyDismissed(dialogInterface) );

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.container = (ViewGroup) view;
        return view;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        
        // The callback is optional here; the no-argument constructor leaves it null until
        // setDismissCallback is called.
        if (dismissCallback != null)
            dismissCallback.onDismissed();
    }

    private android.view.View.OnClickListener dismissClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };

    public interface DismissCallback
    {
        public void onDismissed();
    }
}
