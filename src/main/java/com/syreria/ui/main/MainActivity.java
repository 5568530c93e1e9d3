/*
 * Hosts the two-tab main screen: a CustomViewPager with swiping turned off, plus two bottom menu
 * buttons. Tabs change only through changeFragment, which moves the pager and updates which button
 * looks selected. onPageSelected writes the shown page back into index and forwards the position
 * to the adapter. The KEY_INDEX extra picks the opening tab. Back exits the whole application
 * through Application.get().exit().
 */
package com.syreria.ui.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vallalor.common.utils.CacheActivity;
import com.syreria.Application;
import com.syreria.R;
import com.syreria.ui.adapter.MainPagerAdapter;
import com.syreria.ui.fragment.BaseFragment;
import com.syreria.utils.DownLoadUtils;
import com.syreria.widget.CustomViewPager;
import com.syreria.widget.MenuTabButtonView;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The intent extra read in onCreate to pick the opening tab, 0 or 1.
     */
    public static final String KEY_INDEX = "KEY_INDEX";


    private CustomViewPager mViewPager;

    private MenuTabButtonView menuMain;
    private MenuTabButtonView menuMy;

    private MainPagerAdapter mAdapter;// 适配器

    /**
     * Starts at -1 so the first changeFragment call, even with 0, passes the inequality check.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        slideCloseEnable(false);

        // Picks the opening tab from the KEY_INDEX extra, defaulting to 0. changeFragment uses
        // mViewPager and the menu views, so they must already be bound at this point.
        changeFragment(getIntent().getIntExtra(KEY_INDEX, 0));
        CacheActivity.getInstance().addActivity(this);
        // Runs an automatic update check each time this screen is created.
        checkVersion();
    }

    private void checkVersion() {
        DownLoadUtils mDownLoadUtils = new DownLoadUtils(this);
        mDownLoadUtils.setIsAuto(true);
        mDownLoadUtils.checkUpdate();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the application instead of returning to an earlier screen.
        Application.get().exit();
    }

    @Override
    public void findViews() {
        mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);

        View layoutBottom = findViewById(R.id.layoutBottom);
        this.menuMain = (MenuTabButtonView) layoutBottom.findViewById(R.id.menuMain);
        menuMy = (MenuTabButtonView) layoutBottom.findViewById(R.id.menuMy);
    }

    @Override
    public void addAction() {
        this.menuMain.setOnClickListener(this);
        // The default highlight for tab 0. changeFragment in onCreate replaces it when KEY_INDEX
        // asks for tab 1.
        menuMain.setIsSelect(true);
        menuMy.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(this);
        // Turns swiping off, so the pager changes page only through changeFragment.
        mViewPager.setPagingEnabled(false);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not destroy the other page.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new MainPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public void call(int id, Object... obj) {
    }

    @Override
    public void onClick(View view) {
        if (view == menuMain) {
            changeFragment(0);
        } else if (view == menuMy) {
            changeFragment(1);
        }
    }

    /**
     * Moves the pager without animation. Only indices 0 and 1 update the menu highlights; any
     * other index moves the pager and leaves the highlights unchanged.
     */
    private void changeFragment(int newIndex) {
        if (index != newIndex) {
            index = newIndex;
            mViewPager.setCurrentItem(index, false);

            if (newIndex == 0) {
                menuMain.setIsSelect(true);
                menuMy.setIsSelect(false);

            } else if (newIndex == 1) {
                menuMain.setIsSelect(false);
                menuMy.setIsSelect(true);
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps index in step with the pager so the next changeFragment comparison is correct.
        index = position;
        // Forwards the newly shown position to the adapter.
        mAdapter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
