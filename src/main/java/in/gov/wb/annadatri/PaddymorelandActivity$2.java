package in.gov.wb.annadatri;

import android.content.DialogInterface;

import in.gov.wb.annadatri.util.AppUtils;

/**
 * Dialog button handler that clears AppUtils.networkReady and closes the dialog.
 */
public final class PaddymorelandActivity$2 implements DialogInterface.OnClickListener {

    final PaddymorelandActivity this$0;

    public PaddymorelandActivity$2(PaddymorelandActivity paddymorelandactivity) {
        super();
        this.this$0 = paddymorelandactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        AppUtils.networkReady = false;
        dialoginterface.cancel();
    }
}
