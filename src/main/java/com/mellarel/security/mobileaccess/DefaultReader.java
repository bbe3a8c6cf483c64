/*
 * Immutable reader description that travels between Android components as a Parcelable. Instances
 * come from a discovered peripheral handle, from the NFC factory, or from a parcel through
 * CREATOR. The BLE capability checks are not stored as flags but derived from the path-loss
 * thresholds and the version. writeToParcel and the parcel constructor must keep the same field
 * order.
 */
package com.mellarel.security.mobileaccess;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Default 'plain old data' implementation of {@link ReaderAttributes}
 */
class DefaultReader implements ReaderAttributes {

  /**
   * Android looks up the creator through this exact public static field name when reading a
   * parcel; each call builds a new DefaultReader from the parcel's current position.
   */
  @SuppressWarnings("unused")
  public static final Parcelable.Creator<ReaderAttributes> CREATOR = new Parcelable.Creator<ReaderAttributes>() {

    @Override
    public ReaderAttributes createFromParcel(Parcel source) {
      return new DefaultReader(source);
    }

    @Override
    public ReaderAttributes[] newArray(int size) {
      return new ReaderAttributes[size];
    }
  };

  private final double mAutoConnectPathLoss;
  private final ReaderDistance mDistance;
  private final String mId;
  private final boolean mIsNfcEnabled;
  private final boolean mIsTwoFactorModeEnabled;
  private final double mManualConnectPathLoss;
  private final double mMeasuredPathLoss;
  private final String mName;
  private final int mVersion;

  /**
   * Zero path losses make both BLE connect checks false, version 0 keeps isBleActionsEnabled
   * false, distance is fixed at NEAR and NFC is always on.
   */
  static DefaultReader ForNfc(String id, String name, boolean isTwoFactorModeEnabled) {
    return new DefaultReader(id, name, 0, ReaderDistance.NEAR, 0, 0, 0, isTwoFactorModeEnabled, true);
  }

  @Override
  public double getAutoConnectPathLoss() {
    return mAutoConnectPathLoss;
  }

  @Override
  public String getId() {
    return mId;
  }

  @Override
  public double getManualConnectPathLoss() {
    return mManualConnectPathLoss;
  }

  @Override
  public double getMeasuredPathLoss() {
    return mMeasuredPathLoss;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public ReaderDistance getReaderDistance() {
    return mDistance;
  }

  @Override
  public boolean isBleActionsEnabled() {
    // Needs both version 1 or higher and manual connect enabled; version 1 with manual path loss
    // 5.0 gives true, while version 0 with the same path loss gives false.
    return mVersion >= 1 && isBleManualConnectEnabled();
  }

  @Override
  public boolean isBleAutoConnectEnabled() {
    // A threshold of zero or below means the feature is off, so readers from ForNfc report false
    // here and in isBleManualConnectEnabled.
    return mAutoConnectPathLoss > 0;
  }

  @Override
  public boolean isBleManualConnectEnabled() {
    return mManualConnectPathLoss > 0;
  }

  @Override
  public boolean isNfcDiscovery() {
    // True only for the id "nfc"; Objects.equals keeps a null id from throwing.
    return Objects.equals(mId, "nfc");
  }

  @Override
  public boolean isNfcEnabled() {
    return mIsNfcEnabled;
  }

  @Override
  public boolean isSecondFactorRequired() {
    return mIsTwoFactorModeEnabled;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the parcel constructor exactly: the path losses go measured, auto, manual,
    // unlike the private constructor's parameter order. Booleans are written as 1 or 0.
    dest.writeString(mId);
    dest.writeString(mName);
    dest.writeDouble(mMeasuredPathLoss);
    dest.writeDouble(mAutoConnectPathLoss);
    dest.writeDouble(mManualConnectPathLoss);
    dest.writeInt(mDistance.getValue());
    dest.writeInt(mVersion);
    dest.writeInt(mIsTwoFactorModeEnabled ? 1 : 0);
    dest.writeInt(mIsNfcEnabled ? 1 : 0);
  }

  private DefaultReader(Parcel source) {
    // A null id or name fails with FatalError rather than building a reader with no identity.
    String id = source.readString();
    if (id == null) {
      throw new FatalError("can't unparcel DefaultReader. missing id");
    }
    mId = id;
    String name = source.readString();
    if (name == null) {
      throw new FatalError("can't unparcel DefaultReader. missing name");
    }
    mName = name;
    mMeasuredPathLoss = source.readDouble();
    mAutoConnectPathLoss = source.readDouble();
    mManualConnectPathLoss = source.readDouble();
    // requireNonNull throws NullPointerException if parse returns null for the stored int.
    mDistance = Objects.requireNonNull(ReaderDistance.parse(source.readInt()));
    mVersion = source.readInt();
    // Any non-zero int reads back as true, matching the 1/0 encoding in writeToParcel.
    mIsTwoFactorModeEnabled = source.readInt() != 0;
    mIsNfcEnabled = source.readInt() != 0;
  }

  DefaultReader(PeripheralHandle externalReader) {
    // The manual range is passed before the auto-connect path loss to match the private
    // constructor's parameter order.
    this(externalReader.getId(), externalReader.getName(), externalReader.getPathLoss(), externalReader.calculateDistance(),
        externalReader.getVersion(), externalReader.getManualConnectRange(),
        externalReader.getBluetoothReaderParameters().getAutoConnectPathLoss(),
        externalReader.getBluetoothReaderParameters().isTwoFactorMode(), externalReader.getBluetoothReaderParameters().isNfcEnabled());
  }

  private DefaultReader(String id,
                        String name,
                        double measuredPathLoss,
                        ReaderDistance distance,
                        int version,
                        double manualConnectPathLoss,
                        double autoConnectPathLoss,
                        boolean isTwoFactorModeEnabled,
                        boolean isNfcEnabled) {
    mId = id;
    mName = name;
    mMeasuredPathLoss = measuredPathLoss;
    mManualConnectPathLoss = manualConnectPathLoss;
    mAutoConnectPathLoss = autoConnectPathLoss;
    mDistance = distance;
    mVersion = version;
    mIsTwoFactorModeEnabled = isTwoFactorModeEnabled;
    mIsNfcEnabled = isNfcEnabled;
  }
}
