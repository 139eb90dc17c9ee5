/*
 * Lists the purposes a file picker can serve. Each one gives the allowed range of selected files,
 * a title and a predicate that decides which files are shown. Only Merge accepts more than one
 * file: it needs at least two, and Int.MAX_VALUE leaves no practical upper bound.
 */
package com.galravo.pdfreader.ui.components.main

import android.content.Context
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.utils.Utility

enum class SelectFor(
    val minFiles: Int,
    val maxFiles: Int,
    val title: String,
    val filterDisplayed: (Context, PDFModel) -> Boolean = { _, _ -> true }
) {
    Edit(
        minFiles = 1,
        maxFiles = 1,
        title = "Select PDF to edit",
    ),
    Lock(
        minFiles = 1,
        maxFiles = 1,
        title = "Select PDF to lock",
        filterDisplayed = { context, model ->
            !Utility.isPDFEncrypted(context, model.path)
        }
    ),
    Unlock(
        minFiles = 1,
        maxFiles = 1,
        title = "Select PDF to unlock",
        filterDisplayed = { context, model ->
            Utility.isPDFEncrypted(context, model.path)
        }
    ),
    Merge(
        minFiles = 2,
        maxFiles = Int.MAX_VALUE,
        title = "Select PDF files to merge"
    ),
    Split(
        minFiles = 1,
        maxFiles = 1,
        title = "Select PDF file to split"
    ),
    Print(
        minFiles = 1,
        maxFiles = 1,
        title = "Select PDF file to print"
    )
}
