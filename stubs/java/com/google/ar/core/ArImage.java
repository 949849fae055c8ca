// Stand-in for ARCore's com.google.ar.core.ArImage (com.google.ar:core is served on Google's repository only):
// an android.media.Image whose planes ARCore fills. The stand-in session produces none.
package com.google.ar.core;

import android.media.Image;

public abstract class ArImage extends Image {
}
