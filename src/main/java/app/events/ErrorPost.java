/*
 * Posts a channel reply or event on the thread whose handler runs it. Kinds 4 and 5 send a success
 * reply, kind 9 hands a hot-update event to the plugin's event sink (dropped while no one listens),
 * and kind 11 sends an error reply carrying the exception's message.
 */
package app.events;

import app.hotupdate.HotUpdatePlugin;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public final class ErrorPost implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public ErrorPost(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                EventChannel.EventSink sink = ((HotUpdatePlugin) this.target).eventSink;
                if (sink != null) {
                    sink.success(this.value);
                }
                return;
            }
            case 11:
                ((MethodChannel.Result) this.target).error("error", ((Throwable) this.value).getMessage(), null);
                return;
            default:
                ((MethodChannel.Result) this.target).success(this.value);
        }
    }
}
