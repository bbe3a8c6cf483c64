package com.dalteza.fusionapplication.feature.ordering.ordersummary;

import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails;
import com.dalteza.fusionapplication.data.model.response.ordering.Product;
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for showing products, prices, cart items, delivery date, loading state and errors.
 */
public interface OrderSummaryUi {
    void showProductError(String message);

    void showMessage(String message);

    void showPriceDetails(OrderPriceDetails orderPriceDetails);

    void showDeliveryDate(String message);

    void showCartItems(List<CartProduct> products);

    void showLoading();

    void showErrorMessage(String title);

    void showProducts(ArrayList<Product> response);
}
