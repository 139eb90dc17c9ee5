/*
 * Index-based key lookup that applies keyOf to the list element at that index.
 */
package com.galravo.pdfreader.activities

class ItemKeyAt(
    private val keyOf: (Any?) -> Any,
    private val list: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(list[index])
}
