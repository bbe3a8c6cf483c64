package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel;
import com.dalteza.fusionapplication.data.model.response.ordering.Product;

import java.util.ArrayList;
import java.util.List;

import adapter.ItemBinder;

/**
 * View contract for the order summary screen. Through LoadingView it also covers loading state.
 */
public interface OrderSummaryScreen extends BaseContract.LoadingView {

    /**
     * Receives the current location with the names of all locations and their extra costs, in
     * the same order.
     */
    void presentDeliveryLocationSelector(OrderDeliveryLocationModel selectedLocation, ArrayList<String> locationNames, ArrayList<Float> locationCosts);

    void showTipping();

    void presentDeliveryTimeSelector(OrderDeliveryTimesModel selectedTime, ArrayList<String> deliveryTimes);

    void presentEditProduct(Product productModel, String uniqueId, int count, int sizeIndex, String soldOutOption);

    void presentPlaceOrderButton(String text, boolean enable);

    /**
     * Receives the rows of the summary and the position that changed (-1 for the whole list).
     */
    void presentOrderSummaryItems(List<ItemBinder<?>> items, int position);

    void presentEditCartModal();

    void presentTrackProductRemoved(String trackingActionString);

    void presentOrderErrorMessage(String message);

    void presentEmptyCart(List<String> removedProductIds);

    void presentGenericError();

    void presentOutOfStockProduct();

    void presentSelectPayment();

    void presentOrderSuccess(String transactionId);

    void presentExitScreen();

    void presentTerms();
}
