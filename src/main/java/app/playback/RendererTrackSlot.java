/*
 * Manages one renderer position that holds a primary TrackHolder and an optional secondary one,
 * and moves them through holder states 0 (disabled), 1 (enabled but stopped) and 2 (started).
 * promoteToReady moves a holder from 1 to 2, resetToIdle moves it from 2 back to 1, and release
 * takes an active holder down to 0. The slot's own state picks which holder is read: in slot
 * states 0, 2 and 4 it is the primary, otherwise the secondary, and states 2, 3 and 4 count as a
 * transition. On each period change, advanceTrack compares a holder's stream with the period's
 * SampleQueue at rendererIndex and keeps, replaces or releases the holder.
 */
package app.playback;

import app.chunk.TextRenderer;
import app.clip.MetadataRenderer;
import app.precache.AppHelpers;
import app.selection.TrackSelection;
import app.selection.TrackSelectionResult;
import app.source.SampleQueue;

public final class RendererTrackSlot {
    public final TrackHolder primaryHolder;
    public final int rendererIndex;
    public final TrackHolder secondaryHolder;
    /**
     * Slot state from 0 to 4; hasReadableSample, advanceTrack and promoteToReady read it to decide
     * which holder may be touched.
     */
    public int state = 0;
    /**
     * Cleared by flushPending(true) once the disabled primary holder has been reset.
     */
    public boolean pendingSecondary = false;
    /**
     * Cleared by flushPending(false) once the disabled secondary holder has been reset.
     */
    public boolean pendingPrimary = false;

    public RendererTrackSlot(TrackHolder primaryHolder, TrackHolder secondaryHolder, int rendererIndex) {
        this.primaryHolder = primaryHolder;
        this.rendererIndex = rendererIndex;
        this.secondaryHolder = secondaryHolder;
    }

    /**
     * Only a started holder (state 2) is changed, so a holder in state 0 or 1 stays as it is and a
     * repeated call has no further effect.
     */
    public static void resetToIdle(TrackHolder holder) {
        if (holder.state == 2) {
            AppHelpers.check(holder.state == 2);
            holder.state = 1;
            holder.onStopped();
        }
    }

    public static boolean isActive(TrackHolder holder) {
        return holder.state != 0;
    }

    /**
     * Marks the holder's current stream as its last; advanceTrack releases a holder only after
     * this flag is set. For a TextRenderer the position is also kept as that stream's end position.
     */
    public static void setCurrentStreamFinal(TrackHolder holder, long endPosition) {
        holder.finalStream = true;
        if (holder instanceof TextRenderer) {
            TextRenderer textRenderer = (TextRenderer) holder;
            AppHelpers.check(textRenderer.finalStream);
            textRenderer.streamEndPosition = endPosition;
        }
    }

    public final void release(TrackHolder holder, TrackController trackController) {
        // The holder must belong to this slot; a holder that is already disabled is left
        // untouched.
        AppHelpers.check(primaryHolder == holder || secondaryHolder == holder);
        if (isActive(holder)) {
            // If this holder supplies the controller's clock, the clock is detached first so the
            // controller stops reading it from a holder that is being disabled.
            if (holder == trackController.activeHolder) {
                trackController.activeClock = null;
                trackController.activeHolder = null;
                trackController.standalone = true;
            }
            // Stopping must come before disabling, because the next check requires state 1; a
            // started holder would otherwise fail it.
            resetToIdle(holder);
            AppHelpers.check(holder.state == 1);
            holder.inputHolder.clear();
            holder.state = 0;
            holder.stream = null;
            holder.streamFormats = null;
            holder.finalStream = false;
            holder.onDisabled();
            holder.periodId = null;
        }
    }

    /**
     * Returns 0, 1 or 2; a missing secondary holder counts as inactive.
     */
    public final int countActive() {
        int secondaryActive = 0;
        int primaryActive = isActive(primaryHolder) ? 1 : 0;
        if (secondaryHolder != null && isActive(secondaryHolder)) {
            secondaryActive = 1;
        }
        return primaryActive + secondaryActive;
    }

    /**
     * Returns the holder whose stream is the period's queue for this renderer. Returns null when
     * the period is null, has no queue at rendererIndex, or neither holder reads that queue.
     */
    public final TrackHolder findHolderForSample(PeriodHolder period) {
        SampleQueue queue;
        if (period != null && (queue = period.sampleQueues[rendererIndex]) != null) {
            if (primaryHolder.stream == queue) {
                return primaryHolder;
            }
            if (secondaryHolder != null && secondaryHolder.stream == queue) {
                return secondaryHolder;
            }
        }
        return null;
    }

