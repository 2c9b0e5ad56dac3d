package cz.pelraren.shared

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

object StringUtils {
    fun getExistingPasswordTextWatcher(
        context: Context,
        getUserName: (String) -> String?,
    ): TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            val user = getUserName.invoke(editable.toString())
            if (user != null) {
                ToastUtils.notifyLong(
                    context,
                    String.format(
                        context.resources.getString(R.string.error_user_with_same_password),
                        user,
                        editable.toString()
                    )
                )
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) { /* unused */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /* unused */
        }
    }

    // Looks up a user by every prefix of the password, starting with a length of three characters
    fun <T> verifyNewPassword(password: String, getUserByPassword: (String) -> T?): T? {
        (2..<password.length).forEach { i ->
            try {
                getUserByPassword
                    .invoke(password.substring(0, i + 1))
                    ?.let { return it }
            } catch (ignored: IndexOutOfBoundsException) {
            }
        }
        return null
    }

}

// Runs the block only for a string that is neither null nor empty
fun String?.whenNotEmpty(block: (String) -> Unit) {
    if (!isNullOrEmpty()) block(this)
}
