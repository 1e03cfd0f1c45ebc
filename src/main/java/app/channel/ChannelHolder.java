package app.channel;

import android.os.Handler;

/**
 * A method channel's reply thread.
 */
public final class ChannelHolder {
    public final Handler handler;

    public ChannelHolder(Handler handler) {
        this.handler = handler;
    }
}
