/*
 * Wraps a 44-byte CHAP response feedback message. The byte-array constructor lets the base class
 * keep the raw data, then parseChapFeedback reads a challenge result code, a two-byte error code,
 * two two-byte timing values and the trigger packet from fixed offsets. As a Parcelable,
 * writeToParcel appends this class's fields after the base class's, and the private Parcel
 * constructor reads them back in the same order, so both lists must change together. toString
 * flattens every field and the base-class flags into a single comma-separated line.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.util.ByteUtil;
import co.rallaro.sdk.util.Hex;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Class ChapResponseFeedback extends {@link BaseChapMessage}, containing
 * additional fields used for Chap Response Feedback.
 */
public class ChapResponseFeedback extends BaseChapMessage {

  /**
   * Ids 0x10–0x18 name challenge outcomes. Each _WRITE_ERROR constant is its matching outcome plus
   * 0x10; for example, CHALLENGE_RESPONSE_INVALID_SIGNATURE is 0x16 and its write-error form is
   * 0x26.
   */
  public enum ChallengeResult {
    UNKNOWN(-1),
    CHALLENGE_OK(0x10),
    CHALLENGE_RESPONSE_SYSTEM_ERROR(0x11),
    CHALLENGE_RESPONSE_NOT_READY(0x12),
    CHALLENGE_RESPONSE_NOT_FOUND(0x13),
    CHALLENGE_RESPONSE_INVALID_LENGTH(0x14),
    CHALLENGE_RESPONSE_INVALID_TOKEN(0x15),
    CHALLENGE_RESPONSE_INVALID_SIGNATURE(0x16),
    CHALLENGE_SKIPPED_NEW_TOKEN_WRITTEN(0x17),
    CHALLENGE_SKIPPED_EXISTING_TOKEN(0x18),
    CHALLENGE_OK_WRITE_ERROR(0x20),
    CHALLENGE_RESPONSE_SYSTEM_ERROR_WRITE_ERROR(0x21),
    CHALLENGE_RESPONSE_NOT_READY_WRITE_ERROR(0x22),
    CHALLENGE_RESPONSE_NOT_FOUND_WRITE_ERROR(0x23),
    CHALLENGE_RESPONSE_INVALID_LENGTH_WRITE_ERROR(0x24),
    CHALLENGE_RESPONSE_INVALID_TOKEN_WRITE_ERROR(0x25),
    CHALLENGE_RESPONSE_INVALID_SIGNATURE_WRITE_ERROR(0x26),
    CHALLENGE_SKIPPED_NEW_TOKEN_WRITTEN_WRITE_ERROR(0x27),
    CHALLENGE_SKIPPED_EXISTING_TOKEN_WRITE_ERROR(0x28);

    public final int id;

    ChallengeResult(int id) {
      this.id = id;
    }

    /**
     * Scans every constant and returns UNKNOWN for any id without one. For example, 0x19 or 0x1F
     * falls in neither block.
     */
    public static ChallengeResult fromId(int id) {
      for (ChallengeResult value : ChallengeResult.values()) {
        if (value.id == id) {
          return value;
        }
      }
      return UNKNOWN;
    }

    /**
     * Returns the constant name, so formatted output shows the name rather than the id.
     */
    @Override public String toString() {
      return name();
    }
  }
  
  /**
   * Stays UNKNOWN when the raw data fails the length check or carries an unlisted code.
   */
  public ChallengeResult challegeResultCode = ChallengeResult.UNKNOWN;
  /**
   * Holds a two-byte value taken from raw bytes 17–18.
   */
  int errorCode;
  int lastChallengeRequestTime;
  int lastReceivedChallengeResponseTime;
  
  /**
   * Reads twelve values after the base fields, in exactly the order that writeToParcel writes
   * them. A mismatch shifts every later value.
   */
  private ChapResponseFeedback(Parcel in) {
    super(in);
    challegeResultCode = ChallengeResult.fromId(in.readInt());
    errorCode = in.readInt();
    lastChallengeRequestTime = in.readInt();
    lastReceivedChallengeResponseTime = in.readInt();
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

    // The enum is written by id, and fromId on the reading side turns it back; UNKNOWN travels as
    // -1 and returns as UNKNOWN.
    dest.writeInt(challegeResultCode.id);
    dest.writeInt(errorCode);
    dest.writeInt(lastChallengeRequestTime);
    dest.writeInt(lastReceivedChallengeResponseTime);
    dest.writeInt(triggerPacket.id);
    dest.writeInt(rssi);
    dest.writeInt(rssiAdjusted);
    dest.writeString(phoneMac);
    dest.writeString(previousPhoneMac);
    dest.writeInt(deviceFlags);
    dest.writeInt(firstDetected);
    dest.writeInt(lastError);
  }

  public static final Parcelable.Creator<ChapResponseFeedback> CREATOR = new Parcelable.Creator<ChapResponseFeedback>() {
    @Override
    public ChapResponseFeedback createFromParcel(Parcel in) {
      return new ChapResponseFeedback(in);
    }

    @Override
    public ChapResponseFeedback[] newArray(int size) {
      return new ChapResponseFeedback[size];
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
   * super(data) must run first because it keeps the raw bytes that parseChapFeedback reads.
   */
  public ChapResponseFeedback(byte[] data) {
    super(data);
    parseChapFeedback();
  }

  /**
   * Byte 16 holds the result code, bytes 17–18 the error code, bytes 21–22 and 23–24 the timing
   * values, and byte 25 the trigger packet. Bytes 19 and 20 are not read.
   */
  private void parseChapFeedback() {

    // Only interested in length 44
    if (this.data == null || this.data.length != 44) {
      // With a null array or any length but 44, the method returns before touching a field, so all
      // defaults remain.
      Timber.i("Unable to parse CHAP - invalid Response feedback");
      return;
    }

    // data[16] is a signed byte. Every listed code is below 0x80, so a raw byte of 0x80 or more
    // maps to UNKNOWN.
    challegeResultCode = ChallengeResult.fromId(this.data[16]);
    // copyOfRange excludes its end index, so exactly bytes 17 and 18 reach getIntFromBytes.
    errorCode = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 17, 19));
    lastChallengeRequestTime = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 21, 23));
    lastReceivedChallengeResponseTime = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 23, 25));
    triggerPacket = TriggerPacket.fromId(this.data[25]);
  }

  @Override
  public String toString() {
    // Builds comma-separated key=value pairs with no comma after the last. challengeData is
    // hex-encoded over its full length, and the enum fields print by name.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(String.format("formattedDeviceId=%s,", this.deviceId));
    stringBuilder.append(String.format("challengeData=%s,",
        new String(Hex.encodeHex(this.challengeData, 0, this.challengeData.length))));
    stringBuilder.append(String.format("challegeResultCode=%s,", this.challegeResultCode.name()));
    stringBuilder.append(String.format("errorCode=%s,", this.errorCode));
    stringBuilder.append(String.format("lastChallengeRequestTime=%s,", this.lastChallengeRequestTime));
    stringBuilder.append(String.format("lastReceivedChallengeResponseTime=%s,", this.lastReceivedChallengeResponseTime));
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
