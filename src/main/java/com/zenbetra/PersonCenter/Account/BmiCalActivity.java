/*
 * Reads height in centimetres and weight in kilograms, divides weight by height in metres squared,
 * passes that through getResult, then shows the value to one decimal and stores it under the table
 * named by getTable. Subclasses change what is computed and where it is stored by overriding only
 * those two hooks. The calculate button is the one path into the computation.
 */
package com.zenbetra.PersonCenter.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.Locale;

/** BMI from height (cm) and weight (kg), shown and stored as a "bmi" record (the power task "bmi"). */
@ContentView(id = R.layout.activity_bmi_cal)
public class BmiCalActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.cal_edittext_height)
    protected EditText mHeightEdit;
    @ViewBinding(id = R.id.cal_edittext_weight)
    protected EditText mWeightEdit;
    @ViewBinding(id = R.id.cal_textview_result)
    protected TextView mResultView;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_data_bmi));
    }

    @ClickResponder(idStr = "cal_button_calculate")
    protected void onCalculate(View v) {
        try {
            // Dividing by 100 turns centimetres into metres, so 175 gives 1.75. Text that is not a
            // number makes parseDouble throw NumberFormatException, which the catch below handles.
            double m = Double.parseDouble(mHeightEdit.getText().toString()) / 100;
            double kg = Double.parseDouble(mWeightEdit.getText().toString());
            // Zero or negative input goes to the same catch as unparsable text, so it gets the
            // same toast and nothing is written. This also keeps the division below from dividing
            // by zero.
            if (m <= 0 || kg <= 0) {
                throw new NumberFormatException();
            }
            // Locale.US keeps a dot as the decimal separator. For example, 70 kg at 1.75 m gives
            // 22.857..., which is formatted as "22.9". The formatted string, not the raw double,
            // is what gets stored.
            String value = String.format(Locale.US, "%.1f", getResult(kg / (m * m)));
            mResultView.setText(value);
            DataWriter.writeDataWithExtra(this, getTable(), value, "type:hand;");
        } catch (NumberFormatException e) {
            showToast(R.string.please_input_content);
        }
    }

    protected String getTable() {
        return "bmi";
    }

    /**
     * Hook for subclasses; here it returns the BMI unchanged. A NumberFormatException thrown by an
     * override also lands in onCalculate's catch.
     */
    protected double getResult(double bmi) {
        return bmi;
    }
}
