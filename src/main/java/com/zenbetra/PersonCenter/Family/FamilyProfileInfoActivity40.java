/*
 * Shows the "my family" screen, whose wired action opens the add-family form.
 */
package com.zenbetra.PersonCenter.Family;

import android.os.Bundle;
import android.view.View;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_patient_info_list_40)
public class FamilyProfileInfoActivity40 extends CCSupportNetworkActivity {
	
    @ViewBinding(id = R.id.add_family_number)
    private View mAddFamilyNumber;   

    public FamilyProfileInfoActivity40() {
      super();
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.cc_usercenter_my_family));
        this.mAddFamilyNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // No extras are passed; the form looks up the current user itself when saving.
				 NV.open(FamilyProfileInfoActivity40.this, FamilyProfileEditActivity40.class);
			}
		});



    }
}
