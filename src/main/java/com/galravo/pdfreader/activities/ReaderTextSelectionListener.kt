/*
 * Mirrors page text-selection events into the activity state's textSelected flag, setting it true
 * on select and false on deselect.
 */
package com.galravo.pdfreader.activities

import com.artifex.mupdfdemo.PageView

class ReaderTextSelectionListener(
    private val activity: EditPDFActivity
) : PageView.TextSelectionListener {
    override fun onDeselected() {
        activity.state.textSelected = false
    }

    override fun onSelected() {
        activity.state.textSelected = true
    }
}
