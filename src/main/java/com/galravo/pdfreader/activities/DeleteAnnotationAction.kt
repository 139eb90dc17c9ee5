/*
 * Deletes the displayed page's selected annotation, then refreshes the document view so the page
 * redraws without it.
 */
package com.galravo.pdfreader.activities

import com.artifex.mupdfdemo.MuPDFView

class DeleteAnnotationAction(
    private val activity: EditPDFActivity
) : () -> Unit {
    override fun invoke() {
        (activity.mDocView.displayedView as? MuPDFView)?.apply {
            deleteSelectedAnnotation()
            activity.mDocView.refresh(true)
        }
    }
}
