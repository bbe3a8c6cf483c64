package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel;
import com.dalteza.fusionapplication.data.model.response.ordering.Product;
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the order summary screen. Through LoadingView it also covers loading state.
 */
public interface OrderSummaryScreen extends BaseContract.LoadingView {

    /**
     * Receives the current location, all locations and the displayList strings together.
     */
    void presentDeliveryLocationSelector(OrderDeliveryLocationModel selectedLocation, ArrayList<OrderDeliveryLocationModel> deliveryLocations, ArrayList<String> displayList);

    void showTipping();

    void presentDeliveryTimeSelector(OrderDeliveryTimesModel selectedTime, ArrayList<OrderDeliveryTimesModel> deliveryTimes);

    void presentEditProduct(Product productModel, String image, int price, int calory, String unit);

    void presentPlaceOrderButton(String disabledText, boolean enable);

    /**
     * Receives the cart products together with an int quantity.
     */
    void presentOrderSummaryItems(List<CartProduct> cartProducts, int quantity);

    void presentEditCartModal();

    void presentTrackProductRemoved(String trackingActionString);

    void presentOrderErrorMessage(String message);

    void presentEmptyCart(List<CartProduct> cartProducts);

    void presentGenericError();

    void presentOutOfStockProduct();

    void presentSelectPayment();

    void presentOrderSuccess(String transactionId);

    void presentExitScreen();

    void presentTerms();
}
