/*
 * Displays FarmerRecord entries, one paddyreq_layout row per record, copying the record's fields
 * into the row's text views. The regNo field does two jobs: it is shown as text, and when it
 * equals "Registered" it reveals the registration label and number. For any other value those two
 * views are emptied and hidden. Both branches set the text and the visibility, so a recycled row
 * never keeps an earlier record's registration number.
 */
package in.gov.wb.annadatri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.gov.wb.annadatri.R;
import in.gov.wb.annadatri.model.FarmerRecord;

import java.util.List;

public final class PaddyRequestAdapter extends RecyclerView.Adapter{

    private List<FarmerRecord> items;
    Context context;

    public PaddyRequestAdapter(List<FarmerRecord> items , Context context) {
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
                .inflate(R.layout.paddyreq_layout, parent, false);
        return new PaddyRequestViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaddyRequestViewHolder reqHolder = (PaddyRequestViewHolder) holder;
        FarmerRecord item = items.get(position);
        reqHolder.nameView.setText(item.farmerName);
        reqHolder.codeView.setText(item.docId);
        // The view names do not match what they show: typeView gets the mobile number, unitView
        // the creation time, amountView the paddy total and rateView the schedule time.
        reqHolder.typeView.setText(item.farmerMobile);
        reqHolder.unitView.setText(item.createdOn);
        // This view shows regNo (the registration status), not a quantity, and the same value decides below
        // whether the registration number appears.
        reqHolder.qtyView.setText(item.regNo);
        reqHolder.amountView.setText(item.totalPaddy);
        reqHolder.rateView.setText(item.scheduleDateTime);
        reqHolder.statusView.setText(item.status);
        // The registration number is only shown for registered entries
        if(item.regNo.equals("Registered")){
            reqHolder.regLabelView.setText("Registration No. : ");
            reqHolder.regNumberView.setText(item.registrationNo);
            reqHolder.regLabelView.setVisibility(View.VISIBLE);
            reqHolder.regNumberView.setVisibility(View.VISIBLE);

        }
        else{
            // GONE also takes away the views' space in the layout, so rows that are not registered
            // are shorter.
            reqHolder.regLabelView.setText("");
            reqHolder.regNumberView.setText("");
            reqHolder.regLabelView.setVisibility(View.GONE);
            reqHolder.regNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * All ten views are found once, when the row is created, so each bind only sets their text.
     */
    public final class PaddyRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView codeView;
        private TextView rateView;
        private TextView typeView;
        private TextView unitView;
        private TextView qtyView;
        private TextView amountView;
        private TextView statusView;
        private TextView regNumberView;
        private TextView regLabelView;

        public PaddyRequestViewHolder(View itemView) {
            super(itemView);
            // Each id is tied to a field here, and that field is what onBindViewHolder fills, so
            // changing an id changes where a value appears.
            nameView = (TextView) itemView.findViewById(R.id.textView181);
            codeView = (TextView) itemView.findViewById(R.id.textView186);
            rateView = (TextView) itemView.findViewById(R.id.textView191);
            typeView = (TextView) itemView.findViewById(R.id.textView185);
            unitView = (TextView) itemView.findViewById(R.id.textView182);
            qtyView = (TextView) itemView.findViewById(R.id.textView190);
            amountView = (TextView) itemView.findViewById(R.id.textView189);
            statusView = (TextView) itemView.findViewById(R.id.textView230);
            regNumberView = (TextView) itemView.findViewById(R.id.textView244);
            regLabelView = (TextView) itemView.findViewById(R.id.textView245);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            nameView.getText().toString();
        }
    }
}
