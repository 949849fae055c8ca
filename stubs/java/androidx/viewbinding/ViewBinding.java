package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served):
 * the one method the generated bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
