/*
 * Serves a RecyclerView from a replaceable list of BaseItems. Each row's view type comes from its
 * item, and the BaseViewHolder binds the item with its position.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

import java.util.List;

/**
 * Adapter over a list of {@link BaseItem}s; each item's view type is its class's, and its holder
 * binds it.
 */
public abstract class BaseRecyclerAdapter<T extends BaseItem> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> items;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Only the reference changes and no notify call is made, so the RecyclerView shows the new
     * list once the caller notifies it.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks the other methods for no position.
        return items == null ? 0 : items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }
}
