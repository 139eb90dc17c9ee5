/*
 * Jumps the document view to the given page index when invoked.
 */
package com.galravo.pdfreader.activities

class DrawerContentPageSelector(
    private val activity: EditPDFActivity
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.mDocView.displayedViewIndex = index
    }
}
