package in.gov.wb.annadatri;

import android.view.View;

/**
 * Hides the progress bar after an error reply.
 */
final class PaddybankinfoActivity$6$1 implements Runnable {
    final PaddybankinfoActivity$6 parent;

     PaddybankinfoActivity$6$1(PaddybankinfoActivity$6 request) {
        this.parent = request;
    }

    @Override
    public void run() {
        this.parent.activity.progressBar.setVisibility(View.GONE);
    }
}
