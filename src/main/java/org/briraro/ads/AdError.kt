/*
 * Carries an ad failure's message, code and domain as a Throwable, with an optional cause.
 */
package org.briraro.ads

class AdError(
    override val message: String?,
    val code: Int?,
    val domain: String?,
    override val cause: Throwable? = null
) : Throwable(message, cause) {
    override fun toString(): String {
        return "AdError : ${domain}:${code} -> ${message}"
    }
}
