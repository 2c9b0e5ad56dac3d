/*
 * Supplies one TabPrinterFragment1 page per tab, each built from the Datum at the same position in
 * the e-shop list's data.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Datum;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EshopListEntity;
import cz.pelraren.pexeso.ui.fragment.settings.ShopsTabs.TabPrinterFragment1;

public class PagerPrinterAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    EshopListEntity zakaznik;

    public PagerPrinterAdapter(FragmentManager fm, int NumOfTabs, EshopListEntity inmo) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.zakaznik = inmo;

    }

    @Override
    public Fragment getItem(int position) {

        Bundle args = new Bundle();
        args.putString(TabPrinterFragment1.ARGUMENT, "ahoj");
        TabPrinterFragment1 TabPrinterFragment = new TabPrinterFragment1();

        // The tab count given to the constructor must not exceed the data list's size, or
        // get(position) throws IndexOutOfBoundsException; each entry must be a Datum, or the cast
        // throws ClassCastException.
        TabPrinterFragment = TabPrinterFragment1.newInstance((Datum) zakaznik.getData().get(position));

        return TabPrinterFragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
