/*
 * Shows a list of Holder entries in a RecyclerView, one category_layout row per entry, with the
 * entry's value as the row text. Tapping a row reads that row's text and passes it to
 * CategoryActivity.gonext. The context given to the constructor must therefore be a
 * CategoryActivity, or the tap throws ClassCastException. The adapter keeps the caller's list
 * itself, so changes to that list show after a notify call.
 */
package in.gov.wb.annadatri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.gov.wb.annadatri.CategoryActivity;
import in.gov.wb.annadatri.R;
import in.gov.wb.annadatri.model.Holder;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter{

    private List<Holder> items;
    Context context;

    public CategoryAdapter(List<Holder> items , Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // The row count follows the list's current size on every call.
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CategoryViewHolder instances.
        CategoryViewHolder catHolder = (CategoryViewHolder) holder;
        Holder item = items.get(position);
        catHolder.nameView.setText(item.value);
    }

    /**
     * The class is inner, not static, so onClick can reach the adapter's context field.
     */
    public  final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView18);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The row text is the Holder value bound in onBindViewHolder, and it serves as the
            // category name.
            String catname = nameView.getText().toString();
            ((CategoryActivity)context).gonext(catname);
        }
    }
}
