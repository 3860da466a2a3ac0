/*
 * A profile screen that shows the signed-in user's name, nickname, photo, sex, age, height and
 * weight, and lets the user pick new values and save them. On the first resume, initUserInfo fills
 * the views from the user cached in BloodApp. Height and weight each start from a default and are
 * replaced by today's local record if one exists; an asynchronous server fetch may then overwrite
 * them. The pickers write into the text views and into mHeight/mWeight, which are the state shared
 * by the loaders, the pickers and the save button. Saving writes height and weight as local
 * records, then sends a blocking age/sex request, and updates the cached user only when that
 * request succeeds.
 */
package com.zenbetra.PersonCenter.Account;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Widget.RoundedImageView;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.AvatarClickHandler;
import com.zenbetra.PersonCenter.UserPage.UserDataItemOperation;
import com.zenbetra.PersonCenter.request.ModifyAgeSexRequest;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.CoinModule.SetNameDialogActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.database.HealthDataStore;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_add_detail_info)
public class AddDetailInfoActivity extends CCSupportNetworkActivity {

     @ViewBinding(id = R.id.value_image)
     RoundedImageView value_image;
     @ViewBinding(id = R.id.value_username)
     TextView value_username;
     @ViewBinding(id = R.id.value_nickname)
     TextView value_nickname;
     @ViewBinding(id = R.id.value_gendor)
     TextView value_gendor;
     @ViewBinding(id = R.id.value_age)
     TextView value_age;
     @ViewBinding(id = R.id.value_height)
     TextView value_height;
     @ViewBinding(id = R.id.value_weight)
     TextView value_weight;

     @ViewBinding(id = R.id.ly_username)
     View ly_username;
     @ViewBinding(id = R.id.ly_nickname)
    View ly_nickname;
     @ViewBinding(id = R.id.ly_gendor)
    View ly_gendor;
     @ViewBinding(id = R.id.ly_height)
    View ly_height;
     @ViewBinding(id = R.id.ly_image)
    View ly_image;
     @ViewBinding(id = R.id.ly_age)
    View ly_age;
     @ViewBinding(id = R.id.ly_weight)
    View ly_weight;

    /**
     * Whole numbers in the unit the views show, "in"/"lb" when isUSUnit() and "cm"/"kg" otherwise.
     * They are set by initHeightUI/initWeightUI, by the server callbacks and by the pickers, and
     * the save button reads them. They stay 0 until initUserInfo runs.
     */
    private int mHeight = 0;
    private int mWeight = 0;

    /**
     * Local store, assigned in onContinueCreate. It is read for today's "stature" and "weight"
     * records when the screen starts and again when each server response arrives.
     */
    private HealthDataStore helper;

