/*
 * Supplies RemoveAdsProduct objects to Dagger: get() asks the held provider for a Context on each
 * call and passes it to newInstance.
 */
package com.galravo.controller;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoveAdsProduct_Factory implements Factory<RemoveAdsProduct> {
  private final Provider<Context> contextProvider;

  public RemoveAdsProduct_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoveAdsProduct get() {
    // Each call asks for a Context afresh and builds a new RemoveAdsProduct from it.
    return newInstance(contextProvider.get());
  }

  public static RemoveAdsProduct_Factory create(Provider<Context> contextProvider) {
    return new RemoveAdsProduct_Factory(contextProvider);
  }

  public static RemoveAdsProduct newInstance(Context context) {
    return new RemoveAdsProduct(context);
  }
}
