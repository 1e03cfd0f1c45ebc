package app.session;

import com.google.zxing.ResultPoint;

/**
 * The corners of a detected barcode: the start (top) and end (bottom) of its left and right sides.
 */
public final class BoundaryBox {
    public final ResultPoint leftStart;
    public final ResultPoint rightStart;
    public final ResultPoint leftEnd;
    public final ResultPoint rightEnd;

    public BoundaryBox(ResultPoint leftStart, ResultPoint rightStart, ResultPoint leftEnd, ResultPoint rightEnd) {
        this.leftStart = leftStart;
        this.rightStart = rightStart;
        this.leftEnd = leftEnd;
        this.rightEnd = rightEnd;
    }
}
