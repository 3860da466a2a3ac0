/*
 * Base activity that wires annotated fields before any subclass code runs, and offers dialog
 * helpers keyed by tag. onCreate fills the fields in a fixed order, so intent arguments, views,
 * clicks and receivers are in place when onContinueCreate runs. onContinueCreate is the hook
 * subclasses override. The receivers it registers are kept and released in onDestroy, and dialogs
 * are added and dismissed by tag through the support fragment manager, allowing state loss.
 */
package com.zenbetra.G7Annotation.Activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenbetra.Common.Dialog.ProgressDialogFragment;
import com.zenbetra.G7Annotation.Utils.AnnotationUtils;
import com.zenbetra.G7Annotation.Utils.ClickUtils;
import com.zenbetra.G7Annotation.Utils.ViewBinder;

import java.util.List;

/**
 * Base of the screens: reads @IntentArgs, sets the @ContentView layout, binds @ViewBinding and
 * @ClickResponder, registers @BroadcastResponder, then calls onContinueCreate.
 */
public class G7SupportActivity extends AppCompatActivity {

    private List<BroadcastReceiver> mReceivers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first, so the fields they set are ready for binding and for
        // onContinueCreate.
        AnnotationUtils.readIntentArgs(this);
        int layout = AnnotationUtils.getContentLayout(this, getClass());
        // Without a @ContentView layout (0), nothing is inflated and the @ViewBinding fields and
        // click handlers stay unbound.
        if (layout != 0) {
            setContentView(layout);
            // Binding from the decor view reaches every view in the window, not only the content
            // area.
            View root = getWindow().getDecorView();
            ViewBinder.bindView(root, this);
            ClickUtils.bindClicks(root, this);
        }
        // The returned receivers are kept so onDestroy unregisters exactly these.
        mReceivers = AnnotationUtils.registerBroadcasts(this, this);
        onContinueCreate(savedInstanceState);
    }

    protected void onContinueCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super.onDestroy, while the activity is still a working
        // context.
        AnnotationUtils.unregisterBroadcasts(this, mReceivers);
        super.onDestroy();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        // commitAllowingStateLoss lets a dialog be shown even after onSaveInstanceState, but such
        // a dialog may not be restored.
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** A modal progress dialog with this message. */
    public void showDialog(String message, String tag) {
        showDialog(new ProgressDialogFragment().setTitle(message), tag);
    }

    public void showDialog(int messageResId, String tag) {
        showDialog(getString(messageResId), tag);
    }

    /** Dismisses the dialog shown under tag, if there is one. */
    public void dismissDialog(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        // Only a DialogFragment under this tag is dismissed. A missing fragment, or one of another
        // kind, is left alone.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
