/*
 * Fills an EditPDFActivity's database and appState fields from two providers. injectMembers asks
 * each provider once per call and writes database before appState. The static inject methods set a
 * single field directly, with no instance of this class needed.
 */
package com.galravo.pdfreader.activities;

import com.galravo.controller.AppState;
import com.galravo.pdfreader.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPDFActivity_MembersInjector implements MembersInjector<EditPDFActivity> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<AppState> appStateProvider;

  public EditPDFActivity_MembersInjector(Provider<AppDatabase> databaseProvider,
      Provider<AppState> appStateProvider) {
    this.databaseProvider = databaseProvider;
    this.appStateProvider = appStateProvider;
  }

  /**
   * Same as the constructor: the providers are only stored, and nothing is resolved until
   * injectMembers runs.
   */
  public static MembersInjector<EditPDFActivity> create(Provider<AppDatabase> databaseProvider,
      Provider<AppState> appStateProvider) {
    return new EditPDFActivity_MembersInjector(databaseProvider, appStateProvider);
  }

  @Override
  public void injectMembers(EditPDFActivity instance) {
    injectDatabase(instance, databaseProvider.get());
    injectAppState(instance, appStateProvider.get());
  }

  /**
   * Writes the field directly, so EditPDFActivity.database cannot be private; a null argument is
   * stored as is.
   */
  public static void injectDatabase(EditPDFActivity instance, AppDatabase database) {
    instance.database = database;
  }

  public static void injectAppState(EditPDFActivity instance, AppState appState) {
    instance.appState = appState;
  }
}
