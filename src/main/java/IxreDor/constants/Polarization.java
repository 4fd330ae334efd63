/*
 * Defines the ordinary and extraordinary polarizations, each with a numeric id, a one-letter
 * symbol and a zero-based index; get maps an id back to its constant.
 */
package IxreDor.constants;

public enum Polarization {
    ORDINARY      (1, 'O', 0),
    EXTRAORDINARY (2, 'X', 1);

    private final int id;
    private final char symbol;
    private final int index;

    Polarization (final int id, final char symbol, final int index) {
        this.id = id;
        this.symbol = symbol;
        this.index = index;
    }

    public int getId() {
        return id;
    }
    public char getSymbol() {
        return symbol;
    }
    public int getIndex() {
        return index;
    }

    /**
     * Any id other than 1 or 2 gives null.
     */
    public static Polarization get(final int id) {
        if (id == ORDINARY.id) {
            return ORDINARY;
        }
        if (id == EXTRAORDINARY.id) {
            return EXTRAORDINARY;
        }
        return null;
    }

}
