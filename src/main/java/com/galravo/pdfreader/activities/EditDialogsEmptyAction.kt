/*
 * A shared no-op callback for dialog actions that need none.
 */
package com.galravo.pdfreader.activities

object EditDialogsEmptyAction : () -> Unit {
    override fun invoke() {
        //Empty
    }
}
