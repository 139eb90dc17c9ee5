/*
 * Lets Hilt_EditPDFActivity.inject hand an EditPDFActivity to its component for field injection.
 */
package com.galravo.pdfreader.activities;

public interface EditPDFActivity_GeneratedInjector {
  void injectEditPDFActivity(EditPDFActivity editPDFActivity);
}
