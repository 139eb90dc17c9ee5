/*
 * Lets Hilt_MergePDFActivity.inject hand a MergePDFActivity to its component for injection.
 */
package com.galravo.pdfreader.activities;

public interface MergePDFActivity_GeneratedInjector {
  void injectMergePDFActivity(MergePDFActivity mergePDFActivity);
}
