/*
 * Base class for MergePDFActivity that overrides inject so the activity is handed to
 * MergePDFActivity_GeneratedInjector, using the component that the activity itself exposes as a
 * GeneratedComponentManagerHolder.
 */
package com.galravo.pdfreader.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MergePDFActivity extends ReorderPDFPagesActivity {
  /**
   * A separate flag used only by this override to decide whether injection has already run.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MergePDFActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Hilt_MergePDFActivity>unsafeCast(this)).generatedComponent()).injectMergePDFActivity(UnsafeCasts.<MergePDFActivity>unsafeCast(this));
    }
  }

  /**
   * If a superclass also registers a listener, both calls reach this override, and the flag turns
   * the second one into a no-op.
   */
  Hilt_MergePDFActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}
