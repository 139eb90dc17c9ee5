/*
 * Registers MainViewModel with Dagger twice under one key, its fully qualified class name:
 * BindsModule adds the instance to a string-keyed ViewModel map, and KeyModule adds the same name
 * to a string set.
 */
package com.galravo.pdfreader.ui.components.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.galravo.pdfreader.ui.components.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This must match the StringKey on binds exactly, so the set entry can find its map value.
      return "com.galravo.pdfreader.ui.components.main.MainViewModel";
    }
  }
}
