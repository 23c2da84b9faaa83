package in.gov.wb.annadatri;

import android.view.View;

/**
 * Hides the progress view on the UI thread once an error has arrived.
 */
final class TraveldeclareActivity$21$1 implements Runnable {
    final TraveldeclareActivity$21 parent;

    TraveldeclareActivity$21$1(TraveldeclareActivity$21 request) {
        parent = request;
    }

    @Override
    public final void run() {
        parent.activity.progressView.setVisibility(View.GONE);
    }
}
