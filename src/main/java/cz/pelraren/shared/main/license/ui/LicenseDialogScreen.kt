/*
 * Shows license details as a dialog body: a rounded surface holds a scrollable column with a
 * title, four label-value rows (key, device id, registration day, device name) and a button that
 * calls dismiss. Values arrive as ready-made strings, and the only state kept here is the scroll
 * position. A preview renders it with sample strings and no-op callbacks.
 */
package cz.pelraren.shared.main.license.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.pelraren.shared.R

/**
 * Prints each value string exactly as passed, with no formatting or validation, so callers must
 * supply display-ready text.
 */
@Composable
fun LicenseDialogScreen(
    licenseKey: String,
    androidId: String,
    registrationDay: String,
    deviceName: String,
    sync: () -> Unit,
    dismiss: () -> Unit,
) {
    Surface(shape = RoundedCornerShape(16.dp)) {
        Box(contentAlignment = Alignment.Center) {
            // verticalScroll keeps all rows and the button reachable when the content is taller
            // than the space given to the dialog, and the remembered state keeps the scroll offset
            // across recompositions.
            Column(
                Modifier
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(stringResource(R.string.license_dialog_title), style = MaterialTheme.typography.h5)
                // Label and value each get weight 1f, so each takes half the row width, and a long
                // value wraps within its half.
                Row {
                    Text(stringResource(R.string.license_dialog_key), Modifier.fillMaxWidth().weight(1f))
                    Text(licenseKey, Modifier.fillMaxWidth().weight(1f))
                }
                Row {
                    Text(stringResource(R.string.license_dialog_android_id), Modifier.fillMaxWidth().weight(1f))
                    Text(androidId, Modifier.fillMaxWidth().weight(1f))
                }
                Row {
                    Text(stringResource(R.string.license_dialog_registration), Modifier.fillMaxWidth().weight(1f))
                    Text(registrationDay, Modifier.fillMaxWidth().weight(1f))
                }
                Row {
                    Text(stringResource(R.string.license_dialog_device), Modifier.fillMaxWidth().weight(1f))
                    Text(deviceName, Modifier.fillMaxWidth().weight(1f))
                }
                Row {
                    // As the only weighted child in its row, the button spans the full width, less
                    // its 8dp padding.
                    Button(
                        onClick = { dismiss() },
                        Modifier
                            .fillMaxWidth()
                            .padding(8.dp)
                            .weight(1f)
                    ) {
                        Text("Dismiss")
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun LicenseDialogScreenPreview() {
    // Fixed sample strings and empty lambdas, used only for the IDE preview.
    LicenseDialogScreen("license", "id", "01. 01. 2024", "Samsung", {}, {})
}
