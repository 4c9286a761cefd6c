package com.mad.madplugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a two-button alert and reports the clicked button's title to the delegate.
 */
public class MadDialog extends DialogFragment {

    private static final String TITLE        = "TITLE";
    private static final String MESSAGE      = "MESSAGE";
    private static final String BTN_1_TITLE  = "BTN1";
    private static final String BTN_2_TITLE  = "BTN2";

    private static final String TAG          = "MadDialog";

    public interface Delegate {
        void dialogDidFinishWithResult(MadDialog dialog, String result);
    }

    /**
     * The four strings go in the arguments bundle, which is saved with the fragment; the delegate
     * is kept only in a field and is not part of that saved state. The retained instance keeps it
     * when the activity is recreated; a dialog restored in a new process has none and reports
     * nothing.
     */
    public static MadDialog create(String title, String message, String btn_1_title, String btn_2_title, Delegate delegate) {
        MadDialog madDialog = new MadDialog();

        Bundle args = new Bundle(4);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(BTN_1_TITLE, btn_1_title);
        args.putString(BTN_2_TITLE, btn_2_title);

        madDialog.setArguments(args);
        madDialog._delegate = delegate;

        return madDialog;
    }

    private Delegate _delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, as MadFragment is, so the same instance and its delegate survive activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // The old dialog's dismiss would otherwise reach the retained fragment after the new
        // activity shows it, and dismiss it there.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    // Builds an alert dialog from the arguments; each button reports its title to the delegate
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The result string is the button title itself, so two buttons with the same title report
        // the same result.
        builder.setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(getArguments().getString(BTN_1_TITLE), new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int id) {
                        // Send the positive button event back to the delegate
                        if (_delegate != null)
                            _delegate.dialogDidFinishWithResult(MadDialog.this,getArguments().getString(BTN_1_TITLE));
                    }
                })
                .setNegativeButton(getArguments().getString(BTN_2_TITLE), new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int id) {
                        // Send the negative button event back to the delegate
                        if (_delegate != null)
                            _delegate.dialogDidFinishWithResult(MadDialog.this,getArguments().getString(BTN_2_TITLE));
                    }
                });

        return builder.create();
    }
}
