/*
 * Shows two consult lists, ImageTextConsultFragment and PhoneConsultFragment, as swipeable pages
 * under a TabsView header, and keeps the pager and the tabs in step both ways. findViews picks up
 * the pager and tab views, and addAction then builds the pages, the adapter and the listeners
 * through updateViewPage. A tab click moves the pager, and a swipe moves the tab highlight. The
 * inner adapter serves pages straight from the shared fragments list.
 */
package com.syreria.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syreria.R;
import com.syreria.widget.TabsView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainFragment1 extends BaseFragment {
    private ViewPager mViewPager;
    private MyAdapter adapter;
    /**
     * Read by MyAdapter. Its order is the page order and must match the order of the tab labels
     * set in updateViewPage.
     */
    private List<Fragment> fragments;
    private TabsView mTabs;

    public static MainFragment1 newInstance() {
        return new MainFragment1();
    }

    public MainFragment1() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.sxp_fragment_main1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void findViews() {
        // These fields are used by updateViewPage, so findViews has to run before addAction.
        mViewPager = (ViewPager) findViewById(R.id.vp_coupon);
        mTabs = (TabsView) findViewById(R.id.tabslayout);
    }

    @Override
    public void addAction() {
        updateViewPage();
    }

    @Override
    public void call(int id, Object... args) throws IOException {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Each call creates new page fragments and a new adapter, and adds one more page-change
     * listener to the pager.
     */
    private void updateViewPage() {
        fragments = new ArrayList<>();
        fragments.add(new ImageTextConsultFragment());
        fragments.add(new PhoneConsultFragment());

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // host activity.
        adapter = new MyAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        if (mViewPager != null) {
            // With only two pages, both stay alive whichever one is on screen.
            mViewPager.setOffscreenPageLimit(2); // 缓存相邻的两个视图
        }

        mTabs.setTabs("图文咨询", "电话咨询");
        mTabs.setOnTabsItemClickListener(new TabsView.OnTabsItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tab position is used directly as the pager index. Tab 0 shows
                // fragments.get(0), so the labels and the list must line up.
                mViewPager.setCurrentItem(position, true);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the reverse direction: a swipe to page 1 highlights tab 1.
                mTabs.setCurrentTab(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.notifyDataSetChanged();
    }


    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position yet, so changing the list later does not replace pages that already exist.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
