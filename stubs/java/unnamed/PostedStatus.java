package unnamed;

/**
 * Stand-in for Twitter Kit's posted-status model (not served). The app reads nothing from it.
 */
public class PostedStatus {
}
