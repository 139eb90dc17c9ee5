/*
 * Registers ReorderPDFViewModel with Dagger under one key, its fully qualified class name:
 * BindsModule maps that key to the instance in a ViewModel map, and KeyModule adds the key to a
 * string set.
 */
package com.galravo.pdfreader.ui.components.reorder;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReorderPDFViewModel_HiltModules {
  private ReorderPDFViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.galravo.pdfreader.ui.components.reorder.ReorderPDFViewModel")
    public abstract ViewModel binds(ReorderPDFViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the StringKey on binds.
      return "com.galravo.pdfreader.ui.components.reorder.ReorderPDFViewModel";
    }
  }
}
