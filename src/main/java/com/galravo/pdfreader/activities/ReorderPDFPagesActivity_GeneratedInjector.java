/*
 * Lets Hilt_ReorderPDFPagesActivity.inject pass a ReorderPDFPagesActivity to its component for
 * injection.
 */
package com.galravo.pdfreader.activities;

public interface ReorderPDFPagesActivity_GeneratedInjector {
  void injectReorderPDFPagesActivity(ReorderPDFPagesActivity reorderPDFPagesActivity);
}
