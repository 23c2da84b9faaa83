/*
 * Holds one plot as LandDatabase stores it: the three constants name the table and the two columns
 * that LandDatabase reaches through them, and the fields match its columns. The constructor leaves
 * id at 0 and mouzaName null, and getLandsByVoterId fills both from the row afterwards.
 */
package in.gov.wb.annadatri.model;

/**
 * One plot of land of a farmer, as stored in the LandDatabase table TABLE_NAME.
 */
public class LandInfo {

    public static final String TABLE_NAME = "land_info";
    public static final String ID_COLUMN = "id";
    public static final String VOTER_ID_COLUMN = "voter_id";

    public long id;
    public String khatianNo;
    public String mouzaNo;
    public String dagNo;
    public String voterId;
    public float landAmount;
    public String ownerType;
    public String mouzaName;

    public LandInfo(String khatianNo, String mouzaNo, String dagNo, String voterId, float landAmount, String ownerType) {
        this.khatianNo = khatianNo;
        this.mouzaNo = mouzaNo;
        this.dagNo = dagNo;
        this.voterId = voterId;
        this.landAmount = landAmount;
        this.ownerType = ownerType;
    }
}
