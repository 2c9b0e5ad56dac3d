package cz.pelraren.pexeso.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;

import java.util.List;

/**
 * Pager with one BillFragment page per section. It extends FragmentPagerAdapter directly, because
 * SectionFragment finds the shown page through that class's fragment tags.
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {
    private List<BillFragment> mBillFragments;

    public SectionPagerAdapter(FragmentManager fm, List<BillFragment> billFragments) {
        super(fm);
        mBillFragments = billFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mBillFragments.get(position);
    }

    @Override
    public int getCount() {
        return mBillFragments.size();
    }
}
