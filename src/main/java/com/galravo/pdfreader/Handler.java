/*
 * Empty abstract type with no state; subclasses inherit only from Object.
 */
package com.galravo.pdfreader;

public abstract class Handler {
}
