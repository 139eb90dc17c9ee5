/*
 * Empty abstract class: it declares no members and cannot be instantiated directly.
 */
package com.galravo.pdfreader.utils;

public abstract class BaseUtils {
}
