/*
 * Checks registration input in order: name, then phone, then email. The first failure shows a long
 * toast and returns null. If every check passes, it returns the name split into its two parts.
 */
package cz.pelraren.shared

import android.content.Context

object RegistrationUtils {
    @JvmStatic
    fun registrationFormCheck(
        context: Context,
        name: String,
        phone: String,
        email: String
    ): List<String>? {
        // The split happens at the first space only, so "Ann Lee Smith" gives ["Ann", "Lee
        // Smith"], while "Ann" gives one part and fails.
        val names = name.split(" ", limit = 2)
        if (names.size < 2) {
            ToastUtils.notifyLong(context, R.string.fill_firstname_lastname)
            return null
        }
        if (phone == "") {
            ToastUtils.notifyLong(context, R.string.fill_phone)
            return null
        }
        // The email only has to contain both "@" and "." somewhere, so "a.b@c" passes.
        if (!email.contains("@") || !email.contains(".")) {
            ToastUtils.notifyLong(context, R.string.wrong_email)
            return null
        }
        return names
    }
}
