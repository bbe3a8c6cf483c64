package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import json.JsonField;

public class DailyAvailabilityModel implements Serializable {
    @JsonField("capacity_day")
    public int dayCapacity;

    @JsonField("available_blocks")
    public List<AvailableBlock> availableBlocks;

    /**
     * Returns an empty list, never null, when availableBlocks has no items.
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
