/*
 * Runnable posted after a successful declaration response: on the UI thread it passes the activity
 * to TraveldeclareActivity.onDeclarationSubmitted, then hides the progress view.
 */
package in.gov.wb.annadatri;

import android.view.View;

import org.json.JSONObject;

final class TraveldeclareActivity$19$1 implements Runnable {
    final JSONObject object;
    final TraveldeclareActivity$19 parent;

    TraveldeclareActivity$19$1(TraveldeclareActivity$19 responseListener, JSONObject jsonobject) {
        parent = responseListener;
        object = jsonobject;
    }

    @Override
    public final void run() {
        TraveldeclareActivity.onDeclarationSubmitted(parent.activity);
        parent.activity.progressView.setVisibility(View.GONE);
    }
}
