/*
 * Base class for grid-based dialog screens: it inflates a right-pane layout, wraps its grid area
 * in a HierarchyOfButtons and, once the view is attached, draws the dialog background, lets the
 * subclass add its buttons through loadAlways and add, then redraws once. Subclasses supply the
 * dialog size in raster cells. Button clicks are routed either to ActionProcessor or to the
 * hosting PexesoActivity, depending on mIsInSettings.
 */
package cz.pelraren.pexeso.ui.base;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.ActionProcessor;
import cz.pelraren.pexeso.ui.listener.view.DialogListener;
import cz.pelraren.pexeso.ui.listener.view.HierarchyListener;
import cz.pelraren.pexeso.ui.view.HierarchyOfButtons;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.GridCoordsView;
import cz.pelraren.pexeso.ui.view.helper.PointO;

import java.util.List;

public abstract class PexesoDialogBaseFragment extends BaseFragment implements HierarchyListener, DialogListener {

    private static final Point sOffset = new Point(0, 0);

    private GridCoordsView mViewGroupOfGridCoords;
    protected HierarchyOfButtons mHierarchyOfButtons;
    private ViewGroup mRightPaneLayout;
    protected boolean mIsInSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rightPane = (ViewGroup) inflater.inflate(R.layout.fragment_right_pane, container, false);
        // With attachToRoot true, inflate returns the parent passed in, so grid is rightPane
        // itself and the whole pane is what gets returned.
        ViewGroup grid = (ViewGroup) inflater.inflate(R.layout.view_grid_layout, rightPane, true);
        mViewGroupOfGridCoords = (GridCoordsView) rightPane.findViewById(R.id.rasterView);
        mRightPaneLayout = (ViewGroup) rightPane.findViewById(R.id.rightPaneLayout);
        mHierarchyOfButtons = new HierarchyOfButtons((ViewGroup) rightPane.findViewById(R.id.gridPlace), this, getClass());
        // Rendering is deferred via post so it runs on the UI thread after onCreateView returns
        // and the view is attached.
        mRightPaneLayout.post(new Runnable() {
            @Override
            public void run() {
                onLoaded();
            }
        });
        return grid;
    }

    public PexesoActivity getPexesoActivity() {
        return (PexesoActivity) getActivity();
    }

    private void onLoaded() {
        renderPexesoScreen();
    }

    public void add(final PexesoButton pexesoButton) {
        // Dragging is turned off so dialog buttons keep their raster positions.
        pexesoButton.getStyle().setCoords(PointO.add(sOffset, pexesoButton.getStyle().getCoords()));
        pexesoButton.getStyle().setCanDrag(false);
        mHierarchyOfButtons.add(pexesoButton);
    }

    private void renderPexesoScreen() {
        // Order matters: the background is added before the subclass's buttons, and redraw runs
        // once after all of them are in the hierarchy.
        mHierarchyOfButtons.addDialogBackground(getSizeOfDialog());
        loadAlways();
        mHierarchyOfButtons.redraw();
    }


    /**
     * Velikost dialogu v rastrech
     */
    public abstract Point getSizeOfDialog();

    /**
     * Metoda pro načtení tlačítek a listeneru
     */
    protected abstract void loadAlways();

    @Override
    public void setVisibilityOfCoords(final boolean isVisible) {
        // GONE, not INVISIBLE, so the coordinate overlay takes no layout space when hidden.
        mViewGroupOfGridCoords.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resize celé view podle velikosti obdélníka
     * @param viewGroupOfDialog - celé view rozložení dialogu
     */
    protected void resize(final View viewGroupOfDialog) {
        // Only the width is set, from cells times raster cell width; for example 6 columns with an
        // 80 px raster gives 480 px.
        viewGroupOfDialog.getLayoutParams().width = getSizeOfDialog().x * Coordinator.i().getRaster().x;
    }

    @Override
    public void onClick(final PexesoButton pexesoButton) {
        // In settings the button's own action is run directly; otherwise the activity decides what
        // the button does.
        if(mIsInSettings) {
            ActionProcessor.process(getActivity(), pexesoButton.getStyle().getAction());
        } else {
            getPexesoActivity().processAction(pexesoButton);
        }

    }

    /**
     * Both configChanged overloads do nothing here; subclasses override them to react.
     */
    @Override
    public void configChanged(final List<PexesoButton> backSerialize) {

    }

    @Override
    public void configChanged(final List<PexesoButton> backSerialize, final boolean calledFromCancelButton) {

    }

}
