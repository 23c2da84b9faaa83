package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

/**
 * Shown when an error reply has no body or one that cannot be read as JSON.
 */
final class PaddybankinfoActivity$6$3 implements Runnable {
    final PaddybankinfoActivity$6 parent;

     PaddybankinfoActivity$6$3(PaddybankinfoActivity$6 request) {
        this.parent = request;
    }

    @Override
    public void run() {
        AppUtils.showAlert("Some error occured. Please try again after some time", this.parent.activity);
    }
}
