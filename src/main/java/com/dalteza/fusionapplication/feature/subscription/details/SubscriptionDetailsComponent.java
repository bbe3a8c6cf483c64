/*
 * Lets the dependency graph inject the subscription details fragment's fields.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

public interface SubscriptionDetailsComponent {

    void injectFragment(SubscriptionDetailsFragment subscriptionDetailsFragment);

}
