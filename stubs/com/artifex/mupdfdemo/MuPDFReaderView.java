// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.content.Context;

/** The reader view with modes, view flags, night mode and the hooks the page views call. */
public class MuPDFReaderView extends ReaderView {
    public enum Mode { Viewing, Selecting, Drawing }

    public interface PageChangeListener {
        void onPageChanged(int page);
    }

    /** Page swipes are horizontal when true, else vertical. */
    public boolean HORIZONTAL_SCROLLING = true;
    /** Pages always snap one at a time here. */
    public boolean SNAPPING_BEHAVIOUR = true;
    /** A small margin around the sheet. */
    public boolean PAGE_MARGINS = false;

    private Mode mode = Mode.Viewing;
    private boolean inverted;
    private PageChangeListener pageChangeListener;
    private PageView.TextSelectionListener textSelectionListener;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public Mode getMode() { return mode; }

    public void setMode(Mode m) { mode = m == null ? Mode.Viewing : m; }

    /** Also calls the listener at once with the current index. */
    public void setPageChangeListener(PageChangeListener l) {
        pageChangeListener = l;
        if (l != null) l.onPageChanged(getDisplayedViewIndex());
    }

    public void setTextSelectionListener(PageView.TextSelectionListener l) { textSelectionListener = l; }

    /** Night mode (dark sheet); also applies changed view flags. */
    public void updateInversion(boolean invert) {
        inverted = invert;
        resetupChildren();
    }

    boolean isInverted() { return inverted; }

    void notifyTextSelected(boolean selected) {
        if (textSelectionListener == null) return;
        if (selected) textSelectionListener.onSelected(); else textSelectionListener.onDeselected();
    }

    @Override
    protected void onMoveToChild(int i) {
        if (pageChangeListener != null) pageChangeListener.onPageChanged(i);
    }

    protected void onTapMainDocArea() {}

    protected void onDocMotion() {}

    protected void onHit(Hit item) {}
}
