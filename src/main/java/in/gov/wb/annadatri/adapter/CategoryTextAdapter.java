/*
 * Shows a list of Name entries in the same category_layout rows, with each entry's value as the
 * row text. Every row gets a click listener that reads its text.
 */
package in.gov.wb.annadatri.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.gov.wb.annadatri.R;
import in.gov.wb.annadatri.model.Name;

import java.util.List;

public final class CategoryTextAdapter extends RecyclerView.Adapter{

    private List<Name> items;
    Context context;

    public CategoryTextAdapter(List<Name> items , Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // The row count is the list's current size. The adapter keeps the caller's list rather
        // than a copy.
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout, parent, false);
        return new CategoryTextViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CategoryTextViewHolder instances.
        CategoryTextViewHolder catHolder = (CategoryTextViewHolder) holder;
        Name item = items.get(position);
        catHolder.nameView.setText(item.value);
    }

    /**
     * The holder finds the text view once, when the row is created, so binding only sets the text.
     */
    public  final class CategoryTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;

        public CategoryTextViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView18);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            nameView.getText().toString();
        }
    }
}
