// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

/** Implemented by the page views that MuPDFPageAdapter supplies. */
public interface MuPDFView {
    /** Adds a highlight, underline or strike-out over the selected text; false when nothing is selected. */
    boolean markupSelection(Annotation.Type type);

    /** Commits the pending ink strokes as one ink annotation; false when there are none. */
    boolean saveDraw();

    /** Puts the selected text on the clipboard; false when nothing is selected. */
    boolean copySelection();

    void deselectText();

    void cancelDraw();

    /** Removes the annotation last hit by a tap (Hit.Annotation). */
    void deleteSelectedAnnotation();

    /** Nothing to free: pages are not rendered to bitmaps. */
    void releaseBitmaps();
}
