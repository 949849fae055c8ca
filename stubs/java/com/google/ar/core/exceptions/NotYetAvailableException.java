// Stand-in for ARCore's com.google.ar.core.exceptions.NotYetAvailableException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends Exception {
    public NotYetAvailableException() { super(); }
    public NotYetAvailableException(String message) { super(message); }
}
