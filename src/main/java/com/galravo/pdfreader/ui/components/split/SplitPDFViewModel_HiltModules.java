/*
 * Registers SplitPDFViewModel with Dagger under its fully qualified class name: BindsModule places
 * the instance in a string-keyed ViewModel map, and KeyModule contributes the same name to a
 * string set.
 */
package com.galravo.pdfreader.ui.components.split;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SplitPDFViewModel_HiltModules {
  private SplitPDFViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this abstract method itself, passing the SplitPDFViewModel through as a
     * ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.galravo.pdfreader.ui.components.split.SplitPDFViewModel")
    public abstract ViewModel binds(SplitPDFViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey above, character for character.
      return "com.galravo.pdfreader.ui.components.split.SplitPDFViewModel";
    }
  }
}
