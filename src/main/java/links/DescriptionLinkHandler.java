/*
 * Passes each tapped URL, with the activity given at construction, to the static
 * WSPostFullscreenActivity.openHtmlUrl.
 */
package links;

import com.ixlelio.gntutils.url.UrlClickCallback;
import com.ixlelio.wsutils.WSPostFullscreenActivity;

/** Opens a link tapped in a post's description. */
public final class DescriptionLinkHandler implements UrlClickCallback {
    private final WSPostFullscreenActivity activity;

    public DescriptionLinkHandler(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String url) {
        WSPostFullscreenActivity.openHtmlUrl(activity, url);
    }
}
