/*
 * Asks for one runtime permission on API 33 and above and calls granted once the user allows it.
 * launch registers the result callback, then either shows a rationale dialog or requests the
 * permission. A denial leads to the rationale dialog again if the system still allows asking, or
 * else to a dialog that opens the app's settings page. Both dialogs share showDialog, and the
 * rationale dialog reuses the launcher that launch registered.
 */
package cz.pelraren.shared

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import javax.inject.Inject

class PermissionManager @Inject constructor() {

    private lateinit var activityResultLauncher: ActivityResultLauncher<String>
    /**
     * Holds the outcome of the latest request, written by the result callback.
     */
    private var hasNotificationPermissionGranted = false

    fun launch(activity: AppCompatActivity,
               permissions: String,
               granted:() -> Unit,
               rationaleDialogTitle: String,
               rationaleDialogMessage: String,
               settingsDialogTitle: String,
               settingsDialogMessage: String) {

        // AndroidX allows registerForActivityResult only before the activity reaches STARTED, so
        // launch has to be called early, such as in onCreate. Each call registers a new launcher
        // and replaces the field.
        activityResultLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            hasNotificationPermissionGranted = isGranted

            if (isGranted) {
                granted()
            } else {
                // Rationale still being allowed means the user can be asked again. Otherwise the
                // denial is treated as final, and only the system settings screen can grant it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions)) {
                    showNotificationPermissionRationale(activity, activityResultLauncher, permissions, rationaleDialogTitle, rationaleDialogMessage)
                } else {
                    showSettingDialog(activity, settingsDialogTitle, settingsDialogMessage)
                }
            }
        }

        // Below API 33, and when the permission is already held, nothing is requested and granted
        // is never called.
        if (SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, permissions) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions)) {
                    showNotificationPermissionRationale(activity, activityResultLauncher, permissions, rationaleDialogTitle, rationaleDialogMessage)
                } else {
                    activityResultLauncher.launch(permissions)
                }
            }
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK runs fn, while Cancel just closes
     * it.
     */
    private fun showDialog(context: Context, title: String, message: String, fn: () -> Unit) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                fn()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showSettingDialog(context: Context, title: String, message: String) {
        showDialog(context, title, message) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            // A "package:" URI with this app's name makes the settings screen open this app's own
            // details page.
            val uri = "package:" + context.packageName
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        }
    }

    private fun showNotificationPermissionRationale(context: Context, launcher: ActivityResultLauncher<String>, permissions: String, title: String, message: String) {
        showDialog(context, title, message) {
            launcher.launch(permissions)
        }
    }
}
