/*
 * Names a reader for a remote unlock by numeric id and by designator string. The id defaults to 0
 * and the designator to null, and no Gson annotation is present, so the field names serve as the
 * keys.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSRemoteUnlock {

    // Properties
    private int readerId = 0;
    private String readerDesignator = null;

    // Properties Getter
    public String getReaderDesignator() {

        return readerDesignator;
    }

    public int getReaderId() {

        return readerId;
    }

    // Properties Setter
    public void setReaderDesignator(String readerDesignator) {

        this.readerDesignator = readerDesignator;
    }

    public void setReaderId(int readerId) {

        this.readerId = readerId;
    }
}
