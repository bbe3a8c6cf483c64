/*
 * ArrayList of MultiAddonListener elements that also serves as the SizeSelectedListener argument
 * list taken by the type system context. Its Object-typed lookups and removals act only on
 * MultiAddonListener values; any other object, and null, since instanceof fails on null, is
 * reported absent without searching. Each Object-typed method hands a matching element to a typed
 * counterpart that calls the ArrayList version, and size goes through count, so both report the
 * backing list's size.
 */
package app.types;

import java.util.ArrayList;

public final class TypeList extends ArrayList implements SizeSelectedListener {
    public TypeList(int initialCapacity) {
        super(initialCapacity);
    }

    public boolean containsType(MultiAddonListener element) {
        return super.contains(element);
    }

    /**
     * Returns false for any non-MultiAddonListener argument, null included, without scanning the
     * list.
     */
    public final boolean contains(Object element) {
        if (element instanceof MultiAddonListener) {
            return this.containsType((MultiAddonListener)element);
        } else {
            return false;
        }
    }

    public int count() {
        return super.size();
    }

    /**
     * Gives -1 for other types or null, the same result as a search that finds nothing.
     */
    public final int indexOf(Object element) {
        if (element instanceof MultiAddonListener) {
            return this.indexOfType((MultiAddonListener)element);
        } else {
            return -1;
        }
    }

    public int indexOfType(MultiAddonListener element) {
        return super.indexOf(element);
    }

    public final int lastIndexOf(Object element) {
        if (element instanceof MultiAddonListener) {
            return this.lastIndexOfType((MultiAddonListener)element);
        } else {
            return -1;
        }
    }

    public int lastIndexOfType(MultiAddonListener element) {
        return super.lastIndexOf(element);
    }

    /**
     * Returns false and leaves the list unchanged for other types or null.
     */
    public final boolean remove(Object element) {
        if (element instanceof MultiAddonListener) {
            return this.removeType((MultiAddonListener)element);
        } else {
            return false;
        }
    }

    public boolean removeType(MultiAddonListener element) {
        return super.remove(element);
    }

    public final int size() {
        return this.count();
    }
}
