package com.galravo.pdfreader.activities

/**
 * Does nothing, for dialog actions that need no response.
 */
object EditDialogsEmptyAction14 : () -> Unit {
    override fun invoke() {
        //Empty
    }
}
