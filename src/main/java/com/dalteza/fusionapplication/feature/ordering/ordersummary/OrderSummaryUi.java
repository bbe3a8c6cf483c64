package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails;
import com.dalteza.fusionapplication.feature.payment.CardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for the order summary's requests: prices, saved cards, delivery locations, the placed
 * order and errors.
 */
public interface OrderSummaryUi {
    void showProductError(String message);

    void showMessage(String message);

    void showPriceDetails(OrderPriceDetails orderPriceDetails);

    void showDeliveryDate(String message);

    void showCartItems(List<CardModel> cards);

    /** The prices changed on the server since the last price request. */
    void refreshPriceDetails();

    void showErrorMessage(String title);

    void showDeliveryLocations(ArrayList<OrderDeliveryLocationModel> deliveryLocations);
}
