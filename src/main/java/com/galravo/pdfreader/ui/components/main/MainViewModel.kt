/*
 * Keeps the main screen state and a launch timestamp in a ViewModel, outside the composition.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class MainViewModel @Inject constructor() : ViewModel() {
    /**
     * Has to be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var state: MainScreenState
    /**
     * Observable state starting at 0.
     */
    var launchTime: Long by mutableStateOf(0L)
}
