package session;

import player.ChannelHandle;

/** A media browser's session, attached to the handle it works through. */
public interface BrowserSession {
    void attach(ChannelHandle handle);
}
