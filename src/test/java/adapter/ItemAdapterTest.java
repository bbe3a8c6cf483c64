/*
 * A Robolectric test that submits three rows to an ItemAdapter inside a RecyclerView, forces a
 * measure and layout pass, and checks that the rows were inflated and bound. TextRow implements
 * getTypeName, initializeViewBinding and bindView, so the test also checks that the base routes
 * itemKey and binding through them.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemAdapterTest {
    /** A row in the "typeName" form: the base hands itemKey and bindItem on to it. */
    static class TextRow extends ItemBinder<ViewBinding> {
        final String text;
        TextRow(String text) { this.text = text; }
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public String getTypeName() { return text; }
        /**
         * The binding is a lambda that returns the inflated view, since ViewBinding has only
         * getRoot.
         */
        @Override public ViewBinding initializeViewBinding(View view) { return () -> view; }
        @Override public void bindView(ViewBinding binding, int position) {
            ((TextView) binding.getRoot()).setText(position + ":" + text);
        }
    }

    @Test
    public void submittedRowsAreInflatedAndBound() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        ItemAdapter adapter = new ItemAdapter();
        list.setAdapter(adapter);
        adapter.submitList(Arrays.asList(new TextRow("a"), new TextRow("b"), new KeyedRow("c")));
        // A RecyclerView adds no children until it is measured and laid out, so this exact 400 by
        // 800 pass is what creates the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getChildCount());
        // Child 1 is the second row, so bindView writes position 1 with text b, giving 1:b.
        assertEquals("1:b", ((TextView) list.getChildAt(1)).getText().toString());
        // The third row is expected to show its text upper-cased, as C.
        assertEquals("C", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("a", new TextRow("a").getItemKey());
    }
}
