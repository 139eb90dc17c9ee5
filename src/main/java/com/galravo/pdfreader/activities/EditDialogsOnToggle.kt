package com.galravo.pdfreader.activities

class EditDialogsOnToggle(
    private val activity: EditPDFActivity
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        //Open Again
        if (granted) {
            // Only when granted: reopen the intent's uri, then rebuild the document view.
            activity.openUriFromIntent()
            activity.setupDocViewWithCore()
        }
    }
}
