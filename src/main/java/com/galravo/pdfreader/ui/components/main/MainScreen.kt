/*
 * Provides the app state, screen state, its database and the ad controller to everything below as
 * composition locals, then draws a navigation drawer around a scaffold whose body depends on
 * storage permission. With permission, a NavHost switches among four tab screens, and two dialogs
 * appear from fields held on MainScreenState. Without it, a permission prompt is shown, and a
 * grant triggers a refresh of the PDF models. Dialog visibility is shared mutable state: each
 * dismiss callback clears its field, and the next recomposition removes the dialog.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.galravo.controller.AppState
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.ui.components.commons.LocalAdController
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState
import com.galravo.pdfreader.utils.CustomScaffold
import kotlinx.coroutines.launch
import org.briraro.ads.InterstitialDisplayer

@Composable
fun MainScreen(
    appState: AppState,
    state: MainScreenState,
    adController: InterstitialDisplayer,
    navigation: MainNavigation = MainNavigation.AllFiles,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher,
    onRemoveAds: () -> Unit
) {
    // Children read these values through the locals, so the only thing each tab screen is passed
    // is the edit launcher.
    CompositionLocalProvider(
        LocalAppState provides appState,
        LocalMainScreenState provides state,
        LocalAppDatabase provides state.db,
        LocalAdController provides adController,
    ) {
        MainScreenContent(
            appState = appState,
            state = state,
            launcher = editLauncher,
            onRemoveAds = onRemoveAds,
            navigation = navigation
        )
    }
}

@Composable
private fun MainScreenContent(
    appState: AppState,
    state: MainScreenState,
    navigation: MainNavigation = MainNavigation.AllFiles,
    launcher: EditPDFActivity.Companion.EditActivityLauncher,
    onRemoveAds: () -> Unit,
) {

    // The drawer state is kept on MainScreenState rather than remembered here, so the drawer is
    // opened and closed through that shared object.
    val drawerState = state.drawerState

    ModalNavigationDrawer(
        drawerContent = { MainDrawerContent(editLauncher = launcher) },
        drawerState = drawerState,
    ) {
        CustomScaffold(
            topBar = {
                MainTopBar(editLauncher = launcher, onRemoveAds = onRemoveAds)
            },
            bottomBar = {
                MainBottomBar()
            },
            content = { paddingValues ->
                if (appState.hasPermission) {
                    // The first screen comes from the navigation argument, which defaults to
                    // AllFiles. The scaffold padding is applied before the extra 12dp inset, so
                    // content clears the bars first and is then indented.
                    NavHost(
                        startDestination = navigation.route,
                        navController = state.navController,
                        modifier = Modifier
                            .padding(paddingValues)
                            .padding(12.dp),
                        builder = {
                            composable(MainNavigation.AllFiles.route) {
                                MainAllFiles(editActivityLauncher = launcher)
                            }
                            composable(MainNavigation.Recent.route) {
                                MainRecent(launcher = launcher)
                            }
                            composable(MainNavigation.Favorites.route) {
                                MainFavorites(launcher = launcher)
                            }
                            composable(MainNavigation.Tools.route) {
                                MainTools(editLauncher = launcher)
                            }
                        }
                    )
                    // The value is read again with !! because it is a mutable property that Kotlin
                    // cannot smart-cast after the null check.
                    if (state.pdfOptionsDialogFor != null) {
                        // The dialog receives the tapped model together with the current
                        // multi-selection. Setting the field back to null on dismiss is what hides
                        // it.
                        MainPDFOptionsDialog(
                            model = state.pdfOptionsDialogFor!!,
                            selectedPdfFiles = state.selectedPdfFiles,
                            editLauncher = launcher,
                            onDismissRequest = { state.pdfOptionsDialogFor = null },
                        )
                    }
                    // A plain boolean flag controls the sort dialog. Its dismiss callback resets
                    // the flag to false.
                    if (state.sortDialog) {
                        MainSortDialog(
                            lifecycleScope = state.lifecycleScope,
                            onDismissRequest = { state.sortDialog = false },
                        )
                    }
                } else {
                    // Unlike the NavHost, the prompt fills the whole area and uses a larger 24dp
                    // inset.
                    AskStoragePermission(
                        modifier = Modifier
                            .padding(paddingValues)
                            .padding(24.dp)
                            .fillMaxSize(),
                        onResult = { granted ->
                            if (granted) {
                                // The refresh runs in the app state's scope and receives the
                                // screen's lifecycle scope as an argument. A denied result does
                                // nothing, so the prompt stays on screen.
                                appState.scope.launch {
                                    appState.refreshPdfModels(state.lifecycleScope)
                                }
                            }
                        }
                    )
                }
            }
        )
    }

}
