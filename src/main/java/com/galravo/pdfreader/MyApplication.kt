/*
 * Application entry class; @HiltAndroidApp pairs it with its Hilt_MyApplication base.
 */
package com.galravo.pdfreader

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Hilt_MyApplication()