    /**
     * Makes the full initialisation run only on the first onResume. Running initUserInfo again
     * would reset every view and drop picked values that have not been saved, so later resumes
     * refresh only the photo and nickname.
     */
    private boolean mUserInfoInited = false;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.add_detail_info);

        helper = DataWriter.getInstance(this);

        findViewById(R.id.modifypassword_button_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Height and weight are written locally as the number followed by the unit from
                // HealthRecord.getUnit, tagged "type:hand;". These writes happen before the
                // request is sent and do not depend on whether it succeeds.
                DataWriter.writeDataWithExtra(AddDetailInfoActivity.this, "stature", mHeight + HealthRecord.getUnit(AddDetailInfoActivity.this, "stature"), "type:hand;");
                DataWriter.writeDataWithExtra(AddDetailInfoActivity.this, "weight", mWeight + HealthRecord.getUnit(AddDetailInfoActivity.this, "weight"), "type:hand;");


                // On success the cached user gets the sex the request sent, mapped from the
                // displayed label ("male" only when the text equals the male string, otherwise
                // "female"), and the parsed age text. The modified user is then stored back with
                // setCCUser.
                DefaultOperationCallback cb = new DefaultOperationCallback(AddDetailInfoActivity.this){

                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                        UserInfo user = BloodApp.getInstance().getCCUser();
                        user.Sex = getString(R.string.male).equals(value_gendor.getText().toString())?"male":"female";
                        user.Age = Integer.parseInt(value_age.getText().toString());
                        BloodApp.getInstance().setCCUser(user);
                        Toast.makeText(AddDetailInfoActivity.this , getString(R.string.personal_detail_info_update) , Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void operationExecutedFailed(Operation operation,Exception exp) {
                        // A null exception means the failure has no detail, so the generic network
                        // error is shown; otherwise the exception's text is displayed.
                        if (exp == null)
                            Toast.makeText(AddDetailInfoActivity.this , getString(R.string.default_network_error) , Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(AddDetailInfoActivity.this , exp.toString() , Toast.LENGTH_SHORT).show();

                    }
                };




                // The request carries the cached username and password, the age text exactly as
                // displayed, and the same label-to-sex mapping the success callback uses. It goes
                // through a fresh OperationScheduler as a block operation with the syncing_info
                // message.
                UserInfo user = BloodApp.getInstance().getCCUser();
                String sex = getString(R.string.male).equals(value_gendor.getText().toString())?"male":"female";
                ModifyAgeSexRequest request = new ModifyAgeSexRequest(user.Username, user.Password, value_age.getText().toString() ,
                        sex, cb);
                OperationScheduler scheduler = new OperationScheduler(AddDetailInfoActivity.this);
                scheduler.sendBlockOperation(AddDetailInfoActivity.this , request , getString(R.string.syncing_info));

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!mUserInfoInited) {
            initUserInfo();
            mUserInfoInited = true;
        } else {
            UserInfo user = BloodApp.getInstance().getCCUser();
            this.value_image.setImageURL(UserInfo.getUsablePhoto(user.Photo), this);
            this.value_nickname.setText(user.Nickname);
        }
    }

    /**
     * Runs only when the cached username is non-empty. It asks the server for the "weight" data
     * item, and on success sets mWeight and the weight view. Errors, including parse failures, are
     * caught and leave the current value in place. The failure callback does nothing, so the local
     * or default value from initWeightUI stays on screen.
     */
    private void getUserWeightFromServer(){
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(user.Username)){
            // The username is passed through Uri.encode so characters such as spaces or '&' do not
            // break the query string.
            String address = "http://api-host.example/api/do_userpage.php?Action=getDataItem&username="+Uri.encode(user.Username);
            address += "&type=";
            address += "weight";
            Operation op = new UserDataItemOperation(address, new Operation.OperationCallback() {

                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try{
                        UserDataItemOperation.UserDataItemResult respon = (UserDataItemOperation.UserDataItemResult) result.getData();
                        String data = respon.value;

                        // Today's local record is fetched again when the response arrives. The
                        // comparison below parses both ticks as int, and any NumberFormatException
                        // lands in the catch, leaving mWeight unchanged.
                        HealthRecord webRecord = helper.getTijianItemByDay(DataWriter.getCurrentDate(), "weight") ;

                        // today's local record wins when it is newer than the server value
                        if (!TextUtils.isEmpty(webRecord.getValue_multilang(AddDetailInfoActivity.this)) && (Integer.parseInt(webRecord.getTick()) > Integer.parseInt(respon.tick))){
                            data =  webRecord.getValue_multilang(AddDetailInfoActivity.this);
                        }
                        // Cuts the value at the first '.'; for example "65.8" becomes "65", and
                        // the catch is reached if the rest still does not parse. Because the test
                        // is index > 0, a string starting with '.' is left whole.
                        int index = data.indexOf(".");
                        if (index > 0){
                            data = data.substring(0, index);
                        }
                        int weight = Integer.parseInt(data);
                        mWeight = weight;
                        if (BloodApp.getInstance().isUSUnit()) {
                            value_weight.setText( mWeight  + "lb");
                        }
                        else{
                            value_weight.setText(mWeight  + "kg");
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void operationExecutedFailed(Operation operation,
                                                    Exception e) {

                }
            });

            // This is sent on the activity's own scheduler as a normal, non-blocking operation,
            // unlike the save request.
            getScheduler().sendOperation(op);
        }
    }

    /**
     * The same flow as getUserWeightFromServer for the "stature" item, updating mHeight and the
     * height view with the "in"/"cm" suffix.
     */
    private void getUserHeightFromServer(){
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(user.Username)){
            String address = "http://api-host.example/api/do_userpage.php?Action=getDataItem&username="+Uri.encode(user.Username);
            address += "&type=";
            address += "stature";
            Operation op = new UserDataItemOperation(address, new Operation.OperationCallback() {

                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try{
                        UserDataItemOperation.UserDataItemResult respon = (UserDataItemOperation.UserDataItemResult) result.getData();
                        String data = respon.value;


                        HealthRecord webRecord = helper.getTijianItemByDay(DataWriter.getCurrentDate(), "stature") ;

                        // today's local record wins when it is newer than the server value
                        if (!TextUtils.isEmpty(webRecord.getValue_multilang(AddDetailInfoActivity.this)) && (Integer.parseInt(webRecord.getTick()) > Integer.parseInt(respon.tick))){
                            data =  webRecord.getValue_multilang(AddDetailInfoActivity.this);
                        }
                        int index = data.indexOf(".");
                        if (index > 0){
                            data = data.substring(0, index);
                        }
                        int height = Integer.parseInt(data);
                        mHeight = height;

                        if (BloodApp.getInstance().isUSUnit()){
                            value_height.setText(mHeight + "in");
                        }
                        else{
                            value_height.setText(mHeight + "cm");
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void operationExecutedFailed(Operation operation,
                                                    Exception e) {

                }
            });

            getScheduler().sendOperation(op);
        }
    }

    /**
     * mHeight starts from getHeightUnitForLocal(170). If today's local stature record has a
     * non-empty value, that value is truncated at the first '.' and parsed instead. The result is
     * shown before the server fetch, so the field is filled right away, and the fetch may replace
     * it later.
     */
    private void initHeightUI() {
        mHeight = HealthRecord.getHeightUnitForLocal(170);

        HealthRecord webRecord = helper.getTijianItemByDay(DataWriter.getCurrentDate(), "stature") ;

        if (!TextUtils.isEmpty(webRecord.getValue_multilang(AddDetailInfoActivity.this))){
            String data =  webRecord.getValue_multilang(AddDetailInfoActivity.this);
            int index = data.indexOf(".");
            if (index > 0){
                data = data.substring(0, index);
            }
            mHeight = Integer.parseInt(data);
        }
        if (BloodApp.getInstance().isUSUnit()){
            value_height.setText( mHeight+ "in");
        }
        else{
            value_height.setText(mHeight + "cm");
        }
        getUserHeightFromServer();
    }

    /**
     * Fills every view from the cached user and attaches the click handlers for gender, age,
     * height, weight, photo and nickname. Height and weight loading, including their server
     * fetches, starts from here.
     */
    private void initUserInfo(){
        UserInfo user = BloodApp.getInstance().getCCUser();
        this.value_username.setText(user.Username);
        // The placeholder is chosen by sex ("male", "female", or anything else) and set before
        // setImageURL so it applies while the photo loads or when none is usable.
        if("male".equals(user.Sex)){
            this.value_image.setDefaultResourceId(R.drawable.boy3);
        }
        else if ("female".equals(user.Sex)){
            this.value_image.setDefaultResourceId(R.drawable.girl8);
        }
        else{
            this.value_image.setDefaultResourceId(R.drawable.default_doc_portrait);
        }
        this.value_image.setImageURL(UserInfo.getUsablePhoto(user.Photo), this);
        this.value_nickname.setText(user.Nickname);
        // Any Sex other than "male", including null or an unknown value, is shown as the female
        // label. The save button then sends "female" for it unless the user changes it.
        if("male".equals(user.Sex)){
            this.value_gendor.setText(getString(R.string.male));
        }
        else{
            this.value_gendor.setText(getString(R.string.female));
        }
        ly_gendor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final OptionsPickerView pv = new OptionsPickerView<>(AddDetailInfoActivity.this);
                final ArrayList<String> options = new ArrayList<>();
                options.add(getString(R.string.male));
                options.add(getString(R.string.female));
                pv.setPicker(options);
                pv.setCyclic(false);
                // The picker's two options match the two labels, so the current selection is index
                // 0 when the text equals the male string and index 1 otherwise.
                pv.setSelectOptions(getString(R.string.male).equals(value_gendor.getText().toString())? 0 : 1);
                pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        String str = options.get(option1);
                        value_gendor.setText(str);
                    }
                });
                pv.show();

            }
        });

        // An age of 0 is treated as unset and shown as an empty field rather than "0".
        if ("0".equals("" + user.Age))
            this.value_age.setText("");
        else
            this.value_age.setText(""+user.Age);

        ly_age.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final OptionsPickerView pv = new OptionsPickerView<>(AddDetailInfoActivity.this);
                final ArrayList<Integer> options = new ArrayList<>();
                // Option index i-1 holds age i, so the current age maps to index age-1; for
                // example, 30 selects index 29. An empty field preselects 50 (index 49).
                for (int i = 1; i <= 120; i++) {
                    options.add(i);
                }
                pv.setPicker(options);
                pv.setCyclic(false);
                pv.setSelectOptions(Integer.parseInt(TextUtils.isEmpty(value_age.getText().toString())?"50":value_age.getText().toString()) - 1);
                pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        int i = options.get(option1);
                        value_age.setText(""+i);

                    }
                });
                pv.show();

            }
        });

        // These run after the sex and age setup, and each one starts a server request that may
        // update its field later.
        initHeightUI();
        initWeightUI();

        ly_height.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final OptionsPickerView pv = new OptionsPickerView<>(AddDetailInfoActivity.this);
                final ArrayList<Integer> options = new ArrayList<>();
                // Options run from 1 to getHeightUnitForLocal(300), so index k holds value k+1.
                // The preselected index is mHeight-1, clamped to the last index when mHeight
                // exceeds size-1. For example, 170 with 300 options selects index 169, which is
                // 170.
                for (int i = 1; i <= HealthRecord.getHeightUnitForLocal(300); i++) {
                    options.add(i);
                }
                pv.setPicker(options);
                pv.setCyclic(false);
                pv.setSelectOptions(mHeight > options.size() - 1?options.size() - 1:mHeight - 1);
                // The wheel label uses the same unit choice as the text view.
                pv.setLabels(BloodApp.getInstance().isUSUnit()?"in":"cm");
                pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        // The value at the chosen index, which is the index plus one, becomes the
                        // new mHeight used by the save button.
                        int i = options.get(option1);
                        mHeight = i;

                        if (BloodApp.getInstance().isUSUnit())
                            value_height.setText(mHeight+"in");
                        else
                            value_height.setText(mHeight+"cm");
                    }
                });
                pv.show();

            }
        });

        ly_weight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final OptionsPickerView pv = new OptionsPickerView<>(AddDetailInfoActivity.this);
                final ArrayList<Integer> options = new ArrayList<>();
                // The weight options run from 1 to getWeightUnitForLocal(250), with the same
                // index-equals-value-minus-one layout as the height picker.
                for (int i = 1; i <= HealthRecord.getWeightUnitForLocal(250); i++) {
                    options.add(i);
                }
                pv.setPicker(options);
                pv.setCyclic(false);
                int maxnum = HealthRecord.getWeightUnitForLocal(mWeight) > options.size() ? options.size() : HealthRecord.getWeightUnitForLocal(mWeight);
                if (maxnum > 0) {
                }

                // The same clamp as the height picker: mWeight-1, or the last index when mWeight
                // is larger than size-1.
                pv.setSelectOptions(mWeight	> options.size() - 1?options.size() - 1:mWeight - 1);
                pv.setLabels(BloodApp.getInstance().isUSUnit()?"lb":"kg");
                pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3) {
                        int i = options.get(option1);
                        // The picked value replaces mWeight, and the save button writes it as the
                        // weight record.
                        mWeight = i;
                        if (BloodApp.getInstance().isUSUnit()){
                            value_weight.setText(mWeight+"lb");
                        }
                        else{
                            value_weight.setText(mWeight+"kg");
                        }

                    }
                });
                pv.show();

            }
        });

        ly_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar selection is delegated to AvatarClickHandler, which receives this
                // activity and the image view.
                AvatarClickHandler.onPhotoClicked(AddDetailInfoActivity.this, value_image);
            }
        });

        this.ly_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The nickname is edited in SetNameDialogActivity. When this screen resumes, the
                // else branch of onResume re-reads the nickname from the cached user.
                NV.open(AddDetailInfoActivity.this, SetNameDialogActivity.class);
            }
        });
    }

    /**
     * Mirrors initHeightUI for weight. It starts from getWeightUnitForLocal(65), uses today's
     * local weight record if non-empty (truncated at '.'), shows "lb" or "kg", then starts the
     * server fetch.
     */
    private void initWeightUI() {
        mWeight = HealthRecord.getWeightUnitForLocal(65);

        HealthRecord webRecord = helper.getTijianItemByDay(DataWriter.getCurrentDate(), "weight") ;

        if (!TextUtils.isEmpty(webRecord.getValue_multilang(AddDetailInfoActivity.this))){
            String data =  webRecord.getValue_multilang(AddDetailInfoActivity.this);
            int index = data.indexOf(".");
            if (index > 0){
                data = data.substring(0, index);
            }
            mWeight = Integer.parseInt(data);
        }
        if (BloodApp.getInstance().isUSUnit()) {
            value_weight.setText( mWeight  + "lb");
        }
        else{
            value_weight.setText(mWeight  + "kg");
        }
        getUserWeightFromServer();
    }




}
