/*
 * Lists LandInfo entries in reqlist_layout rows, showing the khatian, mouza and dag numbers, the
 * land amount and the mouza name. Each row offers a delete image. The record id is written into
 * the row's quantityField at bind time and read back when the image is tapped. The tap opens a
 * Yes/No dialog that cannot be dismissed any other way. Yes passes the activity, that id text and
 * the LandInfo to PaddymorelandActivity.MyResponseListener, and No goes to MyResponseListener2.
 * The context must be a PaddymorelandActivity.
 */
package in.gov.wb.annadatri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.gov.wb.annadatri.PaddymorelandActivity;
import in.gov.wb.annadatri.R;
import in.gov.wb.annadatri.model.LandInfo;

import java.util.List;

public final class RequestAdapter extends RecyclerView.Adapter {

    private List<LandInfo> items;
    Context context;

    public RequestAdapter(List<LandInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // The row count is the list's current size, and the list is held by reference.
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reqlist_layout, parent, false);
        return new RequestViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RequestViewHolder reqHolder = (RequestViewHolder) holder;
        final LandInfo item = items.get(position);
        reqHolder.nameView.setText(item.khatianNo);
        reqHolder.dateView.setText(item.mouzaNo);
        reqHolder.titleView.setText(item.dagNo);
        // String.valueOf turns the amount into text, so a value of 1.5 appears as "1.5".
        reqHolder.countView.setText(String.valueOf(item.landAmount));
        // The id is kept in a field of the row. Whatever the field holds when the image is tapped,
        // including any edits the user made, is what reaches the delete listener.
        reqHolder.quantityField.setText(String.valueOf(item.id));
        reqHolder.amountView.setText(item.mouzaName);
        // This replaces the listener of any earlier bind. Because the record is captured as final,
        // each listener refers to the LandInfo bound at this position.
        reqHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ask for confirmation before deleting the entry
                String value = reqHolder.quantityField.getText().toString().trim();
                // The cast throws ClassCastException unless the adapter was built with a
                // PaddymorelandActivity as its context.
                final PaddymorelandActivity activity = (PaddymorelandActivity) context;
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

                // setCancelable(false) stops the back key and taps outside the dialog from closing
                // it, so the user must answer Yes or No.
                builder.setMessage("Are you sure want to delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new PaddymorelandActivity.MyResponseListener(activity,value, item))
                        .setNegativeButton("No", new PaddymorelandActivity.MyResponseListener2(activity));
                builder.create().show();
            }
        });
    }

    /**
     * The holder finds its views once per created row. Binding only fills them and sets the
     * image's listener.
     */
    public final class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView dateView;
        private TextView titleView;
        private TextView countView;
        EditText quantityField;
        private ImageView imageView;
        private TextView amountView;


        public RequestViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView128);
            dateView = (TextView) itemView.findViewById(R.id.textView129);
            titleView = (TextView) itemView.findViewById(R.id.textView132);
            countView = (TextView) itemView.findViewById(R.id.textView119);
            quantityField = (EditText) itemView.findViewById(R.id.editText121);
            imageView = (ImageView) itemView.findViewById(R.id.imageView8);
            amountView = (TextView) itemView.findViewById(R.id.textView237);
            // Taps on imageView go to the delete listener set during binding, not to this one.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            nameView.getText().toString();
        }
    }
}
