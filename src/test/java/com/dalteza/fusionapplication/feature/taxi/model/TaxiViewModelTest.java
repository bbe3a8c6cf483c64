/*
 * Checks TaxiViewModel.selectLocation with no screen involved: the view model is built from
 * hand-made LocationModel lists, and a selection is matched by markerId rather than by object
 * identity.
 */
package com.dalteza.fusionapplication.feature.taxi.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import taxicount.TaxiCountState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaxiViewModelTest {

    /**
     * Only markerId and name are set. The names passed to selectLocation differ from the listed
     * stands' names, so a match can only come from markerId.
     */
    private static LocationModel stand(String markerId, String name) {
        LocationModel location = new LocationModel();
        location.markerId = markerId;
        location.name = name;
        return location;
    }

    /** A tapped marker selects the listed stand with its id, and an unknown stand clears it. */
    @Test
    public void selectingAStandPicksTheListedOneByMarkerId() {
        LocationModel bank = stand("s1", "Bank");
        LocationModel wall = stand("s2", "London Wall");
        TaxiViewModel viewModel = new TaxiViewModel(Arrays.asList(bank, wall), Collections.singletonList(bank),
                Collections.singletonList(wall), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), new TaxiCountState(true, true, false));

        // assertSame shows the listed instance is stored, not the object passed in.
        viewModel.selectLocation(stand("s2", "from the map"));
        assertSame(wall, viewModel.selectedLocation);

        // An id found in no list leaves no selection at all.
        viewModel.selectLocation(stand("s9", "gone"));
        assertNull(viewModel.selectedLocation);
    }
}
