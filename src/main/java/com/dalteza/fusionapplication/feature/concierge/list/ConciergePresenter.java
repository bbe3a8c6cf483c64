/*
 * Builds a GetServicesRequest from an item id or a category and sends it through the repository,
 * with a ConciergeLoadCallback that reports to the view field.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.concierge.GetServicesRequest;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.dalteza.fusionapplication.utility.ValidationUtils;

class ConciergePresenter extends CbreBaseWrapper {
    private ServiceRequestRepository repository;
    /**
     * Package-private so ConciergeLoadCallback can read it when the response arrives.
     */
    ConciergeView view;

    ConciergePresenter(ServiceRequestRepository repository) {
        this.repository=repository;
    }
    void loadConcierge(final String itemId, final String category){
        GetServicesRequest req= new GetServicesRequest();
        // Both filters start as empty strings rather than null, and at most one is filled: itemId
        // "12" with category "food" sends itemId "12" and category "".
        req.itemId = "";
        req.category = "";
        // An item id takes precedence over a category filter
        if(ValidationUtils.isNotBlank(itemId)){
            req.itemId = itemId;
        }else if (ValidationUtils.isNotBlank(category)){
            req.category = category;
        }
        repository.getServices(req,
                new ConciergeLoadCallback(this));
    }
    void setView(ConciergeView view) {
        this.view=view;
    }
}
