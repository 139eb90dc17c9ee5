// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.graphics.RectF;

/** The hits of one search on one page; one global "last result" is kept with get()/set(). */
public class SearchTaskResult {
    public final String txt;
    public final int pageNumber;
    /** Hit boxes in page space (points, origin at the page's top-left). */
    public final RectF[] searchBoxes;

    private static SearchTaskResult current;

    public SearchTaskResult(String txt, int pageNumber, RectF[] searchBoxes) {
        this.txt = txt;
        this.pageNumber = pageNumber;
        this.searchBoxes = searchBoxes;
    }

    public static SearchTaskResult get() { return current; }

    public static void set(SearchTaskResult r) { current = r; }
}
