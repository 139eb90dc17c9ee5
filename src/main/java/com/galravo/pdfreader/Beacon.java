/*
 * Abstract class with no fields or methods, so it cannot be instantiated directly.
 */
package com.galravo.pdfreader;

public abstract class Beacon {
}
