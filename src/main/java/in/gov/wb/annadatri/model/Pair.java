package in.gov.wb.annadatri.model;

/**
 * A name (key) with its master id (data).
 */
public class Pair {

    /**
     * Both fields are null until assigned.
     */
    public String key;
    public String data;
}
