package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding, not
 * served here): the one interface PermissionX 1.7.1's generated bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
