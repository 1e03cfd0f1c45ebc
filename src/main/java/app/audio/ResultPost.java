package app.audio;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a channel call with a Boolean on the thread that runs it (mode 5, the only one used).
 */
public final class ResultPost implements Runnable {
    public final MethodChannel.Result result;
    public final boolean value;

    public ResultPost(int mode, MethodChannel.Result result, boolean value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
