package in.gov.wb.annadatri.model;

/**
 * One item of the item list: its name in id, its master id in address, whether it is selected,
 * and the quantity typed for it in area.
 */
public class Record {

    /**
     * Field names do not match their contents; see the class comment.
     */
    public String id;
    public String address;
    public boolean verified;
    public float area;
}
