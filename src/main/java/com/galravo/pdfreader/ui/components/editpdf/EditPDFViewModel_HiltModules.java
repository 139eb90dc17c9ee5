/*
 * Registers EditPDFViewModel under its fully qualified class name. BindsModule puts the instance
 * into a map keyed by that string, and KeyModule adds the same string to a set, so both entries
 * must use identical text.
 */
package com.galravo.pdfreader.ui.components.editpdf;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EditPDFViewModel_HiltModules {
  private EditPDFViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The key here must match the string KeyModule.provide returns, or the set and map entries
     * will not line up.
     */
    @Binds
    @IntoMap
    @StringKey("com.galravo.pdfreader.ui.components.editpdf.EditPDFViewModel")
    public abstract ViewModel binds(EditPDFViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the StringKey on BindsModule.binds.
      return "com.galravo.pdfreader.ui.components.editpdf.EditPDFViewModel";
    }
  }
}
