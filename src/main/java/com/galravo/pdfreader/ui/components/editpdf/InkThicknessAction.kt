/*
 * Writes each slider value straight into the shared inkThickness field.
 */
package com.galravo.pdfreader.ui.components.editpdf

internal class InkThicknessAction(private val state: EditPDFScreenState):(Float) -> Unit {
    override fun invoke(thickness: Float) {
        state.inkThickness = thickness
    }
}
