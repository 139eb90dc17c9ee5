package com.galravo.pdfreader.activities

class EditDialogsOnToggle(
    private val activity: EditPDFActivity
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        //Open Again
        if (enabled) {
            // Only when enabled: reopen the intent's uri, then rebuild the document view.
            activity.openUriFromIntent()
            activity.setupDocViewWithCore()
        }
    }
}
