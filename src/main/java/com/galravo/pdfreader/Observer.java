/*
 * Empty abstract class; it cannot be created except through a subclass.
 */
package com.galravo.pdfreader;

public abstract class Observer {
}
