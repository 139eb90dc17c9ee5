/*
 * Lets Hilt_SplitPDFActivity.inject hand a SplitPDFActivity to its component for injection.
 */
package com.galravo.pdfreader.activities;

public interface SplitPDFActivity_GeneratedInjector {
  void injectSplitPDFActivity(SplitPDFActivity splitPDFActivity);
}
