/*
 * Cancels drawing on the displayed page, skipped if it isn't a MuPDFView.
 */
package com.galravo.pdfreader.activities

import com.artifex.mupdfdemo.MuPDFView

class CancelDrawAction(private val activity: EditPDFActivity) : () -> Unit {
    override fun invoke() {
        (activity.mDocView.displayedView as? MuPDFView)?.cancelDraw()
    }
}
