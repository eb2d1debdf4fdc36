/*
 * Declares qa, an empty public class with no fields or methods.
 */
package com.selralin.tanyanmerchants.modulecommon;

public class qa {
}
