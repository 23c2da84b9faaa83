/*
 * Shows the "msg" text of a JSON error body as an alert on the UI thread; if the body has no
 * "msg", the JSONException is logged and no alert appears.
 */
package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PaddybankinfoActivity$6$2 implements Runnable {
    final JSONObject jsonObject;
    final PaddybankinfoActivity$6 parent;

     PaddybankinfoActivity$6$2(PaddybankinfoActivity$6 request, JSONObject object) {
        this.parent = request;
        this.jsonObject = object;
    }

    @Override
    public void run() {
        try {
            AppUtils.showAlert(this.jsonObject.getString("msg"), this.parent.activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
