/*
 * Empty abstract class with no fields, constructors or methods declared.
 */
package com.galravo.pdfreader;

public abstract class Loader {
}
