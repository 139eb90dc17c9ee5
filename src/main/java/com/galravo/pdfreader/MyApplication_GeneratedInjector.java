/*
 * Declares the single call that injects a MyApplication's fields.
 */
package com.galravo.pdfreader;

public interface MyApplication_GeneratedInjector {
    void injectMyApplication(MyApplication myApplication);
}
