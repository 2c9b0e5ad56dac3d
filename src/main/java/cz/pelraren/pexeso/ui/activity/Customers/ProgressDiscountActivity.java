/*
 * Points a static context field at itself, shows the up arrow and title, and adds the fragment
 * only on first creation; any menu item acts as back.
 */
package cz.pelraren.pexeso.ui.activity.Customers;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.ProgressDiscountFragment;

/**
 * Hosts the progressive discount list (ProgressDiscountFragment); opened from the customers settings.
 */
public class ProgressDiscountActivity extends AppCompatActivity {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragment is added, so the static field already refers to this instance
        // while the fragment starts.
        context = this;
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.progress_discount);
        } catch (Exception e) {
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ProgressDiscountFragment(), "progress_discount")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
