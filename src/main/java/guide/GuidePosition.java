package guide;

// A cell of the guide grid: row 0 is the time row, column 0 the channel column.
public class GuidePosition {
    private final int row;
    private final int column;

    public GuidePosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
