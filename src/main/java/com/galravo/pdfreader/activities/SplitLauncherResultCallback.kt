package com.galravo.pdfreader.activities

import androidx.activity.result.ActivityResult
import com.galravo.controller.AppState
import com.galravo.pdfreader.utils.toPDFModel
import java.io.File

class SplitLauncherResultCallback(
    private val onResult: (ActivityResult, Boolean, List<String>) -> Unit,
    private val state: AppState,
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        val isSplit = result.data?.getBooleanExtra(SplitPDFActivity.IsSplitKey, false) ?: false
        val paths = result.data?.getStringArrayListExtra(SplitPDFActivity.OutputPathsKey)
        // Each output goes in at index 0, so the last path ends up first. An output written over an
        // earlier one (a part of the same name) replaces its entry: the main screen keys its rows by
        // path, so no path may be listed twice.
        paths?.map { File(it) }?.forEach { file ->
            state.pdfModels.removeAll { it.path == file.absolutePath }
            state.pdfModels.add(index = 0, element = file.toPDFModel())
        }
        // A missing extra gives false and an empty path list.
        onResult(result, isSplit, paths ?: emptyList())
    }
}
