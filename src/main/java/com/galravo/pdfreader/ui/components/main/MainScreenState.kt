/*
 * Holds the main screen's UI state in one object: the drawer, swipe-refresh and navigation
 * controllers, plus Compose-observed flags for dialogs, search, grid layout and file selection.
 * Instances come only from the companion's composable remember, because the private constructor
 * forbids direct creation. Composables that read these properties recompose when they change.
 * listedPdfFiles is the exception: it is a plain list, so refilling it triggers no recomposition.
 */
package com.galravo.pdfreader.ui.components.main

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.data.models.PDFModel
import kotlinx.coroutines.CoroutineScope

class MainScreenState private constructor(
    val context: Context,
    val db: AppDatabase,
    val lifecycleScope: CoroutineScope,
    val drawerState: DrawerState,
    val swipeRefreshState: SwipeRefreshState,
    val navController: NavHostController
) {

    /**
     * This getter can be read only inside composition, and reading it subscribes the caller to
     * back stack changes. It is null when there is no entry or the destination has no route;
     * otherwise the route string goes through MainNavigation.fromRoute.
     */
    val currentDestination: MainNavigation?
        @Composable get() {
            return navController.currentBackStackEntryAsState().value?.destination?.route?.let {
                MainNavigation.fromRoute(it)
            }
        }

    /**
     * Starts null and is snapshot state, so assigning a model or clearing it recomposes whatever
     * reads it.
     */
    var pdfOptionsDialogFor: PDFModel? by mutableStateOf(null)

    /**
     * A snapshot state list, so adding or removing a model recomposes its readers; the list itself
     * does not stop the same model being added twice.
     */
    val selectedPdfFiles = mutableStateListOf<PDFModel>()

    /** The files the current tab lists, search applied; the tab refills it as it builds its items. */
    val listedPdfFiles = mutableListOf<PDFModel>()

    var displayInGrid by mutableStateOf(false)
    var appBarMenu by mutableStateOf(false)
    var inSearch by mutableStateOf(false)
    /**
     * Starts empty and is independent of inSearch, so clearing one does not reset the other.
     */
    var searchText by mutableStateOf("")
    var sortDialog by mutableStateOf(false)

    companion object {
        @Composable
        fun remember(
            lifecycleScope: CoroutineScope,
            db: AppDatabase
        ): MainScreenState {
            // Taken from the composition local, which is why this factory must run inside a
            // composable.
            val context = LocalContext.current
            val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = false)
            val navController = rememberNavController()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
            // Kept across recompositions too, so dialogs, search, grid mode and selection stay.
            return remember(context, db, lifecycleScope, drawerState, swipeRefreshState, navController) {
                // If any key changes, for example a new lifecycleScope or database, a fresh
                // instance is built and every flag, the search text and the selection return to
                // their defaults.
                MainScreenState(
                    context = context,
                    db = db,
                    lifecycleScope = lifecycleScope,
                    drawerState = drawerState,
                    swipeRefreshState = swipeRefreshState,
                    navController = navController
                )
            }
        }
    }

}
