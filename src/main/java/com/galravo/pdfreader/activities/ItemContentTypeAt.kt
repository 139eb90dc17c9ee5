/*
 * Index-based content-type lookup that applies typeOf to the list element at that index.
 */
package com.galravo.pdfreader.activities

class ItemContentTypeAt(
    private val typeOf: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = typeOf(list[index])
}
