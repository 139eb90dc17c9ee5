/*
 * Split-result callback with an empty body; it ignores the result, the success flag and the output
 * paths.
 */
package com.galravo.pdfreader.activities

import androidx.activity.result.ActivityResult

object DefaultSplitResponse : (ActivityResult, Boolean, List<String>) -> Unit {
    override fun invoke(result: ActivityResult, success: Boolean, paths: List<String>) {
        // Do Nothing
    }
}
