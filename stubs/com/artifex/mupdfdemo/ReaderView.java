// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page view at a time, the one at the displayed index, laid out to this view's size.
 * The page view comes from the adapter's getView (the previous one is passed as convertView).
 */
public class ReaderView extends AdapterView<Adapter> {
    public abstract static class ViewMapper {
        public ViewMapper() {}

        public abstract void applyToView(View view);
    }

    private Adapter adapter;
    private View child;
    private int current;

    public ReaderView(Context context) {
        super(context);
    }

    @Override public Adapter getAdapter() { return adapter; }

    @Override
    public void setAdapter(Adapter a) {
        if (child != null) removeViewInLayout(child);
        child = null;
        adapter = a;
        int count = a == null ? 0 : a.getCount();
        current = Math.max(0, Math.min(current, count - 1));
        showChild();
    }

    @Override public View getSelectedView() { return child; }

    @Override public void setSelection(int position) { setDisplayedViewIndex(position); }

    public View getDisplayedView() { return child; }

    public int getDisplayedViewIndex() { return current; }

    /** Clamps i to the pages, shows that page and, when it changed, calls onMoveToChild. */
    public void setDisplayedViewIndex(int i) {
        int count = adapter == null ? 0 : adapter.getCount();
        i = Math.max(0, Math.min(i, count - 1));
        boolean changed = i != current;
        current = i;
        if (changed || child == null) showChild();
        if (changed) onMoveToChild(i);
    }

    /** Hook called on each change of the displayed page. */
    protected void onMoveToChild(int i) {}

    public void refresh(boolean reflow) {
        resetupChildren();
    }

    /** Lays the page view out again and redraws it (e.g. after SearchTaskResult changed). */
    public void resetupChildren() {
        requestLayout();
        invalidate();
        if (child != null) {
            child.requestLayout();
            child.invalidate();
        }
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) mapper.applyToView(getChildAt(i));
    }

    private void showChild() {
        if (adapter == null || adapter.getCount() == 0) return;
        View v = adapter.getView(current, child, this);
        if (v != child) {
            if (child != null) removeViewInLayout(child);
            child = v;
            addViewInLayout(v, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        if (getWidth() > 0) layoutChild(); else requestLayout();
        v.invalidate();
    }

    private void layoutChild() {
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        child.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (child != null) layoutChild();
    }
}
