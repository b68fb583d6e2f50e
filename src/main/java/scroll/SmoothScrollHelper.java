/*
 * A RecyclerView scroll listener with an empty body that overrides no callbacks.
 */
package scroll;

import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScrollHelper extends RecyclerView.OnScrollListener {
}
