/*
 * List fragment base whose helper swaps a fragment into the fragment_placeholder container,
 * optionally recording the swap on the back stack so Back brings the previous fragment back.
 */
package cz.pelraren.pexeso.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import cz.pelraren.pexeso.R;

public class BaseListFragment extends ListFragment {

    protected void replaceFragment(Fragment fragment, boolean addToBackstack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("a", false);
        // Replaces any arguments already set on the fragment with a bundle holding only "a" =
        // false, so callers cannot pass data through arguments here.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment);
        if (addToBackstack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
