/*
 * Shows a two-tab dialog for editing one User: personal details on one tab, and a role spinner
 * with permission checkboxes on the other. newInstance packs the user into the fragment arguments,
 * onCreate unpacks it, and onCreateDialog binds the views, fills them from the user and wires the
 * callbacks. Picking a role overwrites the checkboxes with a preset. Confirming validates the
 * password, name and access code, copies the form back into the same User object and passes it to
 * the listener. Several checks require that another stored user keeps the user-editing permission,
 * bit 10.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.account.AccountUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.ClientDatasDialog;
import cz.pelraren.pexeso.ui.fragment.settings.database.UserSettingsFragment;
import cz.pelraren.shared.StringUtils;

import java.util.List;

public class UserEditDialog extends DialogFragment {

    /**
     * Key under which newInstance stores the user in the argument bundle; TAG holds the same
     * simple class name.
     */
    public static String ARGUMENT = UserEditDialog.class.getSimpleName();
    public static String TAG = UserEditDialog.class.getSimpleName();
    /**
     * Static, so it holds the most recently built dialog across all instances of this fragment.
     */
    private static MaterialDialog matdit;
    /**
     * Receives the confirmed user from the positive button; assigned in onCreate.
     */
    UserDialogLisener mListener;
    /**
     * Static flag set by newInstance; when true, onCreateDialog applies the shift-leader preset
     * through firstRender. Because it is static, the value from the latest newInstance call
     * applies to any instance that builds its dialog afterwards.
     */
    static boolean newUserfirst;
    /**
     * Swallows the first role-spinner callback when the user already has a password, so a role
     * preset does not replace the stored permissions; onCreateDialog clears it up front for users
     * without a password.
     */
    boolean first = true;

    /**
     * Sets the user directly; onCreate replaces it from the arguments when they contain ARGUMENT.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The User being edited; the positive button writes the form back into this same object before
     * passing it to the listener.
     */
    User user;
    private View dialogView;private AppCompatCheckBox mCheckEditUIMap; private AppCompatCheckBox mCheckDiscountWhilePay;private AppCompatCheckBox mCheckPrintLastBill;
    private AppCompatCheckBox mCheckChoosePrinter;private AppCompatCheckBox mCheckStorno;private AppCompatCheckBox mCheckDeleteAllData;private AppCompatCheckBox mCheckShowAllStats;private AppCompatCheckBox mCheckEndShift;private AppCompatCheckBox mCheckStartShift;
    private AppCompatCheckBox mCheckShowCurrentStats;private AppCompatCheckBox mCheckStorage;private AppCompatCheckBox vatPayer;private AppCompatSpinner mRoleSpinner;private AppCompatCheckBox mCheckPriceListEdit;private AppCompatCheckBox mCheckPriceListShow;private AppCompatCheckBox mCheckBoxPersonal;private AppCompatCheckBox mCheckEditUsers;

    /**
     * The user goes into the arguments as a Parcelable, but empty is kept only in the static
     * newUserfirst, not in the bundle.
     */
    public static UserEditDialog newInstance( User user, boolean empty) {
        UserEditDialog frag = new UserEditDialog();
        Bundle args = new Bundle();
        newUserfirst = empty;

        args.putParcelable(ARGUMENT, user);
        frag.setArguments(args);
        return frag;}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) keeps this fragment instance, and with it the user and listener
        // fields, across configuration changes; onDestroyView relies on it.
        setCancelable(true);
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        try {
            // The listener is a newly constructed UserSettingsFragment, not the target fragment or
            // the hosting activity.
            mListener = new UserSettingsFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString() + " must implement " +
                    ClientDatasDialog.ClientDatasDialogListener.class.getName());
        }
    }

    private void handleArguments(Bundle args) {
        if (args.containsKey(ARGUMENT)) {
            // If the key is absent, user keeps whatever setUser gave it.
            user = getArguments().getParcelable(ARGUMENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touching outside the dialog dismisses it, in line with setCancelable(true) in
            // onCreate.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from 14, Holo from 11, and the plain dialog
     * theme below that. The light flag selects the light variant in the first two cases; it is
     * only called with true here.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= 14)
            return light? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
            else if (Build.VERSION.SDK_INT >= 11)
            return light? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
            else
            return android.R.style.Theme_Dialog;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed context is used for the dialog builder and the role adapter, while the layout
        // is inflated with the activity's own inflater.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme(true));
        Dialog dialog = null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_user_tabs, null);
        final TabHost tabHost = dialogView.findViewById(R.id.tabhost);
        // setup() must run before addTab because this TabHost comes from an inflated layout rather
        // than a TabActivity.
        tabHost.setup();
        TabHost.TabSpec mSpec = tabHost.newTabSpec("one");
        mSpec.setContent(R.id.dialog_user_tab_personal);
        mSpec.setIndicator(getString(R.string.personal_tab));
        tabHost.addTab(mSpec);
        mSpec = tabHost.newTabSpec("two");
        mSpec.setContent(R.id.dialog_user_tab_prava);
        mSpec.setIndicator(getString(R.string.rights));
        tabHost.addTab(mSpec);

        mRoleSpinner = dialogView.findViewById(R.id.role);
        // Spinner positions follow the roles array order, and the code maps 0 to WAITER, 1 to
        // SHIFT_LEADER and 2 to OWNER here and in renderDefaultValues.
        ArrayAdapter<CharSequence> roleAdapter = ArrayAdapter.createFromResource(contextThemeWrapper,
                R.array.roles, android.R.layout.simple_spinner_item);
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRoleSpinner.setAdapter(roleAdapter);
         mCheckStorno = dialogView.findViewById(R.id.perm_counter_storno);
        mCheckStorage = dialogView.findViewById(R.id.perm_settings_storage_checke);
        mCheckPriceListShow = dialogView.findViewById(R.id.perm_pricelist_show_check);
        mCheckPriceListEdit = dialogView.findViewById(R.id.perm_pricelist_edit_check);
        mCheckStartShift = dialogView.findViewById(R.id.perm_shift_start_check);
        mCheckEndShift = dialogView.findViewById(R.id.perm_shift_end_check);
        mCheckShowCurrentStats = dialogView.findViewById(R.id.perm_shift_stats_display_current_check);
        mCheckShowAllStats = dialogView.findViewById(R.id.perm_shift_stats_display_all_check);
        mCheckBoxPersonal = dialogView.findViewById(R.id.perm_personal_account_check);
        mCheckEditUIMap = dialogView.findViewById(R.id.perm_bill_map_edit_check);
        // In shop mode the map-edit checkbox gets the editUI label, but it still drives permission
        // bit 0.
        if(PrefUtils.isShop()) mCheckEditUIMap.setText(App.getStr(R.string.editUI));
        mCheckChoosePrinter = dialogView.findViewById(R.id.perm_settings_chose_printer_check);
        mCheckPrintLastBill = dialogView.findViewById(R.id.perm_counter_print_last_check);
        mCheckDiscountWhilePay = dialogView.findViewById(R.id.perm_counter_pay_discount_check);
        mCheckEditUsers = dialogView.findViewById(R.id.perm_settings_edit_users_check);
        mCheckDeleteAllData = dialogView.findViewById(R.id.perm_settings_delete_all);
        vatPayer = dialogView.findViewById(R.id.vatpayr);

        LinearLayoutCompat cenik = dialogView.findViewById(R.id.cenik);
        LinearLayoutCompat smena = dialogView.findViewById(R.id.smena);
        LinearLayoutCompat kasa = dialogView.findViewById(R.id.kasa);
        LinearLayoutCompat map = dialogView.findViewById(R.id.map);
        LinearLayoutCompat settings = dialogView.findViewById(R.id.settings);

        // In basic mode the price list and map sections and several checkboxes are hidden; the
        // hidden boxes still hold values, and resolvePermissions and the positive button still
        // save them.
        if(PrefUtils.isBasic()) {
            cenik.setVisibility(View.GONE);
            map.setVisibility(View.GONE);
        }
        if(PrefUtils.isBasic()) {
            mCheckStorage.setVisibility(View.GONE);
            mCheckPriceListShow.setVisibility(View.GONE);
            mCheckPriceListEdit.setVisibility(View.GONE);
            mCheckStartShift.setVisibility(View.GONE);
            mCheckEndShift.setVisibility(View.GONE);
            mCheckEditUIMap.setVisibility(View.GONE);

            mCheckShowCurrentStats.setVisibility(View.GONE);
            if(mCheckBoxPersonal!=null)mCheckBoxPersonal.setVisibility(View.GONE);

        }

        // Selecting the stored role here makes the spinner fire onItemSelected once after layout,
        // even though the listener is attached afterwards; the first flag decides whether that
        // callback applies a preset.
        renderDefaultValues(user, true);

        // A user with no stored password (null or empty) gets the role preset from that first
        // callback, while a user with a password keeps the stored checkboxes.
        if(user.getEncryptedPassword()==null|| user.getEncryptedPassword().equals("") )  first = false;
        mRoleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first callback is consumed; every later selection applies a preset.
                if(first){first = false;
                return;}
                switch (position) {
                    case 0:
                    // The check runs before resetAllCheckboxes, so a still-checked user-edit box
                    // makes haveSomebodyEditPermision return true. When it returns false, the
                    // toast shows and the checkboxes and role stay unchanged, although the spinner
                    // keeps the new position.
                    if (user != null) { if (!haveSomebodyEditPermision(user)) {
                        Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
                        return;
                    }
                    }
                        // Waiter preset: after the reset, only price list display and shift start
                        // and end are on. Personal account and storno are set off explicitly;
                        // storno needs this because resetAllCheckboxes does not touch it.
                        resetAllCheckboxes();
                        user.setRole(User.UserRole.WAITER);
                        mCheckStorage.setChecked(false);
                        mCheckPriceListShow.setChecked(true);
                        mCheckStartShift.setChecked(true);
                        mCheckEndShift.setChecked(true);
                        mCheckBoxPersonal.setChecked(false);
                        mCheckStorno.setChecked(false);
                        break;

                    case 1:
                    if (user != null) { if (!haveSomebodyEditPermision(user)) {
                        Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
                        return;
                    }
                    }
                        resetAllCheckboxes();
                        // Shift-leader preset: every permission except all-stats display,
                        // last-bill printing, user editing and data deletion, with storno switched
                        // on.
                        user.setRole(User.UserRole.SHIFT_LEADER);
                        mCheckStorage.setChecked(true);
                        mCheckPriceListShow.setChecked(true);
                        mCheckPriceListEdit.setChecked(true);
                        mCheckStartShift.setChecked(true);
                        mCheckEndShift.setChecked(true);
                        mCheckShowCurrentStats.setChecked(true);
                        mCheckEditUIMap.setChecked(true);
                        mCheckChoosePrinter.setChecked(true);
                        mCheckDiscountWhilePay.setChecked(true);
                        mCheckBoxPersonal.setChecked(true);
                        mCheckStorno.setChecked(true);
                        break;

                    case 2:
                        // The owner choice runs no permission check and turns on every box that
                        // resetAllCheckboxes clears; storno keeps its current state.
                        resetAllCheckboxes();
                        user.setRole(User.UserRole.OWNER);
                        //default to all permissions
                        mCheckStorage.setChecked(true);
                        mCheckPriceListShow.setChecked(true);
                        mCheckPriceListEdit.setChecked(true);
                        mCheckStartShift.setChecked(true);
                        mCheckEndShift.setChecked(true);
                        mCheckShowCurrentStats.setChecked(true);
                        mCheckShowAllStats.setChecked(true);
                        mCheckEditUIMap.setChecked(true);
                        mCheckChoosePrinter.setChecked(true);
                        mCheckPrintLastBill.setChecked(true);
                        mCheckDiscountWhilePay.setChecked(true);
                        mCheckEditUsers.setChecked(true);
                        mCheckBoxPersonal.setChecked(true);
                        mCheckDeleteAllData.setChecked(true);
                        break;
                }}

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        final EditText userName = dialogView.findViewById(R.id.userName);
        if (user.getName() != null)userName.setText(user.getName());
        final EditText userPassword = dialogView.findViewById(R.id.userPassword);
        // While the user types, the watcher looks up an existing user with the typed password; the
        // lambda returns that user's name, or null when none matches.
        userPassword.addTextChangedListener(StringUtils.INSTANCE.getExistingPasswordTextWatcher(getActivity(), (password) -> {
            final User existingUser = AppCache.UserHandler.verifyPassword(password);
            if (existingUser == null) return null;
            else return existingUser.getName();
        }));

        final EditText userAddress = dialogView.findViewById(R.id.userAddress);
        if (user.getAddress() != null)userAddress.setText(user.getAddress());


        final EditText userGSM = dialogView.findViewById(R.id.userGSM);
        if (user.getGsm() != null)     userGSM.setText(user.getGsm());

        final EditText userEmail = dialogView.findViewById(R.id.userEmail);
        if (user.getEmail() != null)   userEmail.setText(user.getEmail());

        final EditText userNote = dialogView.findViewById(R.id.userNote);
        if (user.getNote() != null)   userNote.setText(user.getNote());
        userNote.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final EditText userBussinessId = dialogView.findViewById(R.id.userIco);
        if (user.getIco() != null)     userBussinessId.setText(user.getIco());


        final EditText cardCode = dialogView.findViewById(R.id.cardCode);
        // An empty code or the value -1 leaves the field blank.
        if(user.getAccessCode() != null && !user.getAccessCode().isEmpty() && !user.getAccessCode().equals("-1")) cardCode.setText(user.getAccessCode());

        // The VAT checkbox is hidden but takes the app-wide VAT setting, and the positive button
        // saves that value into the user.
        vatPayer.setVisibility(View.GONE);
        vatPayer.setChecked(PrefUtils.isVatPayer());


        AppCompatCheckBox tutorial = dialogView.findViewById(R.id.tutorial);
        if (user.isTutorial()) tutorial.setChecked(true);
        AppCompatCheckBox useHints = dialogView.findViewById(R.id.useHints);
        if (user.useHints()) useHints.setChecked(true);
        // Captured before any edit, so the positive button can tell an existing password from none
        // and restore it when the field stays empty.
        final String originalUserPassword = user.getEncryptedPassword();
         // For a new user this applies the shift-leader preset after renderDefaultValues,
         // overriding the stored permissions.
         if (newUserfirst) firstRender();
        // autoDismiss(false) keeps the dialog open when a check below fails and returns early. The
        // positive path passes the dialog to the listener without dismissing it here, and the
        // negative button dismisses it itself.
        builder.title(R.string.perm_settings_edit_users).customView(dialogView, false).autoDismiss(false).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                final String pw = userPassword.getText().toString();
                                    // A user without a password must set one of at least
                                    // MIN_PASSWORD_LENGTH characters (for example, "ab" is
                                    // rejected and "abc" accepted) that no other user already has;
                                    // it is then encrypted and stored.
                                    if(originalUserPassword==null){
                        if (pw.isEmpty() || pw.length() < MIN_PASSWORD_LENGTH) {
                            Toast.makeText(App.getContext(), R.string.settings_user_error_password, Toast.LENGTH_SHORT).show();
                            return;
                        }else {

                            // verifyNewPassword returns the user who already holds this password,
                            // or null; the message shows that user's name and the typed password.
                            final User existingUser = StringUtils.INSTANCE.verifyNewPassword(pw, AppCache.UserHandler::iIsDB);
                            if (existingUser != null) {
                                Toast.makeText(App.getContext(), String.format(App.getStr(R.string.error_user_with_same_password), existingUser.getName(), pw), Toast.LENGTH_LONG).show();
                                return;
                            }
                            user.setEncryptedPassword(AccountUtils.encryptPassword(userPassword.getText().toString()));
                        }

                    }
                     else{
                    // an empty field keeps the current password
                    if(pw.isEmpty()){
                        user.setEncryptedPassword(originalUserPassword);
                    }else{
                        // A new password for an existing user goes through the same length and
                        // uniqueness checks as a first password.
                        if (pw.length() < MIN_PASSWORD_LENGTH) {
                            Toast.makeText(App.getContext(), R.string.settings_user_error_password, Toast.LENGTH_SHORT).show();
                            return;
                        }else {

                            final User existingUser = StringUtils.INSTANCE.verifyNewPassword(pw, AppCache.UserHandler::iIsDB);
                            if (existingUser != null) {
                                Toast.makeText(App.getContext(), String.format(App.getStr(R.string.error_user_with_same_password), existingUser.getName(), pw), Toast.LENGTH_LONG).show();
                                return;
                            }
                            user.setEncryptedPassword(AccountUtils.encryptPassword(userPassword.getText().toString()));
                        }


                         }}


                // The password is checked before the name, so when both are wrong only the
                // password toast shows; a failed name check leaves any newly encrypted password
                // already set on the user object.
                if (userName.getText().toString().isEmpty()) {
                    Toast.makeText(App.getContext(), R.string.error_empty_user_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The access code must not belong to another user; verifyAccessCode also receives
                // the edited user, and a non-null result blocks the save.
                final User existingUserAccess = AppStorage.UserHandler.verifyAccessCode(cardCode.getText().toString(), user);
                if (existingUserAccess != null) {
                    Toast.makeText(App.getContext(), R.string.access_code_is_used, Toast.LENGTH_SHORT).show();
                    return;
                }
                // All checks that can stop the save are done; from here the form is copied into
                // the user and the listener is always called.
                user.setAccessCode(cardCode.getText().toString());
                user.setAddress(userAddress.getText().toString());
                user.setName(userName.getText().toString());
                user.setGsm(userGSM.getText().toString());
                user.setEmail(userEmail.getText().toString());
                user.setNote(userNote.getText().toString());
                user.setTutorial(tutorial.isChecked());
                user.setUseHints(useHints.isChecked());

                user.setStorno(mCheckStorno.isChecked());
                // The storno box is disabled after its value is saved, when the logged-in user
                // lacks storno rights, so this only affects the dialog while it stays open.
                if (!PrefUtils.getLoggedUser().isStorno()) mCheckStorno.setEnabled(false);
                user.setIco(userBussinessId.getText().toString());
                // A failure when setting the VAT flag is printed and ignored, so the save
                // continues.
                try {
                    user.setVatPayer(vatPayer.isChecked());
                }catch (Exception e){e.printStackTrace();}
                user.setStorage(mCheckStorage.isChecked());
                // Writes permission bits 0 to 11 from the checkboxes; bit 10 may keep its old
                // value, as resolvePermissions decides.
                resolvePermissions(user);
                user.setPersonal(mCheckBoxPersonal.isChecked());

                // When the edited record is the logged-in user, the stored logged-in user is
                // replaced with this edited object.
                if(user.getId() == PrefUtils.getLoggedUser().getId()) PrefUtils.setLoggedUser(user);


                mListener.onPositiveUserDialog(dialog, user);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        // The cast depends on builder.build() returning a MaterialDialog.
        dialog = builder.build();
        matdit = (MaterialDialog) dialog;

        return dialog;
    }

    /**
     * Applies the same shift-leader preset as choosing position 1 in the spinner, without moving
     * the spinner; the same edit-permission check can block it.
     */
    private void firstRender()     {
        if (user != null) { if (!haveSomebodyEditPermision(user)) {
            Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
            return;
        }
        }
        resetAllCheckboxes();
        user.setRole(User.UserRole.SHIFT_LEADER);
        mCheckStorage.setChecked(true);
        mCheckPriceListShow.setChecked(true);
        mCheckPriceListEdit.setChecked(true);
        mCheckStartShift.setChecked(true);
        mCheckEndShift.setChecked(true);
        mCheckShowCurrentStats.setChecked(true);
        mCheckEditUIMap.setChecked(true);
        mCheckChoosePrinter.setChecked(true);
        mCheckDiscountWhilePay.setChecked(true);
        mCheckBoxPersonal.setChecked(true);
        mCheckStorno.setChecked(true);
    }

    /**
     * Fills the spinner and checkboxes from the user; shouldRole is always true here. Any
     * exception in the role switch, such as a null role, is swallowed and leaves the spinner at
     * its default position.
     */
    private void renderDefaultValues(final User user, final boolean shouldRole) {

            try {
                if (shouldRole) {
                    switch (user.getRole()) {
                        case WAITER:
                            mRoleSpinner.setSelection(0);
                            break;
                        case SHIFT_LEADER:
                            mRoleSpinner.setSelection(1);
                            break;
                        case OWNER:
                            mRoleSpinner.setSelection(2);
                            break;
                    }
                }
            } catch (Exception e) { }
            // permission bit indices
            mCheckPriceListShow.setChecked(user.getPerm(1));
            mCheckPriceListEdit.setChecked(user.getPerm(2));

            mCheckStartShift.setChecked(user.getPerm(3));
            mCheckEndShift.setChecked(user.getPerm(4));
            mCheckShowCurrentStats.setChecked(user.getPerm(5));
            mCheckShowAllStats.setChecked(user.getPerm(6));

            // Index mapping used here and in resolvePermissions: 0 is map or UI edit, 1 and 2 are
            // price list show and edit, 3 and 4 are shift start and end, 5 and 6 are current and
            // all stats, 7 is printer, 8 is last bill, 9 is discount at payment, 10 is user
            // editing and 11 is data deletion. Storage, personal account and storno are separate
            // flags.
            mCheckEditUIMap.setChecked(user.getPerm(0));
            mCheckChoosePrinter.setChecked(user.getPerm(7));
            mCheckPrintLastBill.setChecked(user.getPerm(8));
            mCheckDiscountWhilePay.setChecked(user.getPerm(9));
            mCheckEditUsers.setChecked(user.getPerm(10));
            mCheckDeleteAllData.setChecked(user.getPerm(11));
            mCheckStorage.setChecked(user.isStorage());
            mCheckBoxPersonal.setChecked(user.isPersonal());
            mCheckStorno.setChecked(user.isStorno());


    }

    /**
     * Uses the same indices as renderDefaultValues. Bit 10 is written last and only when
     * haveSomebodyEditPermision allows it; otherwise a toast shows and bit 10 keeps its previous
     * value, while the other bits have already been written.
     */
    private void resolvePermissions(final User user) {
        user.setPermission(1, mCheckPriceListShow.isChecked());
        user.setPermission(2, mCheckPriceListEdit.isChecked());
        user.setPermission(3, mCheckStartShift.isChecked());
        user.setPermission(4, mCheckEndShift.isChecked());
        user.setPermission(5, mCheckShowCurrentStats.isChecked());
        user.setPermission(6, mCheckShowAllStats.isChecked());
        user.setPermission(0, mCheckEditUIMap.isChecked());
        user.setPermission(7, mCheckChoosePrinter.isChecked());
        user.setPermission(8, mCheckPrintLastBill.isChecked());
        user.setPermission(9, mCheckDiscountWhilePay.isChecked());
        user.setPermission(11, mCheckDeleteAllData.isChecked());
        user.setStorage( mCheckStorage.isChecked());
        user.setPersonal(mCheckBoxPersonal.isChecked());
        // the user-edit permission may only change while another user still holds it
        if(!haveSomebodyEditPermision(user)){Toast.makeText(App.getContext(), R.string.it_notpossible_reset, Toast.LENGTH_LONG).show();
         return;}
        user.setPermission(10, mCheckEditUsers.isChecked());

    }

    /**
     * Returns true when the user-edit permission of this user may change. An id of 0 or a failing
     * getId returns true at once, and so does a checked user-edit box. Otherwise it reads all
     * stored users: a null list or exactly one stored user gives false, and any other user holding
     * bit 10 gives true. Example: users 1, 2 and 3, where only 1 and 2 hold bit 10; editing user 1
     * with the box unchecked finds user 2 and returns true, but if only user 1 held the bit the
     * result would be false.
     */
    public boolean haveSomebodyEditPermision(final User user) {
        int userID;
        try {userID =user.getId();               }  catch (Exception e){userID =0;}
         if(userID ==0)return true;
        // Before onCreateDialog binds the views the box is null, and the exception is caught, so
        // the method goes on to the stored users.
        try {if(mCheckEditUsers.isChecked())     return true;}catch (Exception e){}


        List<User> list = AppStorage.UserHandler.getAll();
        if(list!=null){
            if(list.size()==1)return false;
            for (User user1 :list
                 ) { if(user1.getPerm(10)){
                // Ids are compared with the parameter user, not with the field.
                if(user1.getId() != user.getId()) return true;
            }

            }}
        return false;
    }

    /**
     * Clears the permission checkboxes before a role preset; the storno and VAT boxes are left as
     * they are.
     */
    private void resetAllCheckboxes() {
        mCheckStorage.setChecked(false);
        mCheckPriceListShow.setChecked(false);
        mCheckPriceListEdit.setChecked(false);
        mCheckStartShift.setChecked(false);
        mCheckEndShift.setChecked(false);
        mCheckShowCurrentStats.setChecked(false);
        mCheckShowAllStats.setChecked(false);
        mCheckEditUIMap.setChecked(false);
        mCheckChoosePrinter.setChecked(false);
        mCheckPrintLastBill.setChecked(false);
        mCheckDiscountWhilePay.setChecked(false);
        mCheckEditUsers.setChecked(false);
        mCheckBoxPersonal.setChecked(false);
        mCheckDeleteAllData.setChecked(false);
    }


    /**
     * Implemented by whatever receives the confirmed user; it is called with the still-open dialog
     * and the updated User.
     */
    public static interface UserDialogLisener {

        // called when the user dialog is confirmed
        public void onPositiveUserDialog(MaterialDialog dialog, User user);
    }
    /**
     * Minimum of 3 characters, applied to both first and changed passwords.
     */
    private static final int MIN_PASSWORD_LENGTH = 3;


}
