// Stand-in for ARCore's com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
    public UnavailableDeviceNotCompatibleException() { super(); }
    public UnavailableDeviceNotCompatibleException(String message) { super(message); }
}
