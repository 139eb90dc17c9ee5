/*
 * Defines the fixed set of main-screen destinations, each a singleton carrying its route string,
 * and maps a route string back to its destination.
 */
package com.galravo.pdfreader.ui.components.main

sealed class MainNavigation(val route: String) {

    object AllFiles : MainNavigation(route = "all_files")
    object Recent : MainNavigation(route = "recent")
    object Favorites : MainNavigation(route = "favorites")
    object Tools : MainNavigation(route = "tools")

    companion object {
        /**
         * Matches route strings exactly. Any other value, including an empty string, throws
         * IllegalStateException.
         */
        fun fromRoute(route: String): MainNavigation {
            return when (route) {
                AllFiles.route -> AllFiles
                Recent.route -> Recent
                Favorites.route -> Favorites
                Tools.route -> Tools
                else -> throw IllegalStateException("Unknown Route")
            }
        }
    }
}
