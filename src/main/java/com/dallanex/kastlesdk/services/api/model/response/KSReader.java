package com.dallanex.kastlesdk.services.api.model.response;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

/**
 * Model class to hold data of type {@link KSReader}.
 **/
public class KSReader {

    //region Private Variables

    private String description, readerDesignator, readerModeOfOperationString, readerTypeString;
    private Integer readerId, readerModeOfOperation;
    private int readerType;

    //endregion Private Variables

    //region Private Helper Methods

    private String describeModeOfOperation(int modeOfOperation) {
        Context context = DallanexManager.getInstance().getAppContext();
        return KSBLEUtil.getDoorModeOperationLabel(context, modeOfOperation);
    }

    private void applyReaderType(int type) {
        // KSBLEUtil.getReaderTypeCode takes a network data object, so the raw value is wrapped first.
        // The stored readerType is the result of that method, not the raw input.
        KSReaderNetworkData readerData = new KSReaderNetworkData();
        readerData.setReaderType(type);
        readerType = KSBLEUtil.getReaderTypeCode(readerData);

        Context context = DallanexManager.getInstance().getAppContext();
        // This must follow the assignment above, because the label is built from the mapped type.
        readerTypeString = KSBLEUtil.getReaderTypeLabel(context, readerType);
    }

    // Maps the reader type bit flags to a mode of operation code (0 when no flag matches)
    private int computeModeOfOperation(int readerType) {
        KSReaderNetworkData readerData = new KSReaderNetworkData();
        readerData.setReaderType(readerType);
        int returnVal = 0;
        // A dedicated mode wins over every bit check below.
        if (KSBLEServiceHelper.isMaskBits2180000Set(readerData)) {
            returnVal = 6;
        } else {
            // Combined masks are tested before single bits. 10485760 is 8388608 + 2097152, so a
            // type with both bits gives 5; testing 8388608 alone first would give 4. With all
            // three bits set (14680064) the result is still 5.
            if ((readerType & 10485760) == 10485760) {
                returnVal = 5;
            } else {
                // 6291456 is 2097152 + 4194304. Both bits must be set to get 3.
                if ((readerType & 6291456) == 6291456) {
                    returnVal = 3;
                } else {
                    if ((readerType & 8388608) == 8388608) {
                        returnVal = 4;
                    } else if ((readerType & 2097152) == 2097152) {
                        returnVal = 1;
                    } else if ((readerType & 4194304) == 4194304) {
                        returnVal = 2;
                    }
                }
            }
        }
        return returnVal;
    }

    //endregion Private Helper Methods

    //region Public Methods

    //region Getter

    public String getDescription() {
        return description;
    }

    public String getReaderDesignator() {
        return readerDesignator;
    }

    public Integer getReaderId() {
        return readerId;
    }

    /**
     * Null until setReaderModeOfOperation is called.
     */
    public Integer getReaderModeOfOperation() {
        return readerModeOfOperation;
    }

    public String getReaderModeOfOperationString() {
        return readerModeOfOperationString;
    }

    public int getReaderType() {
        return readerType;
    }

    public String getReaderTypeString() {
        return readerTypeString;
    }

    //endregion Getter

    //region Setter

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReaderDesignator(String readerDesignator) {
        this.readerDesignator = readerDesignator;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public void setReaderModeOfOperation(int type) {
        // The argument is a reader type, not a mode. A type that fails the dedicated check and has
        // none of the tested bits stores 0, and the label is derived from that.
        readerModeOfOperation = computeModeOfOperation(type);
        readerModeOfOperationString = describeModeOfOperation(readerModeOfOperation);
    }

    /**
     * Overwrites the derived label. A later setReaderModeOfOperation call replaces it again.
     */
    public void setReaderModeOfOperationString(String readerModeOfOperationString) {
        this.readerModeOfOperationString = readerModeOfOperationString;
    }

    public void setReaderType(int readerType) {
        applyReaderType(readerType);
    }

    public void setReaderTypeString(String readerTypeString) {
        this.readerTypeString = readerTypeString;
    }

    //endregion Setter

    //endregion Public Methods

}
