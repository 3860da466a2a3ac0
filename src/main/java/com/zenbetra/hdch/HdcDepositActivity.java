/*
 * Shows the user's deposit address as text and as a QR image, with a button that copies the
 * address to the clipboard. The address is requested when the activity is created. A reply with
 * status "success" writes a QR image file to external storage, loads it into the image view, shows
 * the text and enables the copy button. The action bar button opens the deposit history list.
 */
package com.zenbetra.hdch;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

@ContentView(id=R.layout.activity_hdc_deposit)
public class HdcDepositActivity extends CCSupportNetworkActivity{

    private ImageView mQrcodeImage;
    private TextView mAddrText;
    private View mBtnCopy;

    /**
     * Root of external storage; each QR image is saved here under the address as its file name.
     */
    private String mQrcodeFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";


    /**
     * Sends the address request on a scheduler built for this call; any exception while building
     * or sending it is only printed.
     */
    private void tryGetHdchAddr(){
        try{
            DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {
                @Override
                public void operationExecutedFailed(final Operation operation, final Exception exception) {
                }

                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        final HdchAddressRequest.HdchAddressResult addr = (HdchAddressRequest.HdchAddressResult) result.getData();
                        // Any other status leaves the image, text and copy button unchanged.
                        if("success".equals(addr.status)){
                            // Example: folder "/storage/x/" and address "abc" give
                            // "/storage/x/abc.jpg".
                            String qrcodeFilePath = mQrcodeFolderPath + addr.hdch_addr + ".jpg";
                            // Uses the image view's current measured size, so the QR bitmap
                            // matches the view; the file written here is then loaded back by URI.
                            QrImageWriter.createQRImage(addr.hdch_addr, mQrcodeImage.getWidth(), mQrcodeImage.getHeight(), null, qrcodeFilePath);
                            mQrcodeImage.setImageURI(Uri.parse(qrcodeFilePath));
                            mAddrText.setText(addr.hdch_addr);

                            // The listener is attached only after a successful reply, so the copy
                            // button does nothing before then.
                            mBtnCopy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // The address is copied as plain text with
                                    // android.content.ClipboardManager.setText, and a toast shows
                                    // the copied value.
                                    clipboard.setText(addr.hdch_addr);
                                    Toast.makeText(HdcDepositActivity.this, getString(R.string.hdc_had_copy) + "\n" + addr.hdch_addr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            HdchAddressRequest request = new HdchAddressRequest(callback);
            // A fresh scheduler on the application context is used instead of the activity's own.
            OperationScheduler scheduler = new OperationScheduler(getApplicationContext());
            scheduler.sendOperation(request);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.hdc_inc_type_in);
        mQrcodeImage = (ImageView)findViewById(R.id.id_hdch_addr_qrcode);
        mAddrText = (TextView)findViewById(R.id.id_hdch_addr_text);
        mBtnCopy = findViewById(R.id.id_deposit_btn_copy);
        // Called after the three views are found, because the success callback writes into them.
        tryGetHdchAddr();

        // The action bar button opens the deposit history list.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.hdc_deposit_list), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HdcDepositActivity.this, HdcHdchDepositListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
