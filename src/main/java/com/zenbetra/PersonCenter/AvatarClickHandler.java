/*
 * After UserChecker.checkUser passes, opens a photo chooser. When a photo is ready it is uploaded
 * through ImageUploader, and the first returned URL is sent with the user's name and password in a
 * ModifyPhotoRequest. The cached user gets the new photo and is stored back into BloodApp only
 * after that request succeeds. Each step starts inside the callback of the one before, so the
 * steps run strictly in order.
 */
package com.zenbetra.PersonCenter;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Dialog.ChoosePhotoDialogFragment;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.PersonCenter.request.ModifyPhotoRequest;
import com.zenbetra.PersonCenter.user.UserChecker;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.net.ImageUploader;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.Collection;

/** The user's own photo: taken or picked, uploaded, then made the account's photo (modify_photo). */
public class AvatarClickHandler {

    public static void onPhotoClicked(final FragmentActivity activity, final WebImageView view) {
        // If the check fails, no dialog opens.
        if (!UserChecker.checkUser(activity)) {
            return;
        }
        ChoosePhotoDialogFragment dialog = ChoosePhotoDialogFragment.getNewInstance();
        dialog.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback(view) {
            @Override
            protected void onSuccess(Uri localUri, String path) {
                // The base callback, which was given the WebImageView in its constructor, runs
                // before the upload starts.
                super.onSuccess(localUri, path);
                new ImageUploader(activity).fastUploadImage(path, new ImageUploader.UploadListener() {
                    @Override
                    public void onUploadReturn(Collection<ImageUploader.UploadedImage> images, Exception e) {
                        // An upload error ends the chain with a toast, and neither the server nor
                        // the local user changes.
                        if (e != null) {
                            Toast.makeText(activity, R.string.default_network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first uploaded image is used; one path was passed to
                        // fastUploadImage.
                        final String photo = images.iterator().next().uploadedUrl;
                        final UserInfo user = BloodApp.getInstance().getCCUser();
                        new OperationScheduler(activity).sendOperation(new ModifyPhotoRequest(user.Username,
                                user.Password, photo, new DefaultOperationCallback(activity) {
                            @Override
                            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                                // The local user changes only after the server accepts the new
                                // photo, so a failed request leaves the old photo in BloodApp.
                                // Failure handling is left to DefaultOperationCallback.
                                user.Photo = photo;
                                BloodApp.getInstance().setCCUser(user);
                            }
                        }));
                    }
                });
            }
        });
        dialog.show(activity.getSupportFragmentManager(), ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
    }
}
