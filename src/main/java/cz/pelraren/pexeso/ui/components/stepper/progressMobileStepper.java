/*
 * Runs a multi-step wizard in one activity whose views are built in code: a horizontal progress
 * bar, a fragment container and a row with back and next buttons. Subclasses supply the ordered
 * fragment classes through init() and the finishing action through onStepperCompleted().
 * showStep() creates a step, swaps it into the container and records mStep; updateButtons() then
 * derives the progress, back visibility and next label from mStep, so it must run after mStep
 * changes.
 */
package cz.pelraren.pexeso.ui.components.stepper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Wizard activity: shows the step fragments from init() one by one under a progress bar, with
 * back and next buttons. Next asks the shown stepperFragment whether it may go on; after the last
 * step onStepperCompleted() runs.
 */
public abstract class progressMobileStepper extends AppCompatActivity {

    /**
     * Views made in code have no layout id, so the container gets this fixed one; the fragment
     * manager finds the shown step by it in onNext and puts a restored fragment back into it.
     */
    private static final int CONTAINER_ID = 0x00ff0001;
    private static final String STATE_STEP = "stepper_step";

    /**
     * Weak, so a finished stepper can still be collected; getContext() then yields null.
     */
    private static WeakReference<progressMobileStepper> current;

    /**
     * Fragment classes in step order; each is created with newInstance(), so it needs an
     * accessible no-argument constructor.
     */
    private List<Class> mSteps;
    private int mStep;
    private ProgressBar mProgress;
    private Button mBack;
    private Button mNext;

    public abstract List<Class> init();

    public abstract void onStepperCompleted();

    /**
     * The stepper shown last, or null.
     */
    public static Context getContext() {
        return current == null ? null : current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(mProgress);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        mBack = new Button(this);
        mBack.setText(R.string.back);
        mBack.setOnClickListener(v -> showStep(mStep - 1));
        mNext = new Button(this);
        mNext.setOnClickListener(v -> onNext());
        buttons.addView(mBack, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(mNext, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);

        // setMax must come before any updateButtons call; with three steps at index 1 the bar
        // shows 2 of 3.
        mSteps = init();
        mProgress.setMax(mSteps.size());
        if (savedInstanceState == null) {
            showStep(0);
        } else {
            // The fragment manager has already re-added the shown step, so only the index and
            // buttons are restored; showStep here would replace that fragment with a fresh
            // instance.
            mStep = savedInstanceState.getInt(STATE_STEP);
            updateButtons();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, mStep);
    }

    private void onNext() {
        Fragment shown = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        // Only a stepperFragment can refuse to move on; any other fragment passes straight
        // through.
        if (shown instanceof stepperFragment && !((stepperFragment) shown).onNextButtonHandler()) {
            return;
        }
        if (mStep + 1 < mSteps.size()) {
            showStep(mStep + 1);
        } else {
            onStepperCompleted();
        }
    }

    private void showStep(int step) {
        // Back on the first step asks for -1, which this guard ignores.
        if (step < 0 || step >= mSteps.size()) {
            return;
        }
        try {
            Fragment fragment = (Fragment) mSteps.get(step).newInstance();
            // commitNow, so the new step is already in the container when onNext looks it up.
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        mStep = step;
        updateButtons();
    }

    private void updateButtons() {
        mProgress.setProgress(mStep + 1);
        mBack.setVisibility(mStep > 0 ? View.VISIBLE : View.INVISIBLE);
        // On the last step next reads "done", and onNext calls onStepperCompleted() instead of
        // advancing.
        mNext.setText(mStep + 1 < mSteps.size() ? R.string.next : R.string.done);
    }
}
