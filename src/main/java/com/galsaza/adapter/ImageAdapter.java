/*
 * Shows a copy of the attached pictures in a RecyclerView, with an add cell at position
 * images.size() while the count is below maxCount. Adding and removing go to the ActionListener.
 * The adapter never changes its list on its own: the screen changes its own list and passes it
 * back through updateImages, which replaces the copy and redraws.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;
import com.vifa.home.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures attached to a feedback: one cell each, with a remove button, and an add cell
 * after them while fewer than the limit are attached.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface ActionListener {
        void onRemove(int position);

        void onAddClick();
    }

    private final Context context;
    /**
     * With maxCount 3, two pictures give three cells, the last being the add cell, while three
     * pictures give three cells and no add cell. A maxCount of 0 or less never shows the add cell.
     */
    private final int maxCount;
    private final List<ImageItem> images = new ArrayList<>();
    private ActionListener listener;

    public ImageAdapter(Context context, List<ImageItem> images, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        if (images != null) {
            this.images.addAll(images);
        }
    }

    public void setOnItemActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void updateImages(List<ImageItem> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    private boolean isAddCell(int position) {
        return position == images.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        if (isAddCell(position)) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
            return;
        }
        ImageItem item = images.get(position);
        // A content uri is used before a file path. With neither, the cell is left blank rather
        // than keeping a recycled picture.
        if (item.uri != null) {
            holder.image.setImageURI(item.uri);
        } else if (item.path != null) {
            holder.image.setImageURI(Uri.fromFile(new File(item.path)));
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.remove.setVisibility(View.VISIBLE);
        // Holders are recycled between the add cell and picture cells, so the add cell's click
        // handler is cleared here.
        holder.itemView.setOnClickListener(null);
        holder.remove.setOnClickListener(v -> {
            // The position is read at click time because the position bound earlier can be stale
            // after items move. The size check keeps a position past the current list from being
            // reported as a removal.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION && at < images.size()) {
                listener.onRemove(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView remove;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_feedback_image);
            remove = itemView.findViewById(R.id.iv_feedback_image_remove);
        }
    }
}
