// Stand-in for androidx.viewbinding.ViewBinding (Android's view binding runtime), which Maven
// Central does not serve: the type every view-binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
