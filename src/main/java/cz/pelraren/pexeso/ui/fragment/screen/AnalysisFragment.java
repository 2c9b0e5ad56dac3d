/*
 * Builds the analysis menu screen on top of the base fragment's view. loadCenter places a back
 * button and three orange image buttons with empty labels, whose actions ActionFactory supplies
 * for stats, expenses and revenues. The screen uses no config id (-1) and loads no defaults.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;

public class AnalysisFragment extends PexesoBaseFragment {

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void loadCenter() {
    // Every button here shares the second point (4, 4) and uses a different first point, taken
    // from (0, 4), (4, 0), (4, 4) and (0, 0).
    add(PexesoButtonFactory.newBackButton(getActivity(), new Point(0, 4), new Point(4, 4)));
    add(PexesoButtonFactory.newRawButton(getActivity(), ColorPalette.ORANGE, new Point(4, 0), new Point(4, 4), R.drawable.new_0017, "", ActionFactory.analysisStats()));
    add(PexesoButtonFactory.newRawButton(getActivity(), ColorPalette.ORANGE, new Point(4, 4), new Point(4, 4), R.drawable.new_0026, "", ActionFactory.analysisExpenses()));
    add(PexesoButtonFactory.newRawButton(getActivity(), ColorPalette.ORANGE, new Point(0, 0), new Point(4, 4), R.drawable.new_0033, "", ActionFactory.analysisRevenues()));
  }

  @Override
  protected int getScreenConfigId() {
    return -1;
  }

  @Override
  protected void loadDefaults() {
  }
}
