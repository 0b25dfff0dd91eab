package kr.co.solvemex.messenger.treeview;

/**
 * The exception thrown when there is a configuration problem
 */
public class TreeConfigurationException extends RuntimeException {
    private Object detail;

    /**
     * Unchecked, so setAdapter can throw it without a throws clause.
     */
    public TreeConfigurationException(String s) {
        super(s);
    }

    public Object getDetail() {
        return detail;
    }
}
