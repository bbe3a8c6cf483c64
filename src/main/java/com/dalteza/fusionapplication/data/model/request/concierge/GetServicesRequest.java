/*
 * Two mutable strings, item id and category, both null until set.
 */
package com.dalteza.fusionapplication.data.model.request.concierge;

import java.io.Serializable;

public class GetServicesRequest implements Serializable{
    public String itemId;
    public String category;
}
