package in.gov.wb.annadatri.b;

/**
 * A name (code) with its master id (label).
 */
public class Selection {

    public String code;
    public String label;
}
