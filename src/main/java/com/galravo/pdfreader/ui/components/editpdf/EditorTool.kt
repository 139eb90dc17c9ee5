/*
 * Enumerates the five tools an editor screen can choose among.
 */
package com.galravo.pdfreader.ui.components.editpdf

enum class EditorTool {
    CopyText,
    Underline,
    Strikethrough,
    Highlight,
    Doodle
}
