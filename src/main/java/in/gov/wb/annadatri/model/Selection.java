package in.gov.wb.annadatri.model;

/**
 * A name (code) with its master id (label).
 */
public class Selection {

    /**
     * Both fields are null until assigned.
     */
    public String code;
    public String label;
}
