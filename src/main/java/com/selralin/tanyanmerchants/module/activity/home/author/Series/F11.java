/*
 * Callback contract; PlaceholderFragment implements f1 to reload its list.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

public interface F11 {
    public void f1();
}
