/*
 * Called with the running downloaded byte count during a patch download. It fails the engine when
 * the patch directory runs low on free space, and otherwise forwards progress to the listener,
 * throttled by the last-report time kept in lastReportTime.
 */
package app.hotupdate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DownloadProgressCallback implements Function1 {
    public final Ref.LongRef lastReportTime;
    public final Function1 listener;
    public final String patchId;

    public DownloadProgressCallback(
            Ref.LongRef lastReportTime,
            Function1 listener,
            String patchId
    ) {
        this.lastReportTime = lastReportTime;
        this.listener = listener;
        this.patchId = patchId;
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
        if (now - this.lastReportTime.element >= 100L) {
            HotUpdateEngine.emitProgress(
                    this.listener,
                    this.patchId,
                    "downloading",
                    bytes,
                    0L
            );

            // Example: with the last report at 1000 ms, a call at 1050 is skipped, and one at 1100
            // reports and moves the mark to 1100.
            this.lastReportTime.element = now;
        }

        return Unit.INSTANCE;
    }

}
