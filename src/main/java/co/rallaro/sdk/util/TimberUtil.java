package co.rallaro.sdk.util;

import android.content.Context;

import timber.log.Timber;

/**
 * Helper functionality for Timber management.
 */
public class TimberUtil {

    /**
     * Check if the given {@link Timber.Tree} type has already been planted in Timber.
     *
     * @param timberType - {@link Class} of the {@link Timber.Tree} to check for.
     *
     * @return {@code true} if a tree of the given type has been planted; {@code false} otherwise.
     */
    public static boolean isTreeAlreadyPlanted(final Class timberType) {
        boolean treePlanted = false;
        //iterate through any planted trees, check to see if our logging tree is already planted
        for (final Timber.Tree tree : Timber.forest()) {
            // isInstance also matches subclasses of the given type.
            if (timberType.isInstance(tree)) {
                treePlanted = true;
                break;
            }
        }
        return treePlanted;
    }

    /**
     * Plants a {@link FileLoggingTree} in Timber if one hasn't already been planted.
     *
     * @param context - {@link Context} used to determine where logs are written to.
     */
    public static void plantFileLoggingTree(final Context context) {
        //don't plant the original logging tree if already planted
        if (!isTreeAlreadyPlanted(FileLoggingTree.class)) {
            // The guard above means repeated calls add no second file tree.
            Timber.d("File Logging Tree not planted, planting");
            Timber.plant(new FileLoggingTree(FileUtil.getCacheDirPath(context)));
        } else {
            Timber.d("File Logging Tree already planted, not planting");
        }
    }

    /**
     * Removes all {@link FileLoggingTree}s from Timber
     */
    public static void removeFileLoggingTree() {
        // Removes every matching tree rather than only the first, so duplicates planted elsewhere
        // are removed too.
        for (final Timber.Tree tree : Timber.forest()) {
            if (tree instanceof FileLoggingTree) {
                Timber.d("File Logging Tree %s planted, removing", tree.toString());
                Timber.uproot(tree);
            }
        }
    }
}
