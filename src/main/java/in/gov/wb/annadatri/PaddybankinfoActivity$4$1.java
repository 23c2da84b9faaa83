package in.gov.wb.annadatri;

import android.content.Intent;
import android.view.View;

import in.gov.wb.annadatri.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread with the server's reply to the IFSC check; status "0" shows the server's
 * message and stays, any other status moves on.
 */
final class PaddybankinfoActivity$4$1 implements Runnable {
    final PaddybankinfoActivity$4 this$1;
    final JSONObject val$object;

     PaddybankinfoActivity$4$1(PaddybankinfoActivity$4 listener, JSONObject object) {
        this.this$1 = listener;
        this.val$object = object;
    }

    @Override
    public void run() {
        try {
            // A reply without status or msg throws here, so nothing is shown, but the progress bar
            // is still hidden below.
            String str = this.val$object.getString("status");
            String msg = this.val$object.getString("msg");
            if (str.equals("0")) {
                AppUtils.showAlert(msg, this.this$1.this$0);
            } else {
                Intent intent = new Intent(this.this$1.this$0, MobilevalidateActivity.class);
                intent.putExtra("cpcName", this.this$1.this$0.cpcName);
                intent.putExtra("cpcno", this.this$1.this$0.cpcNo);
                intent.putExtra("cpcVoter", this.this$1.this$0.cpcVoter);

                intent.putExtra("str_dist", this.this$1.this$0.district);
                intent.putExtra("str_subdiv", this.this$1.this$0.subDivision);
                intent.putExtra("str_blocktype", this.this$1.this$0.blockType);
                intent.putExtra("str_block", this.this$1.this$0.block);
                intent.putExtra("str_gp", this.this$1.this$0.gramPanchayat);
                intent.putExtra("str_police", this.this$1.this$0.policeStation);

                intent.putExtra("str_krishok", this.this$1.this$0.krishokId);
                intent.putExtra("vill", this.this$1.this$0.village);
                intent.putExtra("pincode", this.this$1.this$0.pincode);
                intent.putExtra("fathername", this.this$1.this$0.fatherName);
                intent.putExtra("relation", this.this$1.this$0.relation);
                intent.putExtra("land_khatian", this.this$1.this$0.landKhatian);
                intent.putExtra("land_mouza", this.this$1.this$0.landMouza);
                intent.putExtra("land_daagno", this.this$1.this$0.landDaagNo);
                intent.putExtra("land_area", this.this$1.this$0.landArea);
                intent.putExtra("totalqty", this.this$1.this$0.totalQty);

                // Bank fields are read from the screen at reply time, so edits made while waiting
                // are what get passed on.
                intent.putExtra("bank_acno", this.this$1.this$0.accountNoField.getText().toString().trim());
                intent.putExtra("bank_name", this.this$1.this$0.bankNameField.getText().toString().trim());
                intent.putExtra("bank_ifsc", this.this$1.this$0.ifscCode);
                intent.putExtra("bank_branch", this.this$1.this$0.branchField.getText().toString().trim());

                intent.putExtra("str_caste", this.this$1.this$0.caste);
                intent.putExtra("str_cpc", this.this$1.this$0.cpcCode);
                intent.putExtra("str_saledate", this.this$1.this$0.saleDate);
                intent.putExtra("str_aadhaar", this.this$1.this$0.aadhaar);
                intent.putExtra("str_ownertype", this.this$1.this$0.ownerType);

                this.this$1.this$0.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hidden on every path, including a JSON error.
        this.this$1.this$0.progressBar.setVisibility(View.GONE);
    }
}
