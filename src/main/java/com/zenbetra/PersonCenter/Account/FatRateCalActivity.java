package com.zenbetra.PersonCenter.Account;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/**
 * Body fat percentage from BMI, age and sex (1.2 BMI + 0.23 age - 10.8 male - 5.4), shown and stored
 * as a "fatPercent" record (the power task "fatPercent").
 */
@ContentView(id = R.layout.activity_fat_rate_cal)
public class FatRateCalActivity extends BmiCalActivity {

    @ViewBinding(id = R.id.cal_edittext_age)
    private EditText mAgeEdit;
    @ViewBinding(id = R.id.cal_radio_male)
    private RadioButton mMaleButton;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_data_fatrate));
    }

    @Override
    protected String getTable() {
        return "fatPercent";
    }

    @Override
    protected double getResult(double bmi) {
        int age = Integer.parseInt(mAgeEdit.getText().toString());
        return 1.2 * bmi + 0.23 * age - 10.8 * (mMaleButton.isChecked() ? 1 : 0) - 5.4;
    }
}
