/*
 * Shows support articles by title in a RecyclerView and sends a tapped article to the page's
 * listener. The list is kept by reference through setData, and until that call the adapter reports
 * no items. Each bind sets the title colour from the theme and a click handler that captures the
 * bound article.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.model.SupportSolutionsInfo;

import config.ThemeColors;

import java.util.List;

/**
 * The support solution articles by title; a tapped row opens its page.
 */
public class SupportSolutionsAdapter extends RecyclerView.Adapter<SupportSolutionsAdapter.SolutionHolder> {

    public interface SolutionClickListener {
        void onSolutionClick(SupportSolutionsInfo info);
    }

    private final Context context;
    /**
     * Null until setData is called; getItemCount treats null as empty, so binding never runs on
     * it.
     */
    private List<SupportSolutionsInfo> data;
    private SolutionClickListener listener;

    public SupportSolutionsAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the given list itself, so later changes to it show at the next refresh. */
    public void setData(List<SupportSolutionsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnSolutionClickListener(SolutionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SolutionHolder(LayoutInflater.from(context).inflate(R.layout.item_support_solution, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SolutionHolder holder, int position) {
        SupportSolutionsInfo info = data.get(position);
        holder.title.setText(info.getTitle());
        holder.title.setTextColor(ThemeColors.sectionColor);
        // The handler captures the article object, not its position, so the page receives the
        // article itself; the listener is read at click time, so one set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSolutionClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 for null keeps RecyclerView from asking to bind rows before data has been set.
        return data == null ? 0 : data.size();
    }

    static class SolutionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SolutionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_solution_title);
        }
    }
}
