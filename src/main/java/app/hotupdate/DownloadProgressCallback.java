/*
 * Called with the running downloaded byte count during a patch download. It fails the engine when
 * the patch directory runs low on free space, and otherwise forwards progress to the listener,
 * throttled by the last-report time kept in state.
 */
package app.hotupdate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DownloadProgressCallback implements Function1 {
    public final Ref.LongRef state;
    public final Function1 listener;
    public final String taskId;

    public DownloadProgressCallback(
            Ref.LongRef state,
            Function1 listener,
            String taskId
    ) {
        this.state = state;
        this.listener = listener;
        this.taskId = taskId;
    }

    @Override
    public final Object invoke(Object downloaded) {
        long bytes = (Long) downloaded;

        // Below 8 MiB (8,388,608 bytes) of usable space, the engine is failed with no_space before
        // any progress is reported.
        if (HotUpdateEngine.getPatchRoot().getUsableSpace() < 8L * 1024 * 1024) {
            HotUpdateEngine.fail("no_space", "Insufficient storage");
            throw null;
        }

        long now = System.currentTimeMillis();

        // Report progress at most every 100 ms
        if (now - this.state.element >= 100L) {
            HotUpdateEngine.emitProgress(
                    this.listener,
                    this.taskId,
                    "downloading",
                    bytes,
                    0L
            );

            // Example: with the last report at 1000 ms, a call at 1050 is skipped, and one at 1100
            // reports and moves the mark to 1100.
            this.state.element = now;
        }

        return Unit.INSTANCE;
    }

}
