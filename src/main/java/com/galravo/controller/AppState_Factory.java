/*
 * Supplies AppState objects to Dagger from four dependencies. The constructor keeps one Provider
 * per dependency, and get() queries all four on every call before passing the results to
 * newInstance. create() builds the factory from the same four providers, and newInstance() builds
 * an AppState straight from ready objects without any provider.
 */
package com.galravo.controller;

import android.content.Context;

import com.galravo.pdfreader.data.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppState_Factory implements Factory<AppState> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> dbProvider;

  private final Provider<AppSettings> settingsProvider;

  /**
   * Its value becomes the fourth AppState constructor argument, after context, database and
   * settings.
   */
  private final Provider<RemoveAdsProduct> removeAdsProductProvider;

  public AppState_Factory(
      Provider<Context> contextProvider,
      Provider<AppDatabase> dbProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RemoveAdsProduct> removeAdsProductProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.settingsProvider = settingsProvider;
    this.removeAdsProductProvider = removeAdsProductProvider;
  }

  @Override
  public AppState get() {
    // Java evaluates arguments left to right, so the providers are asked in the order context,
    // database, settings, ads product, once each per get().
    return newInstance(
        contextProvider.get(),
        dbProvider.get(),
        settingsProvider.get(),
        removeAdsProductProvider.get());
  }

  public static AppState_Factory create(
      Provider<Context> contextProvider,
      Provider<AppDatabase> dbProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RemoveAdsProduct> removeAdsProductProvider) {
    return new AppState_Factory(
        contextProvider, dbProvider, settingsProvider, removeAdsProductProvider);
  }

  public static AppState newInstance(
      Context context,
      AppDatabase db,
      AppSettings settings,
      RemoveAdsProduct removeAdsProduct) {
    // Argument order has to match the AppState constructor's parameter order.
    return new AppState(context, db, settings, removeAdsProduct);
  }
}
