/*
 * Runnable that shows the "msg" string of a parsed error body to the user in an alert.
 */
package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TraveldeclareActivity$21$2 implements Runnable {
    final JSONObject object;
    final TraveldeclareActivity$21 parent;

    TraveldeclareActivity$21$2(TraveldeclareActivity$21 request, JSONObject jsonobject) {
        parent = request;
        object = jsonobject;
    }

    @Override
    public final void run() {
        try {
            AppUtils.showAlert(object.getString("msg"), parent.activity);
        } catch (JSONException jsonexception) {
            // If the body has no "msg" key, getString throws, so no alert appears and only the
            // stack trace is printed.
            jsonexception.printStackTrace();
        }
    }
}
