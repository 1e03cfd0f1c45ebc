/*
 * Work posted to run later on a handler, chosen by kind. Kind 8 is HotUpdatePlugin's restart
 * follow-up: if this process still runs once the restart screen had its time, the restart did not
 * happen, so restartRequested is cleared and a restart can be asked for again.
 */
package app.scheduling;

import app.hotupdate.HotUpdatePlugin;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                ((HotUpdatePlugin) this.target).restartRequested = false;
                return;
            default:
                throw new IllegalStateException("Unknown delayed task kind " + this.kind);
        }
    }
}
