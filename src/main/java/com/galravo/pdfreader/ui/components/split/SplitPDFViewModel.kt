/*
 * Holds split-screen state, including progress, a busy flag, a mode toggle and the parts list,
 * which Compose observes.
 */
package com.galravo.pdfreader.ui.components.split

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.galravo.pdfreader.activities.SplitPDFActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SplitPDFViewModel @Inject constructor() : ViewModel() {

    var splitProgress by mutableStateOf(0f)
    var isSplitting by mutableStateOf(false)
    var splitMode by mutableStateOf(false)

    /**
     * Adding or removing parts recomposes readers.
     */
    val splitParts = mutableStateListOf<SplitPDFActivity.SplitPart>()

    /**
     * A plain list, unlike splitParts, so adding paths triggers no recomposition.
     */
    val splitPaths = arrayListOf<String>()

}
