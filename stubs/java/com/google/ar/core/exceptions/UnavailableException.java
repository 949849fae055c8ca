// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() { super(); }
    public UnavailableException(String message) { super(message); }
}
