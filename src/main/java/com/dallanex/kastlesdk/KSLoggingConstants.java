/*
 * Static-only holder of folder names for logs and the PDF export; the private constructor blocks
 * instances, and PDF_FILE_DIRECTORY is non-final, so before initialisation it holds only its
 * literal default.
 */
package com.dallanex.kastlesdk;

/**
 * Where the SDK keeps its log file and the exported PDF.
 */
public class KSLoggingConstants {

    /** Log folder, under the app's files folder. */
    public static final String FILE_PATH_DIRECTORY = "/KSLogs";
    /** Folder of the exported PDF; set by {@link com.dallanex.kastlesdk.logging.KSLogger#initialize} from the app's files folder. */
    public static String PDF_FILE_DIRECTORY = "Acme";

    private KSLoggingConstants() {
    }
}
