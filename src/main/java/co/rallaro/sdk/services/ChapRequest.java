/*
 * Wraps a 44-byte CHAP request. The byte-array constructor lets the base class keep the raw data,
 * then parseChapRequest reads the challenge counter, three random bytes as hex text, the last
 * challenge result, two two-byte timing values and the trigger packet from fixed offsets. As a
 * Parcelable, this class writes its own fields after the base class's only for the V2 request,
 * response-feedback and intent-feedback types. The private Parcel constructor reads them back
 * under the same test. toString flattens all fields and the base-class flags into one line.
 */
package co.rallaro.sdk.services;

import android.os.Parcel;
import android.os.Parcelable;

import co.rallaro.sdk.util.ByteUtil;
import co.rallaro.sdk.util.Hex;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Class ChapRequest extends {@link BaseChapMessage}, containing
 * additional fields used for Chap Request.
 */
public class ChapRequest extends BaseChapMessage {

  /**
   * Holds signed byte 16, so raw values above 0x7F become negative.
   */
  public int challengeCounter;
  /**
   * Holds six hex characters from raw bytes 17–19. It stays null when parsing is skipped or the
   * parcel carries no V2 fields.
   */
  String randomData;
  int lastChallengeResult; // byte
  int lastChallengeRequestTime;
  int lastReceivedChallengeResponseTime;
  
  /**
   * super(in) restores chapMessageType before this test, so the condition that gated writing now
   * gates reading. For any other type, nothing beyond the base fields is read and these fields
   * keep their defaults.
   */
  private ChapRequest(Parcel in) {
    super(in);
    if (chapMessageType == ChapMessageType.V2_REQUEST ||
                    chapMessageType == ChapMessageType.V2_RESPONSE_FEEDBACK ||
                    chapMessageType == ChapMessageType.V2_INTENT_FEEDBACK) {
        challengeCounter = in.readInt();
        randomData = in.readString();
        lastChallengeResult = in.readInt();
        lastChallengeRequestTime = in.readInt();
        lastReceivedChallengeResponseTime = in.readInt();
        triggerPacket =  TriggerPacket.fromId(in.readInt());
        rssi = in.readInt();
        rssiAdjusted = in.readInt();
        phoneMac = in.readString();
        previousPhoneMac = in.readString();
        deviceFlags = in.readInt();
        firstDetected = in.readInt();
        lastError = in.readInt();
    }
  }

  /**
   * Must mirror the Parcel constructor field for field: thirteen values follow the base fields, in
   * this order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    if (chapMessageType == ChapMessageType.V2_REQUEST ||
                    chapMessageType == ChapMessageType.V2_RESPONSE_FEEDBACK ||
                    chapMessageType == ChapMessageType.V2_INTENT_FEEDBACK) {
      dest.writeInt(challengeCounter);
      dest.writeString(randomData);
      dest.writeInt(lastChallengeResult);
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
  }

  public static final Parcelable.Creator<ChapRequest> CREATOR = new Parcelable.Creator<ChapRequest>() {
    @Override
    public ChapRequest createFromParcel(Parcel in) {
      return new ChapRequest(in);
    }

    @Override
    public ChapRequest[] newArray(int size) {
      return new ChapRequest[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * super(data) must run first because it keeps the raw bytes that parseChapRequest reads.
   */
  public ChapRequest(byte[] data) {
    super(data);
    parseChapRequest();
  }

  private void parseChapRequest() {

    // Only interested in length 44
    if (this.data == null || this.data.length != 44) {
      // A null array or any length other than 44 leaves every parsed field at its default.
      Timber.i("Unable to parse CHAP - invalid CHAP data for V2");
      return;
    }

    challengeCounter = this.data[16];
    // copyOfRange excludes the end index, so r holds bytes 17, 18 and 19, which encode to six hex
    // characters.
    byte[] r = Arrays.copyOfRange(this.data, 17, 20);
    randomData = new String(Hex.encodeHex(r, 0, r.length));
    lastChallengeResult = this.data[20];
    // Bytes 21–22 and then 23–24 each reach getIntFromBytes as two-byte arrays. Byte 20, just
    // above, is a single signed value.
    lastChallengeRequestTime = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 21, 23));
    lastReceivedChallengeResponseTime = ByteUtil.getIntFromBytes(Arrays.copyOfRange(this.data, 23, 25));
    // Replaces any earlier triggerPacket with the one for byte 25.
    triggerPacket = TriggerPacket.fromId(this.data[25]);
  }

  @Override
  public String toString() {
    // Uses the same comma-separated key=value layout as the other CHAP messages, ending without a
    // trailing comma.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(String.format("formattedDeviceId=%s,", this.deviceId));
    stringBuilder.append(String.format("challengeData=%s,",
        new String(Hex.encodeHex(this.challengeData, 0, this.challengeData.length))));
    stringBuilder.append(String.format("challengeCounter=%s,", this.challengeCounter));
    stringBuilder.append(String.format("randomData=%s,", this.randomData));
    stringBuilder.append(String.format("lastChallengeResult=%s,", this.lastChallengeResult));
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
