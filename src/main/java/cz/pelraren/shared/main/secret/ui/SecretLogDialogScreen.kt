/*
 * Shows a modal dialog that asks whether to send logs and whether to also save them to external
 * storage. The caller owns the result state and the two callbacks, and it decides when the dialog
 * goes away. While the result's status is LOADING, a spinner takes the place of the Send button.
 * The checkbox choice lives only in this composable and is handed to send when Send is clicked.
 */
package cz.pelraren.shared.main.secret.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.pelraren.shared.repo.Result

@Composable
fun SecretLogDialogScreen(
    result: State<Result<String>?>,
    send: (Boolean) -> Unit,
    cancel: () -> Unit
) {
    // Remembered across recompositions and starts unchecked; it resets if the dialog leaves
    // composition.
    var saveOnExternalStorage by remember { mutableStateOf(false) }

    // A null result, meaning nothing has been sent yet, counts as not in progress, as does any
    // status other than LOADING.
    val inProgress = result.value?.status == Result.Status.LOADING

    // The empty dismiss handler ignores outside taps and back presses, so the dialog stays until
    // the caller stops composing it.
    AlertDialog(
        onDismissRequest = { /*do not dismiss when requested */ },
        buttons = {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {

                // Swapping Send for the spinner blocks repeat sends while loading, and both take
                // weight 1f so Cancel keeps half the row.
                if (inProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .weight(1f)
                            .wrapContentWidth()
                    )
                } else {
                    // Reads the checkbox state at click time, so the latest choice is sent.
                    Button(
                        onClick = {
                            send(saveOnExternalStorage)
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp)
                    ) {
                        Text(text = "Send")
                    }
                }
                // Cancel stays available even while loading.
                Button(
                    onClick = {
                        cancel()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    Text(text = "Cancel")
                }
            }
        },
        title = { },
        text = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { saveOnExternalStorage = !saveOnExternalStorage }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row's click handler and the checkbox both flip the same state, so tapping
                // the label toggles it too.
                Checkbox(
                    checked = saveOnExternalStorage,
                    onCheckedChange = { saveOnExternalStorage = it },
                )
                Text("Save logs to external storage")
            }
        }
    )
}

@Composable
@Preview(showBackground = false)
fun SecretEmailDialogScreenPreview() {
    // Status is not LOADING here, so the preview shows the Send button.
    val state = remember { mutableStateOf(Result.error<String>()) }
    SecretLogDialogScreen(result = state, send = {}, cancel = {})
}
