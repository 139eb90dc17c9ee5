/*
 * Shows a storage-permission prompt and passes the outcome to the shared app state and to a caller
 * callback. On API 30 and above, the button opens the system all-files-access settings page and
 * rechecks when the user returns. Below API 30 it requests the read and write runtime permissions
 * through Accompanist. Most results go through onPermissionResult, which sets
 * appState.hasPermission before it calls onResult. A first-composition effect reports an existing
 * grant at once, or on older APIs with autoRequest set, asks without waiting for a tap.
 */
package com.galravo.pdfreader.ui.components.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.utils.hasStoragePermission

@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun AskStoragePermission(
    modifier: Modifier = Modifier,
    autoRequest: Boolean = true,
    onResult: (Boolean) -> Unit = {},
) {
    val appState = LocalAppState.current
    val context = LocalContext.current

    // The settings page sends back no grant result, so the callback ignores the ActivityResult and
    // calls hasStoragePermission again instead.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        onPermissionResult(appState, context, onResult)
    }

    val permissionsState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    )

    // Below API 30, a runtime grant changes permissionsState and causes a recomposition, and this
    // effect then reports it. Because it is keyed on null, it runs once each time this branch
    // enters composition. If the grant already exists on first composition, the effect at the end
    // also reports it, so onResult is called twice.
    if (permissionsState.allPermissionsGranted && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        LaunchedEffect(null) {
            onPermissionResult(appState, context, onResult)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.permission_required_txt),
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(modifier = Modifier.height(16.dp))

        Button(
            onClick = {
                if (!hasStoragePermission(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        // The package URI opens the settings page for this app only, not the list
                        // of all apps.
                        val uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri
                        launcher.launch(intent)
                    } else {
                        permissionsState.launchMultiplePermissionRequest()
                    }
                } else onResult(true)
            }
        ) {
            Text(text = "Allow Permission")
        }
    }

    // On first composition, report an existing grant or request automatically on older APIs
    LaunchedEffect(null) {
        if (!hasStoragePermission(context)) {
            // On API 30 and above, nothing is launched automatically; the settings page opens only
            // when the user taps the button.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (autoRequest) {
                    permissionsState.launchMultiplePermissionRequest()
                }
            }
        } else {
            onPermissionResult(appState, context, onResult)
        }
    }
}


/**
 * The permission is checked again on every call, so the settings path and the runtime path both
 * report the same live check.
 */
private fun onPermissionResult(appState: AppState, context: Context, onResult: (Boolean) -> Unit) {
    val hasPermission = hasStoragePermission(context)
    // appState is updated before the callback runs, so a rescan it starts sees the new value.
    appState.hasPermission = hasPermission
    onResult(hasPermission)
}
