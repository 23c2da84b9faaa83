package in.gov.wb.annadatri;

import android.view.View;

/**
 * Hides the progress bar after an error reply.
 */
final class PaddybankinfoActivity$6$1 implements Runnable {
    final PaddybankinfoActivity$6 this$1;

     PaddybankinfoActivity$6$1(PaddybankinfoActivity$6 request) {
        this.this$1 = request;
    }

    @Override
    public void run() {
        this.this$1.this$0.progressBar.setVisibility(View.GONE);
    }
}
