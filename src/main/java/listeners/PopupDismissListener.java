package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlelio.gntutils.url.UrlClickCallback;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder;
import com.ixlelio.wsutils.fragments.WSLoginRequiredVoucherList;

/**
 * Shared callback object: a link tapped in a post's text (target a PostViewHolder) or a pull to
 * refresh (target a WSLoginRequiredVoucherList). Each callback assumes its own target type.
 */
public final class PopupDismissListener implements UrlClickCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target must match the callback in use; a mismatch fails at the cast.
     */
    public final Object target;
    public final int kind;

    public PopupDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(String url) {
        // kind is not checked here, so a target that is not a PostViewHolder fails at this cast.
        PostViewHolder.launchContentUrl((PostViewHolder) target, url);
    }

    @Override
    public void onRefresh() {
        ((WSLoginRequiredVoucherList) target).handleRefreshRequest();
    }
}
