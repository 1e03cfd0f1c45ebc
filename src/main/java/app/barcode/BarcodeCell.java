package app.barcode;

/**
 * A PDF417 codeword cell: its value, its cluster (bucket 0, 3 or 6) and the row it belongs to
 * (-1 until known). As the barcode's metadata it instead holds columnCount and, in row, the row
 * count.
 */
public final class BarcodeCell {
    public int columnCount;
    public int row;
    public int value;
    public int bucket;

    public BarcodeCell(int value, int bucket) {
        this.value = value;
        this.bucket = bucket;
        this.row = -1;
    }

    /**
     * Sets the row from the value as a row indicator codeword carries it: value / 30 gives the
     * row's group of three, and the cluster the row within the group.
     */
    public void refreshRow() {
        row = (value / 30) * 3 + bucket / 3;
    }
}
