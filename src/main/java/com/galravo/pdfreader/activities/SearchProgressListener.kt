/*
 * Forwards search task callbacks into activity.state: show and cancel toggle searchProgressDialog,
 * and setProgress stores the latest value.
 */
package com.galravo.pdfreader.activities

import com.artifex.mupdfdemo.SearchTask

class SearchProgressListener(private val activity: EditPDFActivity) : SearchTask.ProgressListener {

    override fun cancel() {
        activity.state.searchProgressDialog = false
    }

    /**
     * Always false; cancel() only hides the dialog and never changes this result.
     */
    override fun isCancelled(): Boolean = false

    override fun setProgress(value: Int) {
        activity.state.searchProgress = value
    }

    override fun show() {
        activity.state.searchProgressDialog = true
    }
}
