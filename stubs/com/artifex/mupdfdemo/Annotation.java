// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

/** Annotation kinds the page views can add over selected text. */
public class Annotation {
    public enum Type { HIGHLIGHT, UNDERLINE, STRIKEOUT }
}
