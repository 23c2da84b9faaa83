package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the "msg" text from an error reply body; without "msg" nothing is shown.
 */
final class PaddybankinfoActivity$6$2 implements Runnable {
    final JSONObject val$jsonObject;
    final PaddybankinfoActivity$6 this$1;

     PaddybankinfoActivity$6$2(PaddybankinfoActivity$6 request, JSONObject object) {
        this.this$1 = request;
        this.val$jsonObject = object;
    }

    @Override
    public void run() {
        try {
            AppUtils.showAlert(this.val$jsonObject.getString("msg"), this.this$1.this$0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
