/*
 * Runs on the UI thread with the parsed JSON reply to the bank-account check started by
 * PaddybankinfoActivity.submitBank. A "status" of "0" shows the server's "msg" as an alert. Any
 * other status opens MobilevalidateActivity and hands it every registration value the activity
 * received, plus the bank details entered on it. The progress bar is hidden whatever the outcome,
 * including a reply that lacks "status" or "msg".
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.view.View;

import in.gov.wb.annadatri.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PaddybankinfoActivity$4$1 implements Runnable {
    final PaddybankinfoActivity$4 parent;
    final JSONObject object;

     PaddybankinfoActivity$4$1(PaddybankinfoActivity$4 listener, JSONObject object) {
        this.parent = listener;
        this.object = object;
    }

    @Override
    public void run() {
        try {
            // getString throws JSONException when either key is missing, so a reply without "msg"
            // skips both branches even if "status" is present.
            String str = this.object.getString("status");
            String msg = this.object.getString("msg");
            // Only the exact text "0" means rejection; any other status, such as "1", moves on to
            // mobile validation.
            if (str.equals("0")) {
                AppUtils.showAlert(msg, this.parent.activity);
            } else {
                // The extra keys match the ones onCreate read from the incoming intent, so the
                // next screen gets each value under the same name.
                Intent intent = new Intent(this.parent.activity, MobilevalidateActivity.class);
                intent.putExtra("cpcName", this.parent.activity.cpcName);
                intent.putExtra("cpcno", this.parent.activity.cpcNo);
                intent.putExtra("cpcVoter", this.parent.activity.cpcVoter);

                intent.putExtra("str_dist", this.parent.activity.district);
                intent.putExtra("str_subdiv", this.parent.activity.subDivision);
                intent.putExtra("str_blocktype", this.parent.activity.blockType);
                intent.putExtra("str_block", this.parent.activity.block);
                intent.putExtra("str_gp", this.parent.activity.gramPanchayat);
                intent.putExtra("str_police", this.parent.activity.policeStation);

                intent.putExtra("str_krishok", this.parent.activity.krishokId);
                intent.putExtra("vill", this.parent.activity.village);
                intent.putExtra("pincode", this.parent.activity.pincode);
                intent.putExtra("fathername", this.parent.activity.fatherName);
                intent.putExtra("relation", this.parent.activity.relation);
                intent.putExtra("land_khatian", this.parent.activity.landKhatian);
                intent.putExtra("land_mouza", this.parent.activity.landMouza);
                intent.putExtra("land_daagno", this.parent.activity.landDaagNo);
                intent.putExtra("land_area", this.parent.activity.landArea);
                intent.putExtra("totalqty", this.parent.activity.totalQty);

                // Account number, bank name and branch are read from the fields when the reply
                // arrives, and trimmed; the IFSC comes from the spinner choice kept in ifscCode.
                intent.putExtra("bank_acno", this.parent.activity.accountNoField.getText().toString().trim());
                intent.putExtra("bank_name", this.parent.activity.bankNameField.getText().toString().trim());
                intent.putExtra("bank_ifsc", this.parent.activity.ifscCode);
                intent.putExtra("bank_branch", this.parent.activity.branchField.getText().toString().trim());

                intent.putExtra("str_caste", this.parent.activity.caste);
                intent.putExtra("str_cpc", this.parent.activity.cpcCode);
                intent.putExtra("str_saledate", this.parent.activity.saleDate);
                intent.putExtra("str_aadhaar", this.parent.activity.aadhaar);
                intent.putExtra("str_ownertype", this.parent.activity.ownerType);

                this.parent.activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits after the try so the spinner shown by submitBank is hidden even when a key is
        // missing.
        this.parent.activity.progressBar.setVisibility(View.GONE);
    }
}
