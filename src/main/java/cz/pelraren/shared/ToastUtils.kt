/*
 * Shows a toast at once with a short or long duration. notifyLong takes either ready text or a
 * string resource id, which Toast resolves through the given context.
 */
package cz.pelraren.shared

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {
    fun notifyShort(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun notifyLong(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    fun notifyLong(context: Context, @StringRes text: Int) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
