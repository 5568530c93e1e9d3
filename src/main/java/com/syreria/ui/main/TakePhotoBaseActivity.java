/*
 * Base for screens that pick pictures. A TakePhoto instance is created on first use and gets each
 * activity result before the base activity does. It reports back through the three take callbacks;
 * by default only a failure does anything, showing its message.
 */
package com.syreria.ui.main;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * 选择图片的页面基类：持有 TakePhoto，把 onActivityResult 交给它，结果回到 takeSuccess / takeFail / takeCancel。
 */
public abstract class TakePhotoBaseActivity extends BaseActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToastText(msg);
    }

    @Override
    public void takeCancel() {
    }
}
