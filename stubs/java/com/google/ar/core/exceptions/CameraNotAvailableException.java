// Stand-in for ARCore's com.google.ar.core.exceptions.CameraNotAvailableException (com.google.ar:core is served on Google's repository only).
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() { super(); }
    public CameraNotAvailableException(String message) { super(message); }
}
