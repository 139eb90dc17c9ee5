/*
 * Keeps page thumbnails and a list-or-grid toggle in a ViewModel so they outlive configuration
 * changes, and Compose readers recompose when either changes.
 */
package com.galravo.pdfreader.ui.components.reorder

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.galravo.pdfreader.activities.ReorderPDFPagesActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReorderPDFViewModel @Inject constructor() : ViewModel() {

    /**
     * Adding, removing or moving items recomposes readers.
     */
    val thumbnails = mutableStateListOf<ReorderPDFPagesActivity.PDFThumbnail>()
    var isList by mutableStateOf(false)

}
