/*
 * Base class for EditPDFActivity that builds the activity's component lazily and injects the
 * activity's fields once its context becomes available. The constructor registers a
 * context-available listener, and when it fires, inject reaches the component through
 * componentManager and passes the activity to EditPDFActivity_GeneratedInjector. The default
 * ViewModel factory is wrapped by DefaultViewModelFactories so ViewModels can come from the
 * component.
 */
package com.galravo.pdfreader.activities;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EditPDFActivity extends ComponentActivity implements
    GeneratedComponentManagerHolder {
  /**
   * volatile so the double-checked locking in componentManager publishes a fully built manager to
   * every thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lets inject run its body at most once, even if the callback fires again.
   */
  private boolean injected = false;

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked check keeps later calls cheap; the second check under the lock stops two
    // threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((EditPDFActivity_GeneratedInjector) generatedComponent()).injectEditPDFActivity(UnsafeCasts.<EditPDFActivity>unsafeCast(this));
    }
  }

  /**
   * Registering before onCreate means injection runs inside ComponentActivity's onCreate, so
   * subclass code after super.onCreate sees the fields set.
   */
  Hilt_EditPDFActivity() {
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
