/*
 * Registers MergePDFViewModel with Dagger under its fully qualified class name: BindsModule puts
 * the instance into a string-keyed ViewModel map, and KeyModule contributes the same name to a
 * string set.
 */
package com.galravo.pdfreader.ui.components.merge;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MergePDFViewModel_HiltModules {
  private MergePDFViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this abstract method itself, handing the MergePDFViewModel in as a
     * ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.galravo.pdfreader.ui.components.merge.MergePDFViewModel")
    public abstract ViewModel binds(MergePDFViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey above, character for character.
      return "com.galravo.pdfreader.ui.components.merge.MergePDFViewModel";
    }
  }
}
