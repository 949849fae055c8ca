// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
    public UnavailableUserDeclinedInstallationException() { super(); }
    public UnavailableUserDeclinedInstallationException(String message) { super(message); }
}
