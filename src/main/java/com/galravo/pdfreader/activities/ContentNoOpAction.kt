/*
 * Callable with an empty body, for any place that needs a no-argument action.
 */
package com.galravo.pdfreader.activities

object ContentNoOpAction : () -> Unit {
    override fun invoke() {
        // Nothing
    }
}
