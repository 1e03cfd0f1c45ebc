package app.detect;

import app.barcode.BarcodeCell;
import app.model.DetectionColumn;
import app.session.BoundaryBox;

/**
 * The row indicator column on the left or right side of a PDF417 barcode. Its codewords carry,
 * row by row in turn, the row count, the row count's remainder and the column count.
 */
public final class RowIndicatorColumn extends DetectionColumn {
    public final BoundaryBox box;
    public final boolean leftSide;

    public RowIndicatorColumn(BarcodeCell[] cells, BoundaryBox box, boolean leftSide) {
        super(cells);
        this.box = box;
        this.leftSide = leftSide;
    }

    /**
     * Nulls each cell whose row lies outside the barcode or whose indicator value disagrees with
     * the metadata's row or column count. The right side carries the three values two rows later.
     */
    public void removeIncorrectCells(BarcodeCell[] cells, BarcodeCell metadata) {
        for (int i = 0; i < cells.length; i++) {
            BarcodeCell cell = cells[i];
            if (cell == null) {
                continue;
            }
            int info = cell.value % 30;
            if (cell.row < 0 || cell.row >= metadata.row) {
                cells[i] = null;
                continue;
            }
            int part = (leftSide ? cell.row : cell.row + 2) % 3;
            boolean fits = part == 0 ? info == (metadata.row - 1) / 3
                    : part == 1 ? info % 3 == (metadata.row - 1) % 3
                    : info == metadata.columnCount - 1;
            if (!fits) {
                cells[i] = null;
            }
        }
    }

    /** The index in cells of the given image row: rows count from the top of the box. */
    public int rowIndexOf(int imageRow) {
        return imageRow - (int) Math.min(box.leftStart.getY(), box.rightStart.getY());
    }
}
