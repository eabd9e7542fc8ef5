/*
 * Fills the rows of a folder list from the folders held by BaseFolderAdapter, which supplies
 * context and getItem. Each row shows the folder's icon resource and its name in the section
 * colour, and a recycled row is reused when the list offers one.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.PositionedName;
import com.vifa.home.R;

import java.util.List;

import config.ThemeColors;

/** The alarm's folder chooser: each row the folder's icon and name. */
public class FolderAdapter extends BaseFolderAdapter {

    public FolderAdapter(Context context, List<PositionedName> folders) {
        super(context, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_core_folder, parent, false);
        }
        PositionedName folder = getItem(position);
        ImageView icon = convertView.findViewById(R.id.core_folder_icon);
        TextView name = convertView.findViewById(R.id.core_folder_name);
        // A value of 0 means the folder has no icon, so the image is cleared; otherwise a recycled
        // row would keep the previous folder's icon.
        if (folder.value != 0) {
            icon.setImageResource(folder.value);
        } else {
            icon.setImageDrawable(null);
        }
        name.setText(folder.name);
        name.setTextColor(ThemeColors.sectionColor);
        return convertView;
    }
}
