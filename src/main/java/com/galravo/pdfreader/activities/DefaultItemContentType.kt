package com.galravo.pdfreader.activities

object DefaultItemContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        // Null for every item, so all items share one content type.
        return null
    }
}
