/*
 * Abstract class with no body; instantiating it requires a subclass.
 */
package com.galravo.pdfreader;

public abstract class Emitter {
}
