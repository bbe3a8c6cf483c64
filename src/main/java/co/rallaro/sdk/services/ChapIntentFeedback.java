/*
 * Wraps a 44-byte CHAP intent feedback message. The byte-array constructor lets the base class
 * hold the raw data, then parseIntentFeedback reads the intent result, the last-token status, two
 * two-byte token values and the trigger packet from fixed offsets. As a Parcelable, writeToParcel
 * appends this class's fields after the base class's, and the private Parcel constructor reads
 * them back in the same order. toString flattens these fields and the base-class flags into one
 * line.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.util.ByteUtil;
import co.rallaro.sdk.util.Hex;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Class ChapIntentFeedback extends {@link BaseChapMessage}, containing
 * additional fields used for Chap Intent Feedback.
 */
public class ChapIntentFeedback extends BaseChapMessage {

  /**
   * Maps the raw result byte to a named outcome. Ids run from 0x30 to 0x3a, and UNKNOWN (-1) is
   * returned for any byte that no constant claims.
   */
  public enum IntentResult {
    UNKNOWN(-1),
    ACCESS_GRANTED(0x30),
    ACCESS_GRANTED_COMMAND_ALREADY_TRIGGERED(0x31),
    ACCESS_GRANTED_COMMAND_NOT_RECOGNIZED(0x32),
    ACCESS_GRANTED_COMMAND_NOT_IN_RANGE(0x33),
    ACCESS_DENIED(0x34),
    RETRY_WAIT(0x35), CHALLENGE_ENQUEUED(0x36),
    CHALLANGE_ERROR_COULD_NOT_BE_SENT(0x37),
    CAHLLENGE_SKIPPED_IN_PROGRESS(0x38),
    CHALLENGE_SKIPPED_NOT_IN_RANGE(0x39),
    CHALLENGE_SKIPPED_NOT_SUPPORTED(0x3a);

    public final int id;

    IntentResult(int id) {
      this.id = id;
    }

    /**
     * Scans every constant in turn. For example, 0x34 returns ACCESS_DENIED, while 0x40 or any
     * negative byte returns UNKNOWN.
     */
    public static IntentResult fromId(int id) {
      for (IntentResult value : IntentResult.values()) {
        if (value.id == id) {
          return value;
        }
      }
      return UNKNOWN;
    }

    /**
     * Returns the constant name, so formatted output shows the name rather than the numeric id.
     */
    @Override public String toString() {
      return name();
    }
  }

  public IntentResult intentResultCode = IntentResult.UNKNOWN;
  int lastTokenStatus; // byte
  int lastTokenExpires;
  int lastTokenReceived;
  
  /**
   * Reads must mirror writeToParcel exactly: base fields come first through super, then these
   * twelve values in the same order. Reordering either side shifts every later value.
   */
  private ChapIntentFeedback(Parcel in) {
    super(in);
    intentResultCode = IntentResult.fromId(in.readInt());
    lastTokenStatus = in.readInt();
    lastTokenExpires = in.readInt();
    lastTokenReceived = in.readInt();
    triggerPacket = TriggerPacket.fromId(in.readInt());
    rssi = in.readInt();
    rssiAdjusted = in.readInt();
    phoneMac = in.readString();
    previousPhoneMac = in.readString();
    deviceFlags = in.readInt();
    firstDetected = in.readInt();
    lastError = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(intentResultCode.id);
    dest.writeInt(lastTokenStatus);
    dest.writeInt(lastTokenExpires);
    dest.writeInt(lastTokenReceived);
    dest.writeInt(triggerPacket.id);
    dest.writeInt(rssi);
    dest.writeInt(rssiAdjusted);
    dest.writeString(phoneMac);
    dest.writeString(previousPhoneMac);
    dest.writeInt(deviceFlags);
    dest.writeInt(firstDetected);
    dest.writeInt(lastError);
  }

  public static final Parcelable.Creator<ChapIntentFeedback> CREATOR = new Parcelable.Creator<ChapIntentFeedback>() {
    @Override
    public ChapIntentFeedback createFromParcel(Parcel in) {
      return new ChapIntentFeedback(in);
    }

    @Override
    public ChapIntentFeedback[] newArray(int size) {
      return new ChapIntentFeedback[size];
    }
  };

  /**
   * Zero declares that the parcel carries no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * super(data) must run first because it keeps the raw bytes that parseIntentFeedback reads.
   */
  public ChapIntentFeedback(byte[] data) {
    super(data);
    parseIntentFeedback();
  }

  /**
   * Byte 16 holds the result, byte 20 the token status, bytes 21–22 and 23–24 the two token
   * values, and byte 25 the trigger packet. The other bytes are not read here.
   */
  private void parseIntentFeedback() {

    // Only interested in length 44
    if (this.data == null || this.data.length != 44) {
      // With a null or wrong-length array every field keeps its default, so intentResultCode stays
      // UNKNOWN.
      Timber.i("Unable to parse CHAP Intent Feedback - invalid length");
      return;
    }

    intentResultCode = IntentResult.fromId(this.data[16]);
    // The byte is sign-extended, so a raw 0x80–0xFF is stored as -128 to -1.
    lastTokenStatus = this.data[20];
    // copyOfRange excludes its end index, so only bytes 21 and 22 are passed.
    lastTokenExpires = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 21, 23));
    lastTokenReceived = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 23, 25));
    triggerPacket = TriggerPacket.fromId(this.data[25]);
  }

  @Override
  public String toString() {
    // Builds comma-separated key=value pairs with no comma after the last pair. challengeData is
    // hex-encoded over its full length.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(String.format("formattedDeviceId=%s,", this.deviceId));
    stringBuilder.append(String.format("challengeData=%s,",
        new String(Hex.encodeHex(this.challengeData, 0, this.challengeData.length))));
    stringBuilder.append(String.format("intentResultCode=%s,", this.intentResultCode.name()));
    stringBuilder.append(String.format("lastTokenStatus=%s,", this.lastTokenStatus));
    stringBuilder.append(String.format("lastTokenExpires=%s,", this.lastTokenExpires));
    stringBuilder.append(String.format("lastTokenReceived=%s,", this.lastTokenReceived));
    stringBuilder.append(String.format("triggerPacket=%s,", triggerPacket.name()));
    stringBuilder.append(String.format("rssi=%s,", this.rssi));
    stringBuilder.append(String.format("rssiAdjusted=%s,", this.rssiAdjusted));
    stringBuilder.append(String.format("phoneMac=%s,", this.phoneMac));
    stringBuilder.append(String.format("previousPhoneMac=%s,", this.previousPhoneMac));
    stringBuilder.append(String.format("firstDetected=%s,", this.firstDetected));
    stringBuilder.append(String.format("lastError=%s,", this.lastError));
    stringBuilder.append(String.format("deviceFlags=%s,", this.deviceFlags));
    stringBuilder.append(String.format("isAndroidDevice=%s,", this.isAndroidDevice()));
    stringBuilder.append(String.format("isSupportsChap=%s,", this.isSupportsChap()));
    stringBuilder.append(String.format("isExpiredToken=%s,", this.isExpiredToken()));
    stringBuilder.append(String.format("isDeniedAccess=%s,", this.isDeniedAccess()));
    stringBuilder.append(String.format("isDispayedDeniedIndication=%s,", this.isDispayedDeniedIndication()));
    stringBuilder.append(String.format("isWithinIntentRange=%s", this.isWithinIntentRange()));
    return stringBuilder.toString();
  }


}
