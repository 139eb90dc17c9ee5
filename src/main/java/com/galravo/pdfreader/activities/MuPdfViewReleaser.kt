/*
 * Used as a view mapper: it frees the bitmaps of each mapped view that is a MuPDFView and skips
 * null or other views.
 */
package com.galravo.pdfreader.activities

import android.view.View
import com.artifex.mupdfdemo.MuPDFView
import com.artifex.mupdfdemo.ReaderView

class MuPdfViewReleaser : ReaderView.ViewMapper() {
    override fun applyToView(view: View?) {
        (view as? MuPDFView)?.releaseBitmaps()
    }
}
