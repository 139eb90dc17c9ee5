/*
 * Supplies SplitPDFViewModel to Dagger through one shared factory object; get() and newInstance()
 * both call the no-argument constructor, so every call produces a new view model.
 */
package com.galravo.pdfreader.ui.components.split;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SplitPDFViewModel_Factory implements Factory<SplitPDFViewModel> {
  @Override
  public SplitPDFViewModel get() {
    return newInstance();
  }

  public static SplitPDFViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SplitPDFViewModel newInstance() {
    return new SplitPDFViewModel();
  }

  // The JVM initializes this holder once, when create() first reads INSTANCE.
  private static final class InstanceHolder {
    private static final SplitPDFViewModel_Factory INSTANCE = new SplitPDFViewModel_Factory();
  }
}
