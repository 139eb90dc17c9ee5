/*
 * Writes the chosen colour into the shared doodleColor when a swatch is clicked.
 */
package com.galravo.pdfreader.ui.components.editpdf

internal class DoodleColorAction(private val state: EditPDFScreenState,private val color: Long):() -> Unit {
    override fun invoke() {
        state.doodleColor = color
    }
}
