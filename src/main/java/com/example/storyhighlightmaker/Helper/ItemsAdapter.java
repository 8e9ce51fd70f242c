/*
 * Shows circular drawable thumbnails for the current content type and category, marks one as
 * selected and reports taps to an ItemClickedListener. The content prefix and category choose
 * which drawables are loaded by name. setContent and setCategory change them, reset the selection
 * to the first row and rebind everything. Thumbnails for "font_" use a name without a category and
 * report font file names instead of an item index. The row count comes from the number_of_items
 * string resource and is the same for every content type.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.storyhighlightmaker.R;

public class ItemsAdapter extends RecyclerView.Adapter {
    /**
     * Parsed from a string resource in the constructor; a non-numeric value would throw
     * NumberFormatException there.
     */
    private int itemCount;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private String numberOfItemsText;
    private int category;  // drawable names are built as content + category + "_" + position
    /**
     * Drawable name prefix such as "bg_"; the value "font_" switches binding to the font branch.
     */
    private String content;
    private Context context;
    /**
     * Position whose row shows the check mark; at most one row is marked.
     */
    private int currentlySelected;
    private ItemClickedListener customListener;
    /**
     * Must be set before any thumbnail is tapped, because both click handlers call the listener
     * directly.
     */
    public void setCustomListener(ItemClickedListener customListener){
        this.customListener = customListener;
    }
    public interface ItemClickedListener{
        void fontClicked(String ttfName,String otfName);
        void itemClicked(String content,int category,int selected);
    }

    public ItemsAdapter(Context context) {
        this.context = context;
        this.category = 0;
        this.content = "bg_";
        this.currentlySelected = 0;
        sharedPreferences =context.getSharedPreferences("sharedpref", Context.MODE_PRIVATE);
        numberOfItemsText = context.getResources().getString(R.string.number_of_items);
        itemCount =Integer.parseInt(numberOfItemsText);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item,checked,holder;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            checked  = itemView.findViewById(R.id.checked);
            holder = itemView.findViewById(R.id.item_holder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if(!content.equals("font_")) {
            // Resolves content "frame_", category 2 and position 5 to the drawable "frame_2_5"; an
            // unknown name yields 0.
            final int id = context.getResources().getIdentifier(content + category + "_" + position, "drawable", context.getPackageName());
            Glide.with(context).load(id).apply(RequestOptions.circleCropTransform()).into(viewHolder.item);

            // Rows are recycled, so both visibility branches must be set: the checked row hides
            // its holder image and every other row shows it.
            if (currentlySelected == position) {
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.holder.setVisibility(View.GONE);
            } else {
                viewHolder.checked.setVisibility(View.GONE);
                viewHolder.holder.setVisibility(View.VISIBLE);
            }

            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the new and the previous position are refreshed so the check mark moves
                    // instead of appearing twice; tapping the already selected row refreshes it
                    // twice and changes nothing else.
                    int temp = currentlySelected;
                    currentlySelected = position;
                    notifyItemChanged(position);
                    notifyItemChanged(temp);
                    customListener.itemClicked(content, category, position);
                }
            });
        }
        else{
            // Font thumbnails skip the category, so position 3 loads "font_3".
            final int id = context.getResources().getIdentifier(content+ position,"drawable", context.getPackageName());

            Glide.with(context).load(id).apply(RequestOptions.circleCropTransform()).into(viewHolder.item);
            if (currentlySelected == position) {
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.holder.setVisibility(View.GONE);
            } else {
                viewHolder.checked.setVisibility(View.GONE);
                viewHolder.holder.setVisibility(View.VISIBLE);
            }
            viewHolder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int temp = currentlySelected;
                    currentlySelected = position;
                    notifyItemChanged(position);
                    notifyItemChanged(temp);
                    // Hands over both file names, e.g. "font_3.ttf" and "font_3.otf"; the adapter
                    // does not check which one exists.
                    customListener.fontClicked("font_" + position + ".ttf","font_"+position+".otf");


                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setCategory(int category){
        this.category = category;
        // The selection goes back to the first row, because the old position belonged to the
        // previous category.
        currentlySelected= 0;
        notifyDataSetChanged();
    }

    public void setContent(String content) {
        this.content = content;
        // Switching content also returns to category 0.
        this.category =0;
        currentlySelected= 0;
        notifyDataSetChanged();
    }
}
