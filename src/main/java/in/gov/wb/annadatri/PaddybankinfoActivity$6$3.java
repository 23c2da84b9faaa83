package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

/**
 * Shown when an error reply has no body or one that cannot be read as JSON.
 */
final class PaddybankinfoActivity$6$3 implements Runnable {
    final PaddybankinfoActivity$6 this$1;

     PaddybankinfoActivity$6$3(PaddybankinfoActivity$6 request) {
        this.this$1 = request;
    }

    @Override
    public void run() {
        AppUtils.showAlert("Some error occured. Please try again after some time", this.this$1.this$0);
    }
}
