// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableApkTooOldException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
    public UnavailableApkTooOldException() { super(); }
    public UnavailableApkTooOldException(String message) { super(message); }
}
