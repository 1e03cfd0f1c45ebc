package app.callbacks;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a Flutter method call with an error when run; posted to the main handler so the result
 * is completed on the main thread. Kind 1 is the failed key request.
 */
public final class FailureReply implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;

    public FailureReply(int kind, MethodChannel.Result result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        result.error("key_request_failed", "Key request failed (kind " + kind + ")", null);
    }
}
