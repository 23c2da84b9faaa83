package in.gov.wb.annadatri.model;

/**
 * A single text value, such as a vehicle number, shown in a list.
 */
public class Name {

    public String value;

    /**
     * Kept as given, null included.
     */
    public Name(String value) {
        this.value = value;
    }
}
