/*
 * Holds Compose-observable state for a merge screen: a progress value and a busy flag, starting at
 * zero and false, set from outside.
 */
package com.galravo.pdfreader.ui.components.merge

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MergePDFViewModel @Inject constructor() : ViewModel() {
    var mergeProgress by mutableStateOf(0f)
    var isMerging by mutableStateOf(false)
}
