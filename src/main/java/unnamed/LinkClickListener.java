/*
 * Receives the matched text, prefix included, when a TextLinkifier link is tapped.
 */
package unnamed;

public interface LinkClickListener {
    void onLinkClicked(CharSequence link);
}
