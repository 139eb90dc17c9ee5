/*
 * Builds the main screen's navigation drawer. One entry opens the system document picker, limited
 * to PDFs, and passes the chosen URI to the edit launcher. Theme controls read and write the
 * shared app state from LocalAppState. A switch toggles following the system theme. While that
 * switch is off, a second switch picks dark or light through state.updateTheme.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.SettingsSuggest
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.galravo.controller.AppSettings
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.ui.components.commons.LocalAppState

@Composable
fun MainDrawerContent(
    modifier: Modifier = Modifier,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher,
) {
    // Shared app state. Its darkTheme is nullable, and null is shown here as following the system
    // theme.
    val state = LocalAppState.current

    // The launcher is remembered across recompositions. A cancelled picker returns null, which is
    // ignored.
    val pickFile = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        onResult = {
            if (it != null) {
                editLauncher.launch(it)
            }
        }
    )

    ModalDrawerSheet(modifier = modifier) {
        NavigationDrawerItem(
            label = {
                Text(text = "Open Local File")
            },
            selected = false, onClick = {
                pickFile.launch(arrayOf("application/pdf"))
            },
            icon = {
                Icon(
                    imageVector = Icons.Default.FileOpen,
                    contentDescription = "Open PDF Local File"
                )
            },
        )
        // This local flag marks whether an explicit theme is chosen. Because it is keyed on
        // darkTheme, it resets whenever the stored theme changes; for example, after
        // updateTheme(null) it becomes false.
        val isSet = remember(state.darkTheme) {
            mutableStateOf(state.darkTheme != null)
        }
        NavigationDrawerItem(
            label = {
                Text(text = "System Theme")
            },
            selected = false,
            onClick = { },
            icon = {
                Icon(
                    imageVector = Icons.Default.SettingsSuggest,
                    contentDescription = "Follow System Theme"
                )
            },
            badge = {
                Switch(checked = !isSet.value, onCheckedChange = {
                    isSet.value = !it
                    if (it) {
                        // Only turning the system theme on writes state. Turning it off just
                        // reveals the Dark Theme row until a choice is made there.
                        state.updateTheme(null)
                    }
                })
            },
        )
        // This row appears only while the System Theme switch is off.
        if (isSet.value) {
            NavigationDrawerItem(
                label = {
                    Text(text = "Dark Theme")
                },
                selected = false, onClick = {
                },
                icon = {
                    Icon(
                        imageVector = Icons.Default.DarkMode,
                        contentDescription = "Enable Dark Mode"
                    )
                },
                badge = {
                    Switch(checked = state.darkTheme ?: isSystemInDarkTheme(), onCheckedChange = {
                        state.updateTheme(
                            themeType = when {
                                // Checked maps to Dark and unchecked to Light. While darkTheme is
                                // still null, the switch shows the system setting, so the first
                                // flip stores the opposite of it as an explicit theme.
                                it -> AppSettings.ThemeType.Dark
                                else -> AppSettings.ThemeType.Light
                            }
                        )
                    })
                },
            )
        }
    }
}
