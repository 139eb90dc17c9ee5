package com.galravo.pdfreader.activities

class SaveEditsAction(private val exitAfterSave: Boolean, private val activity: EditPDFActivity) :
    (() -> Unit) {
    override fun invoke() {
        // With exitAfterSave false this does nothing. Only true exits the editor.
        if (exitAfterSave) {
            activity.exitActivity(true)
        }
    }
}
