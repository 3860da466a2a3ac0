/*
 * Shows a dialog at the bottom of the screen for picking between two unit options, and stores the
 * choice in preferences. onCreateView sizes the window, inflates the layout, binds clicks and
 * draws the current state through updateViews. A click lands in set, which writes "unit_setting"
 * and calls closeDlg; closeDlg redraws the view and dismisses the dialog after 700 ms. The
 * highlighted option is painted only from BloodApp.isUSUnit, so the dialog keeps no selection of
 * its own. Subclasses can change the layout through getLayout and adjust the inflated view through
 * setCustomStyle.
 */
package com.zenbetra.PersonCenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Utils.ClickUtils;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.R;

public class UnitChgDialogFragment extends DialogFragment {
    /**
     * Root of the inflated layout, kept so closeDlg can redraw after a click. It is null until
     * onCreateView has run, and updateViews accepts that.
     */
    private View mRoot = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets no title bar plus a custom theme. This is done in onCreate because DialogFragment
        // applies the style when it builds the dialog, which happens before onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView, so its window already exists
        // here. It is pinned to the bottom edge, given a slide animation, and stretched to full
        // width with its height following the content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View v = inflater.inflate(getLayout(), container);
        // Subclass hook that runs on the fresh view before clicks are bound and state is drawn, so
        // any change it makes is in place before the first updateViews.
        setCustomStyle(v);

        // Must follow inflation because it works on the inflated view. set carries the
        // @ClickResponder ids for the two options and the toggle image.
        ClickUtils.bindClicks(v, this);

        mRoot = v;

        // Draws the stored unit once on open, so the dialog shows the current choice before any
        // click.
        updateViews(mRoot);

        return v;
    }

    /**
     * Redraws with whatever isUSUnit now reports, then waits 700 ms on the main looper before
     * dismissing, so the new highlight stays on screen briefly. dismissAllowingStateLoss lets the
     * dismissal go through even if the activity state was saved during the delay.
     */
    private void closeDlg() {
        updateViews(mRoot);
        Handler h = new Handler(getActivity().getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 700);

    }

    /**
     * Paints both options from one boolean. When isUSUnit is true, the inch block gets the solid
     * background and white text, the meter block gets the dashed outline and gray text, and the
     * toggle shows the right-hand icon. When false the roles swap and the toggle shows the left
     * icon. All nine text views on each side are set in both branches, so no color carries over
     * from the previous state. A null root skips everything.
     */
    private void updateViews(View v) {
        if (v != null) {
            if (BloodApp.getInstance().isUSUnit()) {
                v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.dashed_rectangle_red);
                v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.button_pedometer_karma_red);
                ((ImageView) v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on);

                ((TextView) v.findViewById(R.id.unit_meter_1)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_2)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_3)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_4)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_5)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_6)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_7)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_8)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_meter_9)).setTextColor(this.getResources().getColor(R.color.gray));

                ((TextView) v.findViewById(R.id.unit_inch_1)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_2)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_3)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_4)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_5)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_6)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_7)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_8)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_inch_9)).setTextColor(this.getResources().getColor(R.color.text_white));

            } else {
                v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.dashed_rectangle_red);
                v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.button_pedometer_karma_red);
                ((ImageView) v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on_left);

                ((TextView) v.findViewById(R.id.unit_meter_1)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_2)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_3)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_4)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_5)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_6)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_7)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_8)).setTextColor(this.getResources().getColor(R.color.text_white));
                ((TextView) v.findViewById(R.id.unit_meter_9)).setTextColor(this.getResources().getColor(R.color.text_white));

                ((TextView) v.findViewById(R.id.unit_inch_1)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_2)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_3)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_4)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_5)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_6)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_7)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_8)).setTextColor(this.getResources().getColor(R.color.gray));
                ((TextView) v.findViewById(R.id.unit_inch_9)).setTextColor(this.getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Empty hook for subclasses, called once per onCreateView with the inflated root.
     */
    protected void setCustomStyle(View root) {

    }

    /**
     * Overridable layout id. The layout must contain every id that updateViews looks up, or
     * findViewById returns null and the calls there throw.
     */
    protected int getLayout() {
        return R.layout.dialog_unit_change_choice;
    }

    /**
     * The meter option writes 0 to "unit_setting" and the inch option writes 1. The toggle image
     * writes the opposite of the current state: for example, isUSUnit true gives 0. Each branch
     * then calls closeDlg. Any exception, including one from closeDlg, is swallowed, so a failed
     * click leaves the dialog open with no message.
     */
    @ClickResponder(idStr = {"unit_meter", "img_btn", "unit_inch"})
    public void set(View v) {
        try {
            if (v.getId() == R.id.unit_meter) {
                PreferenceUtils.set(getActivity(), "unit_setting", 0);
                closeDlg();
            } else if (v.getId() == R.id.unit_inch) {
                PreferenceUtils.set(getActivity(), "unit_setting", 1);
                closeDlg();
            } else if (v.getId() == R.id.img_btn) {

                if (BloodApp.getInstance().isUSUnit()) {
                    PreferenceUtils.set(getActivity(), "unit_setting", 0);
                    closeDlg();
                } else {
                    PreferenceUtils.set(getActivity(), "unit_setting", 1);
                    closeDlg();
                }
            }
        } catch (Exception ex) {

        }
    }


}
