/*
 * Wraps creation of a SimpleStorage instance tied to an Activity.
 */
package cz.pelraren.pexeso.core.utils

import android.app.Activity

import com.anggrayudi.storage.SimpleStorage

class FileXTool {

    fun getFileX(context : Activity) : SimpleStorage{
        return SimpleStorage(context)
    }
}
