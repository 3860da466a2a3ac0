/*
 * Item 0 starts the camera, writing to a temp file whose URI is kept in mCameraUri. That URI is
 * saved and restored across recreation. Item 1 opens the gallery picker. onActivityResult picks
 * the camera URI or the returned one, passes it and its file path to the callback, then dismisses
 * the dialog.
 */
package com.zenbetra.Common.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.dapp.R;

/**
 * Offers the camera or the gallery. The dialog stays (hidden) while the picture is taken or picked,
 * receives the result itself and hands it to the PhotoCompletedCallback.
 */
public class ChoosePhotoDialogFragment extends DialogFragment {

    public static final String CHOOSE_PHOTO_TAG = "choose_photo";
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /** Shows the picture in target; a subclass may do more after super.onSuccess. */
    public static class PhotoCompletedCallback {
        private final ImageView mTarget;

        public PhotoCompletedCallback(ImageView target) {
            mTarget = target;
        }

        protected void onSuccess(Uri localUri, String path) {
            mTarget.setImageURI(localUri);
        }
    }

    private PhotoCompletedCallback mCallback;
    private Uri mCameraUri;

    public static ChoosePhotoDialogFragment getNewInstance() {
        return new ChoosePhotoDialogFragment();
    }

    public void setPhotoCompletedCallback(PhotoCompletedCallback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The camera app may run long enough for this fragment to be recreated, so the output
            // URI comes back from the saved state.
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        String[] choices = {getString(R.string.choose_photo_camera), getString(R.string.choose_photo_album)};
        // A null item listener only builds the list; the real handling is attached to the list
        // view below.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(choices, null).create();
        dialog.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // Clicking a list item would dismiss the dialog and lose the result; hide it instead.
                getDialog().hide();
                if (position == 0) {
                    // The camera writes to this file and returns no URI of its own, so the URI
                    // must be kept to find the picture.
                    mCameraUri = Uri.fromFile(FileUtils.getTempImageFile());
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), REQUEST_CAMERA);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            .setType("image/*"), REQUEST_GALLERY);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && mCallback != null) {
            // A camera result uses the stored mCameraUri; a gallery result uses data.getData(). A
            // gallery result with null data gives no URI and so no callback.
            Uri uri = requestCode == REQUEST_CAMERA ? mCameraUri : data == null ? null : data.getData();
            if (uri != null) {
                // The path is derived from the same URI by ImageUtils.imageUri2Path.
                mCallback.onSuccess(uri, ImageUtils.imageUri2Path(getActivity(), uri));
            }
        }
        // This runs on cancel and on every result, and may follow a state save, hence the dismiss
        // that tolerates state loss.
        dismissAllowingStateLoss();
    }
}
