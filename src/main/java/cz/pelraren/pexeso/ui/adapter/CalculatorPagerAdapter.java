/*
 * Serves a ready-made list of fragments to a ViewPager by position. The page count is the tab
 * count given to the constructor, not the list size.
 */
package cz.pelraren.pexeso.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CalculatorPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    List<Fragment> fragments;
    public CalculatorPagerAdapter(FragmentManager fm, int NumOfTabs, List<Fragment> f) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        fragments = f;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Must not exceed fragments.size(), or getItem fails for the extra positions.
        return mNumOfTabs;
    }


}
