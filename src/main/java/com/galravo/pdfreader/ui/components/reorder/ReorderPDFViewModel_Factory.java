/*
 * Supplies ReorderPDFViewModel to Dagger through one shared factory object; get() delegates to
 * newInstance(), which calls the no-argument constructor, so each call returns a fresh view model.
 */
package com.galravo.pdfreader.ui.components.reorder;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ReorderPDFViewModel_Factory implements Factory<ReorderPDFViewModel> {
  @Override
  public ReorderPDFViewModel get() {
    return newInstance();
  }

  public static ReorderPDFViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReorderPDFViewModel newInstance() {
    return new ReorderPDFViewModel();
  }

  // The JVM initializes this holder once, the first time create() reads INSTANCE.
  private static final class InstanceHolder {
    private static final ReorderPDFViewModel_Factory INSTANCE = new ReorderPDFViewModel_Factory();
  }
}
