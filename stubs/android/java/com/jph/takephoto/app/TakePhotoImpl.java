// Small stand-in for the TakePhoto library (com.jph.takephoto), written from the app's callers only, not from the vendor's code.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Asks the system gallery (ACTION_PICK image/*) or camera (ACTION_IMAGE_CAPTURE into the given Uri)
 * for a picture, then crops it (centre, to the CropOptions ratio) and compresses it (CompressConfig)
 * into a JPEG file in the cache dir, whose path is the TImage's compressPath.
 * Work runs on the calling thread, so no progress dialog is shown.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_GALLERY = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    /**
     * The picture is read from the Uri the gallery answers with, so outPutUri is not needed.
     */
    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有找到相册");
        }
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有找到相机");
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Bitmap bitmap = read(requestCode == REQUEST_GALLERY ? data.getData() : outPutUri);
        if (bitmap == null) {
            listener.takeFail(TResult.of(null), "图片读取失败");
            return;
        }
        if (cropOptions != null) bitmap = crop(bitmap, cropOptions.getAspectX(), cropOptions.getAspectY());
        File out = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        TImage image = new TImage(out.getAbsolutePath());
        if (!compress(bitmap, out)) {
            listener.takeFail(TResult.of(image), "图片保存失败");
            return;
        }
        listener.takeSuccess(TResult.of(image));
    }

    private Bitmap read(Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Centre crop to aspectX:aspectY.
     */
    private static Bitmap crop(Bitmap src, int aspectX, int aspectY) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = h;
        if ((long) w * aspectY > (long) h * aspectX) {
            cw = (int) ((long) h * aspectX / aspectY);
        } else {
            ch = (int) ((long) w * aspectY / aspectX);
        }
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    /**
     * Scales the longer side down to maxPixel, then lowers the JPEG quality in steps of 10 until
     * the file is at most maxSize bytes (or quality 10 is reached), and writes it to out.
     */
    private boolean compress(Bitmap bitmap, File out) {
        int maxPixel = compressConfig.getMaxPixel();
        int maxSize = compressConfig.getMaxSize();
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxPixel) {
            int w = Math.max(1, bitmap.getWidth() * maxPixel / longer);
            int h = Math.max(1, bitmap.getHeight() * maxPixel / longer);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bytes.writeTo(fos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
