/*
 * Builds three text fields in code and keeps them in static fields so the activity can still read
 * them when the wizard completes. isPossible() validates all three through RegistrationUtils, and
 * next does nothing until it passes.
 */
package cz.pelraren.pexeso.ui.fragment.install;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.components.stepper.stepperFragment;
import cz.pelraren.shared.RegistrationUtils;

/**
 * Last install step: name, e-mail and phone for the licence registration. InstallStepperActivity
 * reads the fields through the static getters when the wizard completes.
 */
public class LicenceKeyFragment extends stepperFragment {

    public static final String TAG = "LicenceKeyFragment";

    public interface OnLicenceVerifiedListener {
        void RegistrationFragment();

        void VarifyLicence();

        void licenceVerified();
    }

    /**
     * Static, so every onCreateView replaces them with the newest views; they stay null until the
     * first one runs.
     */
    private static EditText jmeno;
    private static EditText email;
    private static EditText tel;

    private OnLicenceVerifiedListener mListener;

    public void setListener(OnLicenceVerifiedListener listener) {
        mListener = listener;
    }

    public static EditText getJmeno() {
        return jmeno;
    }

    public static EditText getEmail() {
        return email;
    }

    public static EditText getTel() {
        return tel;
    }

    /**
     * Whether the form is filled well enough to register; a failed check tells the user why.
     */
    public static boolean isPossible() {
        // Before the view exists there is nothing to check, so next is refused.
        if (jmeno == null || email == null || tel == null) {
            return false;
        }
        // Arguments go as name, phone, email, unlike the field order; a null result means the
        // check failed.
        return RegistrationUtils.registrationFormCheck(jmeno.getContext(), jmeno.getText().toString(),
                tel.getText().toString(), email.getText().toString()) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        jmeno = field(root, R.string.name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field(root, R.string.email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        tel = field(root, R.string.phone, InputType.TYPE_CLASS_PHONE);
        return root;
    }

    /**
     * Appends to root, so the call order sets the on-screen order: name, email, phone.
     */
    private static EditText field(LinearLayout root, int hint, int inputType) {
        EditText editText = new EditText(root.getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        root.addView(editText);
        return editText;
    }

    @Override
    public boolean onNextButtonHandler() {
        // Returning false keeps the user on this step.
        return isPossible();
    }
}
