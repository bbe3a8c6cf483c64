package co.rallaro.sdk.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import timber.log.Timber;

/*
 * LogReader reads the temporary logs file written by FileLoggingTree.
 */

public class LogReader {


    /**
     * The placeholders are the root directory, REPORTS_DIR and the timestamp from sdf. The
     * timestamp contains ':' characters.
     */
    private static final String LOGS_FILENAME = "%s/%s/Acme Android - %s.txt.gz";
    public static final String REPORTS_DIR = "reports";

    /**
     * reads logs from the temporary logs file, optionally appends presenceUpdate to it,
     * & can write them gzip compressed to a new file in the fixed path of REPORTS_DIR.
     *
     * @param externalFilesDirectory used as the root directory
     * @param logsDirectory          specifies which directory the temp logs file lives in
     * @param presenceUpdate        optional param that is appended to the temp logs file
     * @param serializePresenceUpdate specifies if the logs are written gzip compressed into a new file
     * @return the compressed file, the temp logs file when not compressing, or null if there is no temp logs file
     */
    public static File getLogsFile(String externalFilesDirectory,
                                   String logsDirectory,
                                   String presenceUpdate,
                                   boolean serializePresenceUpdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        String sdt = sdf.format(new Date());
        File file;
        FileOutputStream fos;
        FileOutputStream fgo;
        GZIPOutputStream gzo;
        File reportsDirectory = new File(externalFilesDirectory+'/'+REPORTS_DIR);
        // mkdir also returns false when the directory already exists, so this is not treated as an
        // error. The root directory must already exist.
        if (!reportsDirectory.mkdir()) {
            Timber.w("Unable to create reports directory on external storage directory (probably already exists)");
        }

        String logsFilePath = String.format(Locale.US, LOGS_FILENAME, externalFilesDirectory, REPORTS_DIR, sdt);
        file = new File(logsFilePath);
        String tempLogsPath = logsDirectory + '/' + FileLoggingTree.TEMP_LOGS_FILENAME;
        File tempLogsFile = new File(tempLogsPath);
        // Checked before anything is appended, so a missing temp file gets no presence update
        // either.
        if (!tempLogsFile.exists()) {
            Timber.w("No logs file found at %s", tempLogsPath);
            return null;
        }

        // The presence update is written into the temp file itself, so later uploads of that file
        // include it.
        if (presenceUpdate != null) {
            try {
                fos = new FileOutputStream(tempLogsFile,true);
                BufferedOutputStream bo = new BufferedOutputStream(fos);
                bo.write(presenceUpdate.getBytes());
                bo.close();
                fos.close();
            } catch (IOException e) {
                Timber.e(new IOException(e), "Error while writing presence info into file: %s", e.toString());
            }
        }

        if(serializePresenceUpdate) {
            try {
                FileInputStream fin = new FileInputStream(tempLogsFile);
                // Append mode. The timestamp in the name keeps separate calls apart.
                fgo = new FileOutputStream(file,true);
                gzo = new GZIPOutputStream(fgo);

                byte[] FileIn = new byte[1024];
                int num;

                while ((num = fin.read(FileIn)) != -1) {
                    gzo.write(FileIn, 0, num);
                }
                gzo.close();
                fgo.close();
                fin.close();
                return file;
            } catch (IOException e) {
                Timber.e(new IOException(e), "Error while logging into file: %s", e.toString());
            }
            // The path is returned even after an IOException, so the file may be incomplete or
            // absent.
            return file;
        } else {
            return tempLogsFile;
        }
    }
}
