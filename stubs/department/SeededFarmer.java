// Stand-in data for the department's paddy service (not the real one): one farmer registered
// before the app starts, with one earlier sale, so that a registered farmer's sale can be tried
// at once. With the seed below its reg_no is "190100010000001-9000000001-713101" and its voter
// number "XYZ1234567"; 30 Qtls already sold.
package department;

import org.json.JSONException;
import org.json.JSONObject;

public final class SeededFarmer {

    public static final String REG_NO = "190100010000001-9000000001-713101";
    public static final String EPIC_NO = "XYZ1234567";

    private SeededFarmer() {
    }

    static void addTo(StandInServer server) {
        try {
            JSONObject farmer = server.addFarmer(new JSONObject()
                    .put("name", "Ramesh Mondal")
                    .put("epic_no", EPIC_NO)
                    .put("father_mother_spouse_name", "Haripada Mondal")
                    .put("relation_with_farmer", "Father")
                    .put("district_name", "Purba Bardhaman")
                    .put("block_name", "Bardhaman-I")
                    .put("gp_name", "Baikunthapur-I")
                    .put("vill", "Baikunthapur")
                    .put("postal_pin", "713101")
                    .put("farmer_mobile", "9000000001")
                    .put("bankacc_no", "30000000001")
                    .put("ifs_code", "SBIN0000001"));
            server.addRequest("", farmer, "9000000001", "30", "New");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
