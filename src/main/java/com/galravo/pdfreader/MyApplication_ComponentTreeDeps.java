/*
 * Empty final class with no fields, methods or behavior.
 */
package com.galravo.pdfreader;

public final class MyApplication_ComponentTreeDeps {
}
