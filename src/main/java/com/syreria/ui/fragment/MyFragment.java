/*
 * Shows the "my" page: the signed-in user's name and a circular profile photo, or blanks and a
 * default icon when nobody is logged in. The header is redrawn from the Global singleton on every
 * resume. Three rows open the personal data, complaint and time screens, and the fragment itself
 * is the click handler for all of them. Clicks that Utils.isFastClick() flags are dropped.
 */
package com.syreria.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.syreria.R;
import com.syreria.ui.main.ComplaintProposalActivity;
import com.syreria.ui.main.PersonaldataActivity;
import com.syreria.ui.main.TimeGlActivity;

import java.io.IOException;

public class MyFragment extends BaseFragment {
    private View layoutHead;
    private View layoutComplaint;
    private View layoutTime;
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvGender;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.sxp_fragment_my);
    }

    /**
     * Every field found here is used later by addAction or UpdateUI, so this has to run before
     * them.
     */
    @Override
    public void findViews() {
        layoutComplaint = findViewById(R.id.layoutComplaint);
        layoutTime = findViewById(R.id.layoutTime);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        layoutHead = findViewById(R.id.layoutHead);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up login or profile changes made while another screen
        // was in front.
        UpdateUI();
    }

    private void UpdateUI() {
        if (Global.getInstance().isLogin()) {
            tvName.setText(Global.getInstance().getUSR_NM());
            // Gender is cleared in both branches and is never filled from Global.
            tvGender.setText("");

            // The photo URL is loaded as a bitmap and center-cropped. If it fails, the i_friend
            // icon is shown instead.
            Glide.with(getActivity())
                    .load(Global.getInstance().getUSR_PHO_URL())
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.i_friend)
                    .into(new BitmapImageViewTarget(imgHead) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imgHead.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            tvName.setText("");
            tvGender.setText("");
            // When logged out, the default icon is set directly and no Glide request is made.
            imgHead.setImageResource(R.mipmap.i_friend);
        }
    }


    @Override
    public void addAction() {
        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view identity.
        layoutHead.setOnClickListener(this);
        layoutComplaint.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
    }


    @Override
    public void call(int id, Object... args) throws IOException {

    }


    @Override
    public void onClick(View v) {
        // When isFastClick reports true, the method returns before any activity is started.
        if (Utils.isFastClick()) {
            return;
        }
        // These are reference comparisons against the stored row views. A click from any other
        // view does nothing.
        if (v == layoutHead) {
            startActivity(new Intent(getActivity(), PersonaldataActivity.class));
        } else if (v == layoutComplaint) {
            startActivity(new Intent(getActivity(), ComplaintProposalActivity.class));
        } else if (v == layoutTime) {
            startActivity(new Intent(getActivity(), TimeGlActivity.class));
        }
    }
}
