/*
 * Full-screen chooser that hands the photo source, gallery or camera, to a TakePhoto instance and
 * then dismisses itself. The constructor inflates the layout, stretches the window edge to edge
 * and wires all three buttons to onClick. isCj picks the variants that crop to a square and write
 * to the given Uri.
 */
package com.syreria.dialog;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;

public class showCameraDialog extends BaseAllDialog implements View.OnClickListener {

    private boolean isCj;
    private Uri mUri;
    private TakePhoto mTakePhoto;

    Button btnGallery;
    Button btnPhotograph;
    Button btnCancel;

    public showCameraDialog(@NonNull Activity context, TakePhoto takePhoto, Uri imageUri, boolean isCj) {
        super(context, R.style.dialogShare);
        setContentView(R.layout.photo_choose_dialog);
        Window win = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width and height below fill the
        // screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        btnGallery = (Button) findViewById(R.id.photo_gallery);
        btnPhotograph = (Button) findViewById(R.id.photo_photograph);
        btnCancel = (Button) findViewById(R.id.photo_cancel);

        btnGallery.setOnClickListener(this);
        btnPhotograph.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        mTakePhoto = takePhoto;
        mUri = imageUri;
        this.isCj = isCj;
    }

    @Override
    public void show() {
        // As in the base class, nothing is shown while the owning activity is finishing.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // When Utils.isFastClick returns true, the whole click is ignored, the cancel button
        // included, so the dialog stays open.
        if (!Utils.isFastClick()) {
            if (v == btnGallery) {
                if (isCj) {
                    mTakePhoto.onPickFromGalleryWithCrop(mUri, getCropOptions());
                } else {
                    // The uncropped gallery pick takes no Uri, while the uncropped capture below
                    // still needs mUri as the place to write the photo.
                    mTakePhoto.onPickFromGallery();
                }
                dismiss();
            } else if (v == btnPhotograph) {
                if (isCj) {
                    mTakePhoto.onPickFromCaptureWithCrop(mUri, getCropOptions());
                } else {
                    mTakePhoto.onPickFromCapture(mUri);
                }
                dismiss();
            }else {
                dismiss();
            }
        }

    }

    private CropOptions getCropOptions() {
        int width=400;
        int height=400;
        boolean withOwnCrop=false;
        CropOptions.Builder builder=new CropOptions.Builder();
        // Equal aspect values of 400 and 400 give a 1:1 ratio, so crops are square whatever the
        // source size.
        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(withOwnCrop);
        return builder.create();
    }

}
