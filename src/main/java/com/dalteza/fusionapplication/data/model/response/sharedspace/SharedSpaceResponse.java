/*
 * Gson response listing shared spaces and features, either mapped into browse list items or
 * narrowed to one space.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.feature.sharedspace.book.BookSpaceItem;
import com.dalteza.fusionapplication.feature.sharedspace.browsespace.BrowseSpaceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SharedSpaceResponse implements Serializable {
    @SerializedName("spaces")
    public List<SharedSpace> spaces;
    @SerializedName("features")
    public List<SharedSpaceFeature> features;

    /**
     * No id is compared: it returns the first space, so the list must not be empty.
     */
    public SharedSpace getSharedSpaceWithId() {
        return spaces.get(0);
    }

    public List<BrowseSpaceItem> mapToBrowseSpaceItem(String pattern) {
        List<BrowseSpaceItem> models = new ArrayList<>();
        for (SharedSpace space : spaces) {
            // Each space supplies its own block size; the results are BookSpaceItem instances that
            // hold only the browse fields.
            BrowseSpaceItem model = space.populateBrowseSpaceItem(new BookSpaceItem(), space.timeSpanInMinutes, pattern);
            models.add(model);
        }
        return models;
    }
}
