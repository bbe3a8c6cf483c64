/*
 * One day's availability: the day's capacity plus its open time blocks, which
 * mapToSpaceAvailabilityItems turns into list items.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DailyAvailabilityModel implements Serializable {
    @SerializedName("capacity_day")
    public int dayCapacity;

    @SerializedName("available_blocks")
    public List<AvailableBlock> availableBlocks;

    /**
     * Returns a raw List of SpaceAvailabilityItem in block order; when hasItems reports no blocks,
     * the list comes back empty.
     */
    public List mapToSpaceAvailabilityItems(DateFormats dateFormats) {
        List items = new ArrayList<>();
        if (ValidationUtils.hasItems(availableBlocks)) {
            for (AvailableBlock block : availableBlocks) {
                items.add(block.toSpaceAvailabilityItem(dateFormats));
            }
        }
        return items;
    }
}
