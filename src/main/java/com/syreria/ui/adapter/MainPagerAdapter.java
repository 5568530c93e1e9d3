package com.syreria.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syreria.ui.fragment.BaseFragment;
import com.syreria.ui.fragment.MainFragment1;
import com.syreria.ui.fragment.MyFragment;
import com.syreria.ui.main.MainActivity;

/**
 * Pages of the main screen: 0 consultations, 1 my page.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private BaseFragment[] fragments;

    public MainPagerAdapter(MainActivity activity) {
        super(activity.getSupportFragmentManager());
        fragments = new BaseFragment[]{MainFragment1.newInstance(), MyFragment.newInstance()};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Keeps the fragment the manager really shows, which after a restore is the restored one and
     * not the one made in the constructor.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (BaseFragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    /**
     * Tells every page whether it is the selected one.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].onSelect(i == position);
        }
    }
}
