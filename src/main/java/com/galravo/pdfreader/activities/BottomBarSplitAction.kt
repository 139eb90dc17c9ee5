/*
 * Turns the thumbnails selected on the split screen into one new split part and switches the model
 * into split mode; nothing changes when there are no thumbnails or none is selected.
 */
package com.galravo.pdfreader.activities

class BottomBarSplitAction(private val activity: SplitPDFActivity) : () -> Unit {
    override fun invoke() {
        if (activity.thumbnails().isNotEmpty()) {
            val selection = mutableListOf<Int>()
            var name = ""
            for (pdfThumbnail in activity.thumbnails()) {
                if (name == "") {
                    // The name comes from the first thumbnail's file and the current part count.
                    // For example, report.pdf with two existing parts gives "report - 2".
                    name = "${pdfThumbnail.file.nameWithoutExtension} - ${activity.splitParts.size}"
                }
                // Every thumbnail must be a SelectablePDFThumbnail, or this cast throws.
                val selectable = pdfThumbnail as ReorderPDFPagesActivity.SelectablePDFThumbnail
                if (selectable.isSelected) {
                    selection.add(selectable.pageNum)
                }
            }
            if (selection.isNotEmpty()) {
                // The part takes its source path from the first thumbnail's file.
                val file = activity.thumbnails().first().file.absolutePath
                activity.splitParts.add(SplitPDFActivity.SplitPart(name, file, selection))
                activity.model.splitMode = true
            }
        }
    }
}
