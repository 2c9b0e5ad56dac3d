/*
 * Dialog that shows the device's licence details in Compose and lets the user start a licence
 * sync. Callers open it through show, which puts the app type and version name into the arguments.
 * onCreateView reads them back and passes the view model's values and callbacks to
 * LicenseDialogScreen.
 */
package cz.pelraren.shared.main.license

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.accompanist.appcompattheme.AppCompatTheme
import cz.pelraren.shared.AppType
import cz.pelraren.shared.main.license.ui.LicenseDialogScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(DialogFragment::class)
class LicenseDialogFragment : Hilt_LicenseDialogFragment() {
    companion object {
        const val ARG_APP_TYPE = "app_type"
        const val ARG_VERSION_NAME = "version_name"

        fun show(fragmentManager: FragmentManager, appType: String, versionName: String) {
            // Committing the dialog after the state is saved would throw an exception, so the
            // request is dropped quietly instead.
            if (fragmentManager.isStateSaved) return
            LicenseDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_APP_TYPE, appType)
                    putString(ARG_VERSION_NAME, versionName)
                }
            }.show(fragmentManager, "LicenseDialogFragment")
        }
    }

    /**
     * Tied to this fragment, so it survives configuration changes, and its sync keeps running
     * across them.
     */
    private val viewModel: LicenseDialogViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing argument falls back to GASTRO. A string that names no AppType constant makes
        // valueOf throw.
        val appType = AppType.valueOf(arguments?.getString(ARG_APP_TYPE) ?: "GASTRO")
        val versionName = arguments?.getString(ARG_VERSION_NAME) ?: "?"

        return ComposeView(requireContext()).apply {
            setContent {
                // The sync lambda calls requireContext when the user taps, not when the view is
                // built.
                AppCompatTheme {
                    LicenseDialogScreen(
                        licenseKey = viewModel.licenseKey ?: "",
                        androidId = viewModel.getAndroidId(requireContext()),
                        registrationDay = viewModel.licenseRegistrationTimestamp,
                        deviceName = viewModel.deviceName,
                        sync = { viewModel.sync(requireContext(), appType, versionName) },
                        dismiss = ::dismiss,
                    )
                }
            }
        }
    }
}
