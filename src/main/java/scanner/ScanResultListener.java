/*
 * A single callback that receives the scanned text as a String.
 */
package scanner;

/** A screen that takes the text of a scanned code (MainActivity hands the camera scanner's result on). */
public interface ScanResultListener {
    void onScanResult(String text);
}
