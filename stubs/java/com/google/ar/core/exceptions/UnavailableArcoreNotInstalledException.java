// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
    public UnavailableArcoreNotInstalledException() { super(); }
    public UnavailableArcoreNotInstalledException(String message) { super(message); }
}
