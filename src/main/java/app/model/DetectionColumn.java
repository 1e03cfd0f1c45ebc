package app.model;

import app.barcode.BarcodeCell;

/**
 * One column of a detected barcode: a cell (or null) per image row of the barcode's box.
 */
public class DetectionColumn {
    public final BarcodeCell[] cells;

    public DetectionColumn(BarcodeCell[] cells) {
        this.cells = cells;
    }
}