    /**
     * A null holder, or one with no stream, can always be kept. A holder on the period's own queue
     * is kept once it has read to the end, or when the period is seamless, its predecessor is
     * prepared and the holder is a TextRenderer, a MetadataRenderer or has read up to the predecessor's
     * start offset. In every other case the holder is kept only while it still reads the previous
     * period's queue for this renderer.
     */
    public final boolean canReuseTrack(TrackHolder holder, PeriodHolder period) {
        if (holder == null) {
            return true;
        }
        SampleQueue expected = period.sampleQueues[rendererIndex];
        SampleQueue current = holder.stream;
        if (current != null) {
            if (current == expected) {
                if (expected == null || holder.hasReadToEnd()) {
                    return true;
                }
                PeriodHolder previous = period.previous;
                if (period.info.seamless && previous != null && previous.prepared && (holder instanceof TextRenderer || (holder instanceof MetadataRenderer) || holder.readPosition >= previous.startOffset())) {
                    return true;
                }
            }
            if (period.previous == null || period.previous.sampleQueues[rendererIndex] != holder.stream) {
                return false;
            }
        }
        return true;
    }

    public final boolean isInTransition() {
        return state == 2 || state == 4 || state == 3;
    }

    public final boolean hasReadableSample() {
        boolean readable;
        if (state == 0 || state == 2 || state == 4) {
            readable = isActive(primaryHolder);
        } else {
            readable = secondaryHolder.state != 0;
        }
        return readable;
    }

    public final void flushPending(boolean isPrimary) {
        if (isPrimary) {
            if (pendingSecondary) {
                AppHelpers.check(primaryHolder.state == 0);
                primaryHolder.inputHolder.clear();
                primaryHolder.onReset();
                pendingSecondary = false;
            }
            return;
        }
        if (pendingPrimary) {
            AppHelpers.check(secondaryHolder.state == 0);
            secondaryHolder.inputHolder.clear();
            secondaryHolder.onReset();
            pendingPrimary = false;
        }
    }

    // Returns 1 when nothing is left to do, 3 after a stream replacement and 0 while the holder has not ended.
    public final int advanceTrack(TrackHolder holder, PeriodHolder period, TrackSelectionResult selectionResult, TrackController trackController) {
        // The primary holder is left alone in slot states 2 and 4, and the secondary holder in
        // state 3 (see the next check).
        if (holder == null || holder.state == 0 || (holder == primaryHolder && (state == 2 || state == 4))) {
            return 1;
        }
        if (holder == secondaryHolder && state == 3) {
            return 1;
        }
        SampleQueue current = holder.stream;
        SampleQueue[] queues = period.sampleQueues;
        // True when the holder still reads a different queue from the one the new period supplies
        // for this renderer.
        boolean changed = current != queues[rendererIndex];
        boolean enabled = selectionResult.isEnabled(rendererIndex);
        if (enabled && !changed) {
            return 1;
        }
        // While the stream is not yet final, the holder is moved onto the new period's queue in
        // place. Formats come from the renderer's selection: a selection of length 2 yields a
        // two-element array, and no selection yields an empty one.
        if (!holder.finalStream) {
            TrackSelection selection = selectionResult.selections[rendererIndex];
            androidx.media3.common.Format[] formats = new androidx.media3.common.Format[(selection != null ? selection.length() : 0)];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = selection.get(i);
            }
            SampleQueue queue = queues[rendererIndex];
            holder.replaceStream(formats, queue, period.startOffset(), period.offset, period.info.id);
            return 3;
        }
        // Once the stream is final the holder must play out; after it ends it is released, and
        // pending resets are flushed if the renderer is now disabled or the slot is in a
        // transition.
        if (holder.isEnded()) {
            release(holder, trackController);
            if (!enabled || isInTransition()) {
                flushPending(holder == primaryHolder);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Runs the pending reset for each holder that is already disabled; flushPending does nothing
     * when no reset is pending.
     */
    public final void updateSlotState() {
        if (!isActive(primaryHolder)) {
            flushPending(true);
        }
        if (secondaryHolder != null && secondaryHolder.state == 0) {
            flushPending(false);
        }
    }

    public final void promoteToReady() {
        TrackHolder holder;
        // At most one holder is started per call, the primary first: the primary is skipped in
        // slot state 4 and the secondary in slot state 3, and only a holder in state 1 is started.
        if (primaryHolder.state == 1 && state != 4) {
            holder = primaryHolder;
        } else if (secondaryHolder == null || secondaryHolder.state != 1 || state == 3) {
            return;
        } else {
            holder = secondaryHolder;
        }
        AppHelpers.check(holder.state == 1);
        holder.state = 2;
        holder.onStarted();
    }
}
