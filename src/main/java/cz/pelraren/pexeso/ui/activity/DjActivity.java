package cz.pelraren.pexeso.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cz.pelraren.pexeso.ui.fragment.screen.DjFragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Screen of the delivery (DJ) orders, opened from the DJ indicator on the main screen. It only
 * hosts DjFragment; the fragment reaches this activity through getContext().
 */
@AndroidEntryPoint(FragmentActivity.class)
public class DjActivity extends Hilt_DjActivity {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new DjFragment()).commit();
        }
    }
}
