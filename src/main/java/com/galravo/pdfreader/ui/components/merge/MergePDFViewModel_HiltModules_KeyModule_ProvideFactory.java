/*
 * Wraps KeyModule.provide() as a Factory<String>: get() and the static provide() both return the
 * merge view model's key after a null check, and create() always hands back the same factory
 * object.
 */
package com.galravo.pdfreader.ui.components.merge;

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
public final class MergePDFViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MergePDFViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the @Provides method returns null;
    // KeyModule returns a string literal, so the check passes.
    return Preconditions.checkNotNullFromProvides(MergePDFViewModel_HiltModules.KeyModule.provide());
  }

  // Loaded only on the first create() call, which builds INSTANCE once.
  private static final class InstanceHolder {
    private static final MergePDFViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MergePDFViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
