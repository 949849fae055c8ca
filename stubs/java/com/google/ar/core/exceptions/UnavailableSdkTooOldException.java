// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableSdkTooOldException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
    public UnavailableSdkTooOldException() { super(); }
    public UnavailableSdkTooOldException(String message) { super(message); }
}
