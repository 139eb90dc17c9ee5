/*
 * Exposes KeyModule.provide as a shared factory object, returning EditPDFViewModel's key string on
 * each get.
 */
package com.galravo.pdfreader.ui.components.editpdf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditPDFViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditPDFViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so get never returns
    // null.
    return Preconditions.checkNotNullFromProvides(EditPDFViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditPDFViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditPDFViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
