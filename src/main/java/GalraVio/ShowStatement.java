package GalraVio;

/**
 * SHOW ... statement; the show type says what is shown (4 columns, 33 tables).
 */
public class ShowStatement extends QueryStatement {

    private final int showType;

    public ShowStatement(TableRef target, int showType) {
        super(QueryMode.UNKNOWN, target);
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }
}
