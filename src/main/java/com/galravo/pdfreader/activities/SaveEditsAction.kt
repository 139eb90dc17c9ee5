package com.galravo.pdfreader.activities

class SaveEditsAction(private val save: Boolean, private val activity: EditPDFActivity) :
    (() -> Unit) {
    override fun invoke() {
        // With save false this does nothing. Only a true save exits the editor.
        if (save) {
            activity.exitActivity(true)
        }
    }
}
