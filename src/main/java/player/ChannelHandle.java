package player;

/** Handle a browser session is attached to (see session.BrowserSession.attach). */
public interface ChannelHandle {
}
