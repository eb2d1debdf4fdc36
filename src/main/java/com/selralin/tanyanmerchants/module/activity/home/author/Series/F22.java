/*
 * Declares one no-argument callback, f2, for an implementer to run.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

public interface F22 {
    public void f2();
}
