/*
 * Wraps KeyModule.provide() as a Factory<String>: get() and the static provide() both return the
 * split view model's key after a null check, and create() always returns the same factory object.
 */
package com.galravo.pdfreader.ui.components.split;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SplitPDFViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SplitPDFViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the @Provides method returns null;
    // KeyModule returns a literal, so the check always passes.
    return Preconditions.checkNotNullFromProvides(SplitPDFViewModel_HiltModules.KeyModule.provide());
  }

  // Loaded only on the first create() call, which builds INSTANCE once.
  private static final class InstanceHolder {
    private static final SplitPDFViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SplitPDFViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
