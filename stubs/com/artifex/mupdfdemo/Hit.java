// Stand-in for the MuPDF Android viewer library (com.artifex.mupdfdemo), which no registry serves.
// Document work (pages, password, text, search, annotations, save) is done with iText 5; pages are
// drawn as plain blank sheets.
package com.artifex.mupdfdemo;

/** What a tap in Viewing mode landed on (Widget is never produced: forms are not handled). */
public enum Hit { Nothing, Widget, Annotation }
