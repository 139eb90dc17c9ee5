/*
 * Declares static composition locals for app-wide objects. Each default lambda throws a
 * NullPointerException on read, so any composable reading one must sit under a provider that
 * supplies a value. Because they are static, changing a provided value recomposes the whole
 * providing subtree.
 */
package com.galravo.pdfreader.ui.components.commons

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.galravo.controller.AppState
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.ui.components.editpdf.EditPDFScreenState
import com.galravo.pdfreader.ui.components.main.MainScreenState

import org.briraro.ads.InterstitialDisplayer

val LocalAppState: ProvidableCompositionLocal<AppState> =
    staticCompositionLocalOf { null!! }

val LocalMainScreenState: ProvidableCompositionLocal<MainScreenState> =
    staticCompositionLocalOf { null!! }

val LocalAppDatabase: ProvidableCompositionLocal<AppDatabase> =
    staticCompositionLocalOf { null!! }

val LocalEditPDFScreenState: ProvidableCompositionLocal<EditPDFScreenState> =
    staticCompositionLocalOf { null!! }

val LocalAdController: ProvidableCompositionLocal<InterstitialDisplayer> =
    staticCompositionLocalOf { null!! }
