/*
 * Shows a full-width dialog with no title, holding one phone-style text field and a save button,
 * and passes the typed text to a subclass through onSubmit. The save button starts disabled. An
 * InputTextWatcher that receives both views is attached to the field, so whether the button
 * becomes usable depends on that watcher. Pressing save dismisses the dialog, then reads the field
 * and calls onSubmit.
 */
package com.zenbetra.Measure.wristband;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Utils.ViewBinder;
import com.zenbetra.dapp.R;

public abstract class SNInputDialogFragment extends DialogFragment {

    @ViewBinding(id = R.id.input_et)
    private EditText editText;
    @ViewBinding(id = R.id.input_btn_save)
    private Button saveBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when the dialog is built
        // in onCreateDialog, which runs later.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            // Applied once the content view is set, so the dialog spans the full width and its
            // height wraps the content.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_band_sn_input, container);
        // Fills the annotated editText and saveBtn fields from the inflated view; both are used in
        // the next lines, so this binding must come first.
        ViewBinder.bindView(v, this);

        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.addTextChangedListener(new InputTextWatcher(editText, saveBtn));
        // Starts disabled. The watcher attached above is handed the button, so any enabling comes
        // from there.
        saveBtn.setEnabled(false);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the text is read; the field's contents are then
                // passed unchanged to onSubmit.
                dismiss();
                String number = editText.getText().toString();
                onSubmit(number);
            }
        });

        return v;
    }

    /**
     * Subclasses act on the entered text here; it is called once per save click.
     */
    protected abstract void onSubmit(String number);
}
