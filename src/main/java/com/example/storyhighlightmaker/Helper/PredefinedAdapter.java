/*
 * Lists ten circular thumbnails named predefined_<category>_<position> for one category fixed at
 * construction, and passes the tapped thumbnail's drawable resource id to a CustomListener. Glide
 * loads each image with a circle crop. There is no selection state, so a tap only reports the id.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.storyhighlightmaker.R;

public class PredefinedAdapter extends RecyclerView.Adapter{
    Context context;
    int category;
    CustomListener customListener;
    public void setCustomListener(CustomListener customListener){
        this.customListener = customListener;
    }

    public PredefinedAdapter(Context context,int category) {
        this.context = context;
        this.category = category;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Category 2 and position 7 resolve to "predefined_2_7"; a missing drawable gives id 0,
        // which is still passed on click.
        final int id = context.getResources().getIdentifier("predefined_"+category+"_"+position,"drawable",context.getPackageName());
        Glide.with(context).load(id).apply(RequestOptions.circleCropTransform()).into(viewHolder.item);
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setCustomListener to have been called first.
                customListener.itemClicked(id);
            }
        });
    }

    public interface CustomListener{
        void itemClicked(int icon);
    }

    @Override
    public int getItemCount() {
        // Fixed at ten rows, so drawables with positions 0 to 9 are expected for every category.
        return 10;
    }
}
