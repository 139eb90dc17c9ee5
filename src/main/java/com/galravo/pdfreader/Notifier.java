/*
 * Declares an abstract class with no body and no behaviour.
 */
package com.galravo.pdfreader;

public abstract class Notifier {
}
