/*
 * Dialog with two choices. It writes "zh" or "en" into lang_setting, applies that through
 * applyLanguage, then recreates the host activity so its views reload with the new resources.
 * applyLanguage is static and takes any Context, so it can run outside the dialog, and it does
 * nothing until a choice has been saved.
 */
package com.zenbetra.PersonCenter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Utils.ClickUtils;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.dapp.R;

import java.util.Locale;

/**
 * Dialog for choosing the app's language (English or Chinese). The choice is kept in pref
 * "lang_setting" and put into the app's resources, which BloodApp.isLanguageCN() reads.
 */
public class LangChgDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_lang_change_choice, container, false);
        // Binds clicks in the inflated view to this fragment's @ClickResponder method.
        ClickUtils.bindClicks(v, this);
        return v;
    }

    @ClickResponder(idStr = {"lang_en", "lang_cn"})
    public void set(View v) {
        // Any id other than lang_cn counts as English, so lang_en maps to "en".
        PreferenceUtils.set(getActivity(), "lang_setting", v.getId() == R.id.lang_cn ? "zh" : "en");
        // The language is saved and applied before recreate, so the rebuilt activity reads the new
        // configuration.
        applyLanguage(getActivity());
        dismiss();
        getActivity().recreate();
    }

    /** Puts the chosen language, if any, into the app's resources. */
    public static void applyLanguage(Context context) {
        String lang = PreferenceUtils.get(context, "lang_setting", "");
        if (TextUtils.isEmpty(lang)) {
            // With no saved choice, the system locale is left alone.
            return;
        }
        Locale locale = new Locale(lang);
        // Locale.setDefault also changes the JVM default used by formatting that does not pass a
        // locale, not only resource lookup.
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // The application context's resources are updated, so other screens that read these
        // resources see the change too.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
