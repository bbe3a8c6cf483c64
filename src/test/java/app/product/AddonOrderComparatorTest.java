package app.product;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalteza.fusionapplication.data.model.response.ordering.SelectType;
import com.dalteza.fusionapplication.feature.ordering.model.CartAddon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddonOrderComparatorTest {

    private static CartAddon addon(String groupId, String id) {
        return new CartAddon("group " + groupId, groupId, "addon " + id, id, 1f, SelectType.MULTI, true, 0f, false);
    }

    @Test
    public void sameChoicesInAnyOrderGiveTheSameList() {
        List<CartAddon> picked = new ArrayList<>(Arrays.asList(addon("b", "2"), addon("a", "9"), addon("b", "1")));
        List<CartAddon> reversed = new ArrayList<>(picked);
        Collections.reverse(reversed);

        picked.sort(new AddonOrderComparator());
        reversed.sort(new AddonOrderComparator());

        assertEquals(Arrays.asList(addon("a", "9"), addon("b", "1"), addon("b", "2")), picked);
        assertEquals(picked, reversed);
    }
}
