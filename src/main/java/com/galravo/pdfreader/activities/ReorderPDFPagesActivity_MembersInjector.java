/*
 * Fills a ReorderPDFPagesActivity's appState field from one provider. injectMembers asks the
 * provider once per call, and the static injectAppState sets the field directly for callers that
 * already hold an AppState.
 */
package com.galravo.pdfreader.activities;

import com.galravo.controller.AppState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReorderPDFPagesActivity_MembersInjector implements MembersInjector<ReorderPDFPagesActivity> {
  private final Provider<AppState> appStateProvider;

  public ReorderPDFPagesActivity_MembersInjector(Provider<AppState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  public static MembersInjector<ReorderPDFPagesActivity> create(
      Provider<AppState> appStateProvider) {
    return new ReorderPDFPagesActivity_MembersInjector(appStateProvider);
  }

  @Override
  public void injectMembers(ReorderPDFPagesActivity instance) {
    injectAppState(instance, appStateProvider.get());
  }

  /**
   * Writes the field directly, so ReorderPDFPagesActivity.appState cannot be private; a null
   * argument is stored as is.
   */
  public static void injectAppState(ReorderPDFPagesActivity instance, AppState appState) {
    instance.appState = appState;
  }
}
