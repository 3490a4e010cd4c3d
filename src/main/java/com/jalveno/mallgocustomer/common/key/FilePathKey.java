/*
 * Declares a public class with no fields or methods.
 */
package com.jalveno.mallgocustomer.common.key;

public class FilePathKey {
}
