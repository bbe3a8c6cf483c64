/*
 * Implementers receive an int id and a Bundle in a single callback.
 */
package listeners;

import android.os.Bundle;

/**
 * Told when a list item is tapped: id names the item, bundle carries its analytics parameters.
 */
public interface ItemClickListener {
    void onItemClick(int id, Bundle bundle);
}
