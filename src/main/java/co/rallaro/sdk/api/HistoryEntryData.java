/*
 * Static factories build history entry payloads, each filling only the fields its event needs and
 * leaving the rest null.
 */
package co.rallaro.sdk.api;

public class HistoryEntryData {
  public String command = null;
  public String status = null;
  public String reason = null;
  /**
   * Boxed so an entry without a signal reading stays null rather than reading as 0.
   */
  public Integer rssi = null;
  public String receipt = null;
  public String hw = null;
  public String fw = null;
  public String sw = null;

  /**
   * Stores the status argument in command and the error code, as decimal text, in status; for
   * example error 5 becomes "5".
   */
  public static HistoryEntryData buildExecuteData(String status, int error, int rssi) {
    HistoryEntryData hd = new HistoryEntryData();
    hd.command = status;
    hd.status = String.valueOf(error);
    hd.rssi = rssi;
    return hd;
  }

  public static HistoryEntryData buildRangeData(int rssi) {
    HistoryEntryData hd = new HistoryEntryData();
    hd.rssi = rssi;
    return hd;
  }

  public static HistoryEntryData buildReceiptData(String cid) {
    HistoryEntryData hd = new HistoryEntryData();
    hd.receipt = cid;
    return hd;
  }

  public static HistoryEntryData buildResolveData(String status) {
    return buildResolveData(status, null);
  }

  public static HistoryEntryData buildResolveData(String status, String reason) {
    HistoryEntryData hd = new HistoryEntryData();
    hd.status = status;
    hd.reason = reason;
    return hd;
  }
}
