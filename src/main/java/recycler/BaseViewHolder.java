package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of every list row holder: the adapter binds an item with onBindViewHolder and tells the
 * holder when its view is recycled.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The item arrives untyped; each subclass casts it to its own type.
     */
    public abstract void onBindViewHolder(Object object, int position);

    /**
     * Undo what binding set up, since the same holder is bound again to another item.
     */
    public abstract void onViewRecycled();
}
