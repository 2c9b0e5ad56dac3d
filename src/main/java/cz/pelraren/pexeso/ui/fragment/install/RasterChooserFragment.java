package cz.pelraren.pexeso.ui.fragment.install;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/**
 * Picks the raster (button grid size in dp, PrefUtils.getScale) shown by RasterChooserActivity.
 */
public class RasterChooserFragment extends Fragment {

    /**
     * parseDatabase calls this when an import ends; this screen shows no progress dialog of its
     * own, so there is nothing to close.
     */
    public static void dismistakeProgress() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(DeviceConfig.MIN_SCALE);
        picker.setMaxValue(DeviceConfig.MAX_SCALE);
        picker.setValue(Math.max(DeviceConfig.MIN_SCALE, Math.min(DeviceConfig.MAX_SCALE, PrefUtils.getScale())));
        root.addView(picker);
        Button ok = new Button(context);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            PrefUtils.setScale(picker.getValue());
            requireActivity().onBackPressed();
        });
        root.addView(ok);
        return root;
    }
}
