/*
 * Sets MainActivity's db, appState and removeAdsProduct fields from three providers. injectMembers
 * takes one value from each provider in that order and passes it to the matching static setter,
 * which writes the field directly. The static setters can also be called on their own to set a
 * single field.
 */
package com.galravo.pdfreader;

import com.galravo.controller.AppState;
import com.galravo.controller.RemoveAdsProduct;
import com.galravo.pdfreader.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<AppDatabase> dbProvider;

    private final Provider<AppState> appStateProvider;

    private final Provider<RemoveAdsProduct> removeAdsProductProvider;

    public MainActivity_MembersInjector(Provider<AppDatabase> dbProvider,
            Provider<AppState> appStateProvider,
            Provider<RemoveAdsProduct> removeAdsProductProvider) {
        this.dbProvider = dbProvider;
        this.appStateProvider = appStateProvider;
        this.removeAdsProductProvider = removeAdsProductProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<AppDatabase> dbProvider,
            Provider<AppState> appStateProvider,
            Provider<RemoveAdsProduct> removeAdsProductProvider) {
        return new MainActivity_MembersInjector(dbProvider, appStateProvider, removeAdsProductProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // Each get runs at injection time, so the provider's own scoping decides whether this
        // activity shares an instance with others.
        injectDb(instance, dbProvider.get());
        injectAppState(instance, appStateProvider.get());
        injectRemoveAdsProduct(instance, removeAdsProductProvider.get());
    }

    public static void injectDb(MainActivity instance, AppDatabase db) {
        // Writes the field directly, so db cannot be private in MainActivity.
        instance.db = db;
    }

    public static void injectAppState(MainActivity instance, AppState appState) {
        instance.appState = appState;
    }

    public static void injectRemoveAdsProduct(MainActivity instance,
            RemoveAdsProduct removeAdsProduct) {
        instance.removeAdsProduct = removeAdsProduct;
    }
}
