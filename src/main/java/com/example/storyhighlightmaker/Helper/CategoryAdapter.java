/*
 * Supplies a fixed-length list of category thumbnails to a RecyclerView, loading drawables named
 * by the current prefix plus the row position. It tracks one selected row, shows a check mark on
 * it, and reports clicks with the prefix and position to the listener. setContent switches the
 * prefix and resets the selection.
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

import com.example.storyhighlightmaker.R;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    /**
     * Prefix for drawable names, so row 0 loads the drawable named "bg_0" until setContent changes
     * it.
     */
    private String content = "bg_";
    private int currentlySelected = 0;
    private int categoryCount;
    private String categoryCountText;

    private CategoryClickedListener customListener;

    public void setCustomListener(CategoryClickedListener customListener) {
        this.customListener = customListener;
    }

    public CategoryAdapter(Context context){
        this.context = context;
        sp = context.getSharedPreferences("sharedpref",Context.MODE_PRIVATE);
        categoryCountText = context.getResources().getString(R.string.number_of_categories);
        // The row count comes from a string resource and must parse as an integer, or construction
        // throws NumberFormatException.
        categoryCount = Integer.parseInt(categoryCountText);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The click listener keeps the bound position; it may be out of date if items move.
        ViewHolder view = (ViewHolder)holder;
        // getIdentifier returns 0 when no drawable has that name.
        int drawableId = context.getResources().getIdentifier(content+position,"drawable",context.getPackageName());
        try{
            // thumbnail(0.15f) shows a 15%-size preview while the full drawable loads.
            GlideApp.with(context).load(drawableId).thumbnail(0.15f).into(view.category);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        // Selected rows show the check image and hide the holder image; other rows show the
        // reverse.
        if(currentlySelected==position){
            view.checked.setVisibility(View.VISIBLE);
            view.holder.setVisibility(View.GONE);
        }else{
            view.checked.setVisibility(View.GONE);
            view.holder.setVisibility(View.VISIBLE);
        }

        view.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldClicked = currentlySelected;
                currentlySelected = position;
                // Both the new and the previously selected rows are redrawn so the check mark
                // moves; customListener must be set before any click.
                notifyItemChanged(position);
                notifyItemChanged(oldClicked);
                customListener.categoryClicked(content,position);
            }
        });
    }

    /**
     * A new prefix puts the selection back on row 0 and rebinds every row.
     */
    public void setContent(String cont){
        content = cont;
        currentlySelected = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryCount;
    }

    public interface CategoryClickedListener{
        void categoryClicked(String content,int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView category,checked,holder;
        public ViewHolder(View view){
            super(view);
            category = view.findViewById(R.id.category_item);
            checked = view.findViewById(R.id.checked);
            holder = view.findViewById(R.id.category_item_holder);
        }
    }
}
