/*
 * A CBREList of OfferModel entries that adds nothing of its own.
 */
package com.dalteza.fusionapplication.data.model.response.offers;

import com.dalteza.fusionapplication.data.model.CBREList;

public class OffersResponse extends CBREList<OfferModel> {
}
