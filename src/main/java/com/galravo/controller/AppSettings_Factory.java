/*
 * Supplies AppSettings objects to Dagger: get() asks the stored provider for a Context at each
 * call and hands it to newInstance.
 */
package com.galravo.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSettings_Factory implements Factory<AppSettings> {
  private final Provider<Context> contextProvider;

  public AppSettings_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSettings get() {
    return newInstance(contextProvider.get());
  }

  public static AppSettings_Factory create(Provider<Context> contextProvider) {
    return new AppSettings_Factory(contextProvider);
  }

  /**
   * Builds a new AppSettings on every call, with no caching.
   */
  public static AppSettings newInstance(Context context) {
    return new AppSettings(context);
  }
}
