package session;

/** Callback that binds a browser session; ChannelRouter implements it. */
public interface Listener {
    void bindTo(BrowserSession session, int reason);
}
