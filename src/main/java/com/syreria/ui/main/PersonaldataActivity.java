/*
 * Shows the profile screen. It fills in the name, phone and ID from Global and loads the avatar as
 * a circle with Glide. Tapping the head area sets up compression and opens the camera dialog. A
 * taken photo goes from takeSuccess to showImg, then to a WHAT_CALL_LIST_SUCCESS message that
 * uploads it on a worker thread. The upload answer comes back as WHAT_CALL_LOAD, whose "url" is
 * saved to Global and shown. The exit button asks for confirmation and sends "/logout". Whatever
 * the reply, exit then clears the user, opens LoginActivity and finishes every cached activity.
 */
package com.syreria.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CacheActivity;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.dialog.BaseDialog;
import com.syreria.dialog.showCameraDialog;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.Constants;
import com.syreria.utils.UpdateImag;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Relies on TakePhotoBaseActivity for getTakePhoto and for the takeSuccess callback.
 */
public class PersonaldataActivity extends TakePhotoBaseActivity {
    private ImageView civHead;

    private View layoutHead;
    private TextView tvIDCard;
    private TextView tvName;
    private TextView tvPhone;
    private View btnExitlogin;
    /**
     * Built once, when the activity object is created, from the base URL that CommonConfig returns
     * at that time.
     */
    private String uploadUrl = CommonConfig.getBASE_URL() + "/updatePhoto";

