// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** One PageView per page; a PageView passed back as convertView is reused for the new page. */
public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override public int getCount() { return core.countPages(); }

    @Override public Object getItem(int position) { return null; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof PageView) {
            ((PageView) convertView).setPage(position);
            return convertView;
        }
        return new PageView(context, core, position);
    }
}
