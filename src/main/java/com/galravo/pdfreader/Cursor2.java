/*
 * Declares a memberless abstract class; objects exist only through subclasses.
 */
package com.galravo.pdfreader;

public abstract class Cursor2 {
}
