/*
 * Lists Record entries as selectable rows, each with an editable quantity field, and writes the
 * user's input straight into the Record objects. Each tap on the row background flips verified.
 * The area field follows the typed number, both through a TextWatcher and again on each tap. The
 * colours show the state: blue background with a white name when verified, light blue with a blue
 * name when not. Each view holder keeps the one watcher it attached, so a rebind can detach it
 * before the field is refilled. A record named "Other" also calls ItemlistActivity.gonext, so the
 * context must be an ItemlistActivity.
 */
package in.gov.wb.annadatri.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.gov.wb.annadatri.ItemlistActivity;
import in.gov.wb.annadatri.R;
import in.gov.wb.annadatri.model.Record;
import in.gov.wb.annadatri.util.AppUtils;

import java.util.List;

public final class ItemAdapter extends RecyclerView.Adapter{

    private List<Record> items;
    Context context;

    public ItemAdapter(List<Record> items , Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item2_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder catHolder = (ItemViewHolder) holder;
        final Record item = items.get(position);
        // The record id serves as the row name, and the "Other" check in the click handler
        // compares against this text.
        catHolder.nameView.setText(item.id);
        catHolder.codeView.setText(item.address);
        // A recycled row shows this record's state, not the one it was bound to before.
        if (catHolder.quantityWatcher != null) {
            catHolder.quantityField.removeTextChangedListener(catHolder.quantityWatcher);
        }
        // No watcher is attached at this point, so this setText writes into no record. An area of
        // 0 shows as an empty field, and an area of 3 shows as "3.0".
        catHolder.quantityField.setText(item.area == 0 ? "" : String.valueOf(item.area));
        // The colours are set on every bind so that a recycled row does not keep the previous
        // record's selection colours.
        catHolder.itemBackground.setBackgroundColor(item.verified ? Color.BLUE : Color.parseColor("#cdd6ff"));
        catHolder.nameView.setTextColor(item.verified ? Color.WHITE : Color.parseColor("#1d46ff"));
        // setOnClickListener keeps only one listener, so this one replaces the listener of the
        // earlier bind. It captures this record as final.
        catHolder.itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Toggle selection and take the entered quantity (empty or not a number counts as 0)
                item.verified = !item.verified;
                String amount = catHolder.quantityField.getText().toString().trim();
                amount = AppUtils.isNumber(amount) ? amount : "0";
                // For example, "12.5" gives 12.5, and "abc" or an empty field gives 0.
                item.area = Float.parseFloat(amount);
                catHolder.itemBackground.setBackgroundColor(item.verified ? Color.BLUE : Color.parseColor("#cdd6ff"));
                catHolder.nameView.setTextColor(item.verified ? Color.WHITE : Color.parseColor("#1d46ff"));
                // The toggle above has already run, so an "Other" row changes its selection state
                // as well as opening the next screen. The match is exact after trimming.
                String catname = catHolder.nameView.getText().toString().trim();
                if(catname.equals("Other")){
                    ((ItemlistActivity)context).gonext(catname);
                }

            }
        });
        // The watcher of an earlier bind was removed above, so the field updates only this record.
        catHolder.quantityWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so area follows each keystroke: typing "1" then "12"
                // sets 1.0 and then 12.0.
                String amount = s.toString().trim();
                // Empty input and text that is not a number, such as ".", count as 0.
                amount = AppUtils.isNumber(amount) ? amount : "0";
                item.area = Float.parseFloat(amount);
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        };
        // The watcher is added only after the setText call above, so the text bound for the record
        // does not trigger it.
        catHolder.quantityField.addTextChangedListener(catHolder.quantityWatcher);


    }

    /**
     * Most fields are package-private so that the adapter's bind code can reach them.
     * quantityWatcher starts as null, so the first bind skips the removal.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        private TextView codeView;
        EditText quantityField;
        TextWatcher quantityWatcher;
        RelativeLayout itemBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView69);
            codeView = (TextView) itemView.findViewById(R.id.textView200);
            quantityField = (EditText) itemView.findViewById(R.id.editText54);
            itemBackground =  (RelativeLayout) itemView.findViewById(R.id.item_bg);
            // Taps that itemBackground's own listener handles do not reach this listener.
            itemView.setOnClickListener(this);
        }

        /**
         * The context must be an ItemlistActivity. Unlike the background handler, this passes any
         * row name, not only "Other".
         */
        @Override
        public final void onClick(View v) {
            String catname = nameView.getText().toString();
            ((ItemlistActivity)context).gonext(catname);
        }
    }
}
