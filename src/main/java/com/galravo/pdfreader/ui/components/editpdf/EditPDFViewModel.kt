/*
 * Keeps the open document core, the screen state and a write-back Uri in a ViewModel, and frees
 * the core when it is cleared.
 */
package com.galravo.pdfreader.ui.components.editpdf

import android.net.Uri

import androidx.lifecycle.ViewModel

import com.artifex.mupdfdemo.MuPDFCore
import com.galravo.pdfreader.utils.logIt

import javax.inject.Inject

class EditPDFViewModel @Inject constructor() : ViewModel() {
    var core: MuPDFCore? = null
    lateinit var state: EditPDFScreenState

    var writeBackToUri: Uri? = null
    override fun onCleared() {
        super.onCleared()
        try{
            core?.onDestroy()
            // Cleared so no later read reaches the destroyed core.
            core = null
        }catch (e:Exception){e.logIt()}
    }
}
