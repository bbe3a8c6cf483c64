/*
 * A Serializable option with an id, a label, a cost string and a maximum quantity.
 */
package com.dalteza.fusionapplication.feature.concierge;

import java.io.Serializable;

public class ModelCustomFieldOptions implements Serializable {

    public String id;
    public String label;
    public String cost;
    public int maxQuantity;
}
