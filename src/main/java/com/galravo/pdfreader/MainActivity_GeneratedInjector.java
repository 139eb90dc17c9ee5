/*
 * Declares the single call that injects a MainActivity's fields.
 */
package com.galravo.pdfreader;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
