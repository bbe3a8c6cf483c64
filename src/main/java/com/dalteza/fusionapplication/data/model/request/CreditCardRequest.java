/*
 * Carries four card fields as plain strings with no format checks. All of them start null.
 */
package com.dalteza.fusionapplication.data.model.request;

import java.io.Serializable;

public class CreditCardRequest implements Serializable {
    public String cardNumber;
    public String cardCCV;
    public String expiryMonth;
    public String expiryYear;

}
