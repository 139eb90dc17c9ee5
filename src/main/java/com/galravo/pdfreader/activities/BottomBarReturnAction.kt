/*
 * Callable that hands a bottom-bar tap to the split activity's returnResult.
 */
package com.galravo.pdfreader.activities

class BottomBarReturnAction(private val activity: SplitPDFActivity) : () -> Unit {
    override fun invoke() {
        activity.returnResult()
    }
}
