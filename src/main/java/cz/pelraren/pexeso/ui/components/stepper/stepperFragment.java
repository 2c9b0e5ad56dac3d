/*
 * Base fragment whose subclasses each decide what happens when next is pressed.
 */
package cz.pelraren.pexeso.ui.components.stepper;

import androidx.fragment.app.Fragment;

public abstract class stepperFragment extends Fragment {

    public abstract boolean onNextButtonHandler();
}
