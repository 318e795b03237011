/*
 * Declares a checked exception type with no members of its own.
 */
package com.evvenix.crash;

public final class AppException extends Exception {
}
