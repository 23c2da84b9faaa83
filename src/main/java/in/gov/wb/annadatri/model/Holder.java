package in.gov.wb.annadatri.model;

/**
 * One category from the category list: the shown value and its master id in label.
 */
public class Holder {

    /**
     * Nothing in the constructor sets label, so it is null until assigned.
     */
    public String value;
    public String label;

    public Holder(String value) {
        this.value = value;
    }
}
