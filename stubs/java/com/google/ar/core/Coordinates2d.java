// Stand-in for ARCore's com.google.ar.core.Coordinates2d (com.google.ar:core is served on Google's repository only).
package com.google.ar.core;

public enum Coordinates2d { OPENGL_NORMALIZED_DEVICE_COORDINATES, TEXTURE_NORMALIZED }
