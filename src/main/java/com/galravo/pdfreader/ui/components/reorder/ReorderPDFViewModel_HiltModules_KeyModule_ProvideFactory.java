/*
 * Wraps KeyModule.provide() as a Factory<String>: get() and the static provide() both return the
 * reorder view model's key after a null check, while create() returns a single shared factory
 * object.
 */
package com.galravo.pdfreader.ui.components.reorder;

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
public final class ReorderPDFViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ReorderPDFViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException on a null @Provides result; the literal
    // returned by KeyModule never triggers it.
    return Preconditions.checkNotNullFromProvides(ReorderPDFViewModel_HiltModules.KeyModule.provide());
  }

  // Initialized once by the JVM, on the first create() call.
  private static final class InstanceHolder {
    private static final ReorderPDFViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReorderPDFViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
