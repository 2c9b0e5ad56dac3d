/*
 * Shows a full-screen white menu with three fixed-width buttons. Expire Trial and Close call the
 * caller's lambdas directly, while the log button only sets local state that opens
 * SecretLogDialogScreen. That dialog receives the shared result state and send callback.
 * Dismissing it first hides it and then calls cancel. A preview supplies a loading result and
 * empty callbacks.
 */
package cz.pelraren.shared.main.secret.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.pelraren.shared.repo.Result

@Composable
fun SecretScreen(
    result:State<Result<String>?>,
    expireTrial:() -> Unit,
    send:(Boolean) -> Unit,
    cancel:() -> Unit,
    close: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // remember keeps the flag across recompositions; without it each recomposition would reset
        // it to false and the dialog would close at once.
        val openDialog = remember { mutableStateOf(false) }

        Text("Secret menu")
        Button(onClick = { expireTrial() },modifier = Modifier.width(256.dp)) {
            Text("Expire Trial")
        }
        Button(onClick = {
            openDialog.value = true
        },modifier = Modifier.width(256.dp)) {
            Text("Send log to firebase")
        }
        Button(onClick = { close() },modifier = Modifier.width(256.dp)) {
            Text("Close")
        }
        if (openDialog.value) {
            // The flag is cleared before cancel runs, so the dialog leaves composition whatever
            // cancel does.
            SecretLogDialogScreen(result,send)  { openDialog.value = false
                cancel()}
        }
    }
}

@Preview
@Composable
fun SecretScreenPreview() {
    // A MutableState satisfies the State parameter, so the preview needs no real repository.
    val result = remember { mutableStateOf(Result.loading<String>()) }

    SecretScreen(
        result = result,
        expireTrial = {},
        send = {},
        cancel = {},
        close = {}
    )
}
