/*
 * Holds one user preference entry written under the keys ID, Name, OperationType and Value. Three
 * of its fields are ints defaulting to 0, so an unset one is still sent as 0.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSUserPreferences {

	// Properties
    @SerializedName("ID")
	private int ID 					= 0;

    @SerializedName("Name")
    private String Name = null;

    /**
     * An int with no allowed range enforced here; the caller picks the code.
     */
    @SerializedName("OperationType")
    private int OperationType 	 	= 0;

    @SerializedName("Value")
    private int Value 				= 0;

	// Properties Getter
    public int getId() {

        return ID;
    }

    public String getName() {

        return Name;
    }

    public int getOperationType() {

        return OperationType;
    }

    public int getValue() {

        return Value;
    }

	// Properties Setter
    public void setId(int id) {

        ID = id;
    }

    public void setName(String name) {

        Name = name;
    }

    public void setOperationType(int operationType) {

        OperationType = operationType;
    }

    public void setValue(int value) {

        Value = value;
    }
}
