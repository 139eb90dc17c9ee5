/*
 * Supplies EditPDFViewModel instances from a single shared factory object that takes no
 * dependencies.
 */
package com.galravo.pdfreader.ui.components.editpdf;

import dagger.internal.Factory;

public final class EditPDFViewModel_Factory implements Factory<EditPDFViewModel> {
  @Override
  public EditPDFViewModel get() {
    return newInstance();
  }

  public static EditPDFViewModel_Factory create() {
    // Every call returns the same factory, though get still builds a new view model each time.
    return InstanceHolder.INSTANCE;
  }

  public static EditPDFViewModel newInstance() {
    return new EditPDFViewModel();
  }

  /**
   * The holder class is initialised on the first create call, which makes INSTANCE lazy and
   * thread-safe without locks.
   */
  private static final class InstanceHolder {
    private static final EditPDFViewModel_Factory INSTANCE = new EditPDFViewModel_Factory();
  }
}
