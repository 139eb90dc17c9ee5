/*
 * Supplies MergePDFViewModel to Dagger through one shared factory object; get() and newInstance()
 * both call the no-argument constructor, so every call yields a new view model.
 */
package com.galravo.pdfreader.ui.components.merge;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class MergePDFViewModel_Factory implements Factory<MergePDFViewModel> {
  @Override
  public MergePDFViewModel get() {
    return newInstance();
  }

  public static MergePDFViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MergePDFViewModel newInstance() {
    return new MergePDFViewModel();
  }

  // The JVM initializes this holder once, when create() first reads INSTANCE.
  private static final class InstanceHolder {
    private static final MergePDFViewModel_Factory INSTANCE = new MergePDFViewModel_Factory();
  }
}
