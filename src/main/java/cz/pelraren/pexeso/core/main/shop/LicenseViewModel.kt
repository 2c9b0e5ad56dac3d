/*
 * ViewModel whose only method writes a fixed entry to Logger.
 */
package cz.pelraren.pexeso.core.main.shop

import androidx.lifecycle.ViewModel

import cz.pelraren.shared.Logger

import javax.inject.Inject

class LicenseViewModel @Inject constructor() : ViewModel()
{
    fun test()
    {
        Logger.log("xxx", "test")
    }
}
