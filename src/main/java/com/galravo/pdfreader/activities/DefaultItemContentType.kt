/*
 * Content-type function that returns null for any item it gets.
 */
package com.galravo.pdfreader.activities

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
