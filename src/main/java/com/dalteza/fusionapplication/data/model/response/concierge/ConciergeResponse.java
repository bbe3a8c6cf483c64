/*
 * Parses a concierge page reply with Gson and converts it into the screen model. The reply holds a
 * title, header text, one UserDetails block and a list of ConciergeService entries.
 * mapDataToModelConcierge copies the user fields flat onto a ModelConcierge and turns each service
 * into a ModelConciergeList. It also builds a parallel list of external-link holders in the same
 * order.
 */
package com.dalteza.fusionapplication.data.model.response.concierge;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.ExternalLinksModel;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.ModelConciergeList;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ConciergeResponse implements Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("header_text")
    public String headerText;

    @SerializedName("userdetails")
    public UserDetails userDetails;

    @SerializedName("services")
    public ArrayList<ConciergeService> services;

    /**
     * Builds a new ModelConcierge on each call. The images, capture fields, subscriptions and link
     * lists are assigned by reference, so the model and this reply share those list objects.
     */
    public ModelConcierge mapDataToModelConcierge() {
        ModelConcierge modelConcierge = new ModelConcierge();
        modelConcierge.title = title;
        modelConcierge.headerText = headerText;
        // userDetails and services must both be non-null, or this throws a NullPointerException.
        // An empty services list gives two empty lists.
        modelConcierge.name = userDetails.name;
        modelConcierge.email = userDetails.email;
        modelConcierge.mobile = userDetails.mobile;
        modelConcierge.company = userDetails.company;

        // Both lists are sized to the service count and filled in one loop, so index i in
        // listConcierge and in externalLinks refers to the same service. For example, three
        // services give three entries in each list.
        modelConcierge.listConcierge = new ArrayList<>(services.size());
        modelConcierge.externalLinks = new ArrayList<>(services.size());

        for (int i = 0; i < services.size(); i++) {
            ModelConciergeList modelConciergeList = new ModelConciergeList();
            ConciergeService service = services.get(i);
            modelConciergeList.serviceID = service.serviceId;
            modelConciergeList.title = service.title;
            modelConciergeList.buttonText = service.buttonText;
            modelConciergeList.description = service.description;
            modelConciergeList.mode = service.mode;
            modelConciergeList.imageURL = service.image;

            // The int flag becomes its decimal text, so 1 becomes "1" and 0 becomes "0".
            modelConciergeList.readOnly = String.valueOf(service.isReadOnly);
            modelConciergeList.listImages=service.images;

            modelConciergeList.requireApproval = service.requireApproval;
            modelConciergeList.summary = service.summary;
            modelConciergeList.listFields = service.customFields;
            modelConciergeList.subscriptions = service.subscriptions;
            modelConciergeList.payNow = service.payNow;
            modelConciergeList.payLater = service.payLater;
            modelConciergeList.currencySymbol = service.currencySymbol;

            modelConcierge.listConcierge.add(modelConciergeList);

            ArrayList<ExternalLinksFieldsModel> externalLinkList = service.externalLinks;

            ExternalLinksModel externalLinksModel;
            externalLinksModel = new ExternalLinksModel();
            // The holder is added before its link list is set, so get(i) returns this same holder.
            // It is added even when the service has no links, which keeps the two lists' indexes
            // aligned.
            modelConcierge.externalLinks.add(externalLinksModel);
            modelConcierge.externalLinks.get(i).externalLinkFieldsList = externalLinkList;
        }

        return modelConcierge;
    }


}
