package common.base.ui;

/**
 * A fragment that wants the Back key before its host activity does.
 */
public interface BackPressHandler {
    /** @return true when the fragment used the Back press. */
    boolean handleBackPress();
}
