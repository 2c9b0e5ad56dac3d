/*
 * Full-screen host for RasterChooserFragment. It prepares the PexesoActivity base through
 * fakeOnCreate and init, then gives the base a white background and hides the left pane. The
 * intent extras are handed to the fragment as its arguments. The instance is kept in a static
 * context, and back returns to the running PexesoActivity instead of just closing.
 */
package cz.pelraren.pexeso.ui.activity.install;

import android.content.Context;
import android.os.Bundle;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.fragment.install.RasterChooserFragment;

public class RasterChooserActivity  extends PexesoActivity {
    public static Context         context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fakeOnCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_layout);
        init();
       context = this;
       findViewById(R.id.baseOfScreen).setBackgroundResource(android.R.color.white);
       setLeftPaneFragmentVisible(false);
        Bundle arguments = getIntent().getExtras();
        RasterChooserFragment rasterChooserFragment = new RasterChooserFragment();
        // Arguments are set only when the intent has extras, so the fragment otherwise gets none.
        if (arguments!=null){
            rasterChooserFragment.setArguments(arguments);
        }
        clearAddFragment(rasterChooserFragment);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        RasterChooserActivity.context = context;
    }

    @Override
    public void onBackPressed() {
        BaseActivity.startPexesoActivity(PexesoActivity.getRunningInstance());
    }
}
