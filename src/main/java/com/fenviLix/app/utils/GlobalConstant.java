/*
 * Empty public class with no fields or methods.
 */
package com.fenviLix.app.utils;

public class GlobalConstant {
}
