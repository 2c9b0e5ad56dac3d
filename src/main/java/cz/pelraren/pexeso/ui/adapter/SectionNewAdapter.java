/*
 * Pages through sections, and each page is a BillNewFragment created for the section at that
 * index.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.ui.fragment.screen.BillNewFragment;

import java.util.List;

public class SectionNewAdapter extends FragmentStatePagerAdapter {
    private List<Section> mSections;

    public SectionNewAdapter(FragmentManager fm, List<Section> sections) {
        super(fm);
        mSections = sections;
    }

    @Override
    public Fragment getItem(int i) {
        Bundle b = new Bundle();
        b.putString("billFragmentId","ahoj");

        // The pager calls this when it needs a page; page i maps to mSections.get(i), so the list
        // order sets the page order.
        return BillNewFragment.newInstance(mSections.get(i));
    }

    @Override
    public int getCount() {
        return mSections.size();
    }
}
