/*
 * Builds AppDatabase instances from a Context provider, resolving the context only when get is
 * called.
 */
package com.galravo.pdfreader.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDatabase_Factory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public AppDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return newInstance(contextProvider.get());
  }

  public static AppDatabase_Factory create(Provider<Context> contextProvider) {
    return new AppDatabase_Factory(contextProvider);
  }

  public static AppDatabase newInstance(Context context) {
    return new AppDatabase(context);
  }
}