    /**
     * Holds the "url" field from the most recent upload answer.
     */
    String imgUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxp_activity_personal_data);
        // Above GINGERBREAD, the thread policy is replaced by one that permits everything, so
        // StrictMode reports no violations on this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        CacheActivity.getInstance().addActivity(this);

    }



    @Override
    public void findViews() {
        layoutHead = findViewById(R.id.layoutHead);
        civHead = (ImageView) findViewById(R.id.civHead);
        tvIDCard = (TextView) findViewById(R.id.tvIDCard);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // These fields are filled from Global once, when the views are bound, and go through the
        // Utils helpers for display.
        tvName.setText(Global.getInstance().getUSR_NM());
        tvPhone.setText(Utils.ChangeMobileNum(Global.getInstance().getPhone()));
        btnExitlogin = findViewById(R.id.btnExitlogin);
        // The exit button gets its listener here, not in addAction.
        btnExitlogin.setOnClickListener(this);
        tvIDCard.setText(Utils.ChangeUserNum(Global.getInstance().getUSR_ID()));

    }

    @Override
    public void addAction() {
        layoutHead.setOnClickListener(this);
        // Center-crops the stored avatar and falls back to pic_doctor on error. The custom target
        // wraps each loaded bitmap in a circular RoundedBitmapDrawable before setting it.
        Glide.with(this)
                .load(Global.getInstance().getUSR_PHO_URL())
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.pic_doctor)
                .into(new BitmapImageViewTarget(civHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        civHead.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }
    private void showImg(ArrayList<TImage> images) {

        // Uploads only when the image count is odd, using the last image's compressed path. One
        // image is uploaded; two images send nothing.
        if(images.size()%2==1){
            String url = images.get(images.size() - 1).getCompressPath();
            runCallFunctionInHandler(Constants.WHAT_CALL_LIST_SUCCESS,url);
            System.out.println("----url---===----"+url);
        }
    }
    /**
     * Shows the loading view and sends "/logout" with no body. The reply arrives in onDone.
     */
    private void loginOut() {
        showLoadSmall();
        BaseReq baseReq = new BaseReq("/logout");
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }


    @Override
    public boolean onDone(BaseResp responseBean) {
        if ("/logout".equals(responseBean.getKey())) {
            if (responseBean.isSuccess()) {
                // Both outcomes reach exit in call, so a failed logout still clears the local
                // user.
                runCallFunctionInHandler(Constants.WHAT_CALL_SUCCESS);
            } else {
                runCallFunctionInHandler(Constants.WHAT_CALL_FAIL, responseBean.getErr_msg());
            }
        }
        return super.onDone(responseBean);
    }

    @Override
    public void call(int id, Object... args) {
        if (id == Constants.WHAT_CALL_LIST_SUCCESS) {
            System.out.println("-0------服务器url-----"+uploadUrl);
            // The upload runs on its own thread, so a slow server doesn't hold up the screen. Its
            // answer, or null when it failed, comes back as WHAT_CALL_LOAD.
            final String path = String.valueOf(args[0]);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String answer = null;
                    try {
                        answer = UpdateImag.upLoadByCommonPost(path, uploadUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Posted from the worker thread. answer is null when the upload threw.
                    runCallFunctionInHandler(Constants.WHAT_CALL_LOAD, answer);
                }
            }).start();
        } else if (id == Constants.WHAT_CALL_LOAD) {
                try {
                    // The upload response is parsed as JSON, and its "url" field becomes the new
                    // photo. A failed upload, a parse error, a missing field or an empty url shows
                    // the failure toast and leaves the stored photo unchanged.
                    String imgPath = (String) args[0];
                    JSONObject json  = new JSONObject(imgPath);
                    imgUrl = json.getString("url");
                    //放置图片
                    if(!TextUtils.isEmpty(imgUrl)){
                        Global.getInstance().setUSR_PHO_URL(imgUrl);
                        Global.getInstance().syncCache(getApplicationContext());
                        // Loads the new avatar the same way addAction does: center-cropped,
                        // circular, with pic_doctor on error.
                        Glide.with(this)
                                .load(imgUrl)
                                .asBitmap()
                                .centerCrop()
                                .error(R.mipmap.pic_doctor)
                                .into(new BitmapImageViewTarget(civHead) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        civHead.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }else{
                        showToastText("图片上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastText("图片上传失败");
                }
        }

        // A failed logout also exits, so the user is always sent back to login.
        if (id == Constants.WHAT_CALL_SUCCESS) {
            exit();
        } else if (id == Constants.WHAT_CALL_FAIL) {
            exit();
        }
        // Runs after every message id, including the upload steps.
        closeAllLayout();
    }

    private void showExitLogin() {
        // Only a confirmed choice dismisses the dialog here and starts logout. Any other choice
        // does nothing in this listener.
        new BaseDialog(this, R.style.dialog, "确定要退出白云心事吗？", false, new BaseDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    loginOut();
                }
            }
        }).setTitle("提示").setPositiveButton("退出").show();
    }

    /**
     * Blanks the name, hides the exit button and clears the user in Global. It then starts
     * LoginActivity, finishes the cached activities and finishes this one.
     */
    private void exit() {
        tvName.setText("");
        btnExitlogin.setVisibility(View.GONE);
        Global.getInstance().clearUser(this);
        startActivity(new Intent(this, LoginActivity.class));
        CacheActivity.getInstance().finishAllActivity();
        finish();
    }

    /**
     * 解单位注意了
     */
    private void configCompress() {
        // 100 * 1024 = 102400 is passed as the size limit. The longer side is capped at the larger
        // of width and height, here 800.
        int maxSize = 100 *1024;
        int width = 800;
        int height = 800;
        boolean showProgressBar = true;
        boolean enableRawFile = true;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(enableRawFile)
                .create();
        // Compression is turned on with a progress bar. The raw file is kept, because
        // enableReserveRaw is set to true.
        getTakePhoto().onEnableCompress(config, showProgressBar);
    }



    @Override
    public void onClick(View v) {
        if (v == btnExitlogin) {
            showExitLogin();
        } else if (layoutHead == v) {
            // Every pick reuses the same file, DoctorImage/DoctorImg.png under external storage.
            // Its folder is created first if it is missing.
            File file = new File(Environment.getExternalStorageDirectory(), "/DoctorImage/" + "DoctorImg.png");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);


            // Compression is set up before the dialog opens, so the photo it takes is compressed.
            configCompress();
            new showCameraDialog(this, getTakePhoto(), imageUri, true).show();
        }
    }
}
