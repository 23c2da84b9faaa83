package in.gov.wb.annadatri;

import in.gov.wb.annadatri.util.AppUtils;

/**
 * Shown when the error has no body or one that is not JSON, so the user still gets an alert.
 */
final class TraveldeclareActivity$21$3 implements Runnable {
    final TraveldeclareActivity$21 parent;

    TraveldeclareActivity$21$3(TraveldeclareActivity$21 request) {
        parent = request;
    }

    @Override
    public final void run() {
        AppUtils.showAlert("Some error occured. Please try again after some time", parent.activity);
    }
}
