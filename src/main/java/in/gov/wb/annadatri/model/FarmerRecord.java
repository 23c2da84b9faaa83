package in.gov.wb.annadatri.model;

/**
 * One paddy request of the trader's request list, as the service sends it.
 */
public class FarmerRecord {

    /**
     * Every field is kept as the text the service sent, including totalPaddy.
     */
    public String createdOn;
    public String farmerMobile;
    public String totalPaddy;
    public String farmerName;
    public String docId;
    public String scheduleDateTime;
    public String status;
    public String regNo;
    public String registrationNo;
}
