/*
 * Lists folders with their name and video count, and tracks a multi-selection by row position.
 * toggleSelection flips one position, and onBindViewHolder colors each row from that set.
 * removeItem remaps the selection through TheUtility.selectionsAfterRemoval before dropping the
 * row. The list passed in is held directly and refilled in place.
 */
package com.callalin.vmediaplayer.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.vmediaplayer.Models.Folder;
import com.callalin.vmediaplayer.R;
import com.callalin.vmediaplayer.Utils.TheUtility;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    private Context context;
    /**
     * The caller's list object. refreshList and removeItem change it in place, so the caller sees
     * every change.
     */
    private List<Folder> folders;

    // Maintain the position and state of checked items in the list
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public FoldersAdapter(Context context, List<Folder> folderList) {
        this.context = context;
        this.folders = folderList;
    }

    /**
     * Replaces the contents in place. Selections are kept by position, not by folder.
     */
    public void refreshList(List<Folder> newDataList) {
        folders.clear();
        folders.addAll(newDataList);
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public int getSelectedItemCount() {
        // Only true values are ever stored, and deselecting deletes the key, so the size equals
        // the number of selected rows.
        return selectedItems.size();
    }

    // Return ints in a list, for selected items
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so positions come back ascending. Example:
        // selecting 5 and then 2 returns [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        Folder folder = folders.get(position);
        folderViewHolder.titleView.setText(folder.getName());
        // The count is placed directly before the string resource, with no separator added here.
        folderViewHolder.videoCountView.setText(folder.getTotalVideos() + context.getString(R.string.videos));

        // Positions never selected default to false and get the plain background.
        if (selectedItems.get(position, false)) {
            folderViewHolder.setItemActivated();
        } else {
            folderViewHolder.setItemDeactivated();
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_item, viewGroup, false);
        return new FolderViewHolder(view);
    }

    public void removeItem(int position) {
        // The selection is replaced by the helper's result for this position before the row leaves
        // the list.
        selectedItems = TheUtility.selectionsAfterRemoval(selectedItems, position);
        folders.remove(position);
        // Only the removal is announced, so rows below are not rebound here.
        notifyItemRemoved(position);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView videoCountView;
        RelativeLayout layout;

        FolderViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.folder_item_layout);
            titleView = itemView.findViewById(R.id.tv_folder_name);
            videoCountView = itemView.findViewById(R.id.tv_total_videos);
        }

        public void setItemActivated() {
            layout.setBackgroundResource(R.color.accent_material_dark);
        }

        public void setItemDeactivated() {
            layout.setBackgroundResource(R.color.colorWhite);
        }
    }

    public void toggleSelection(int pos) {
        // Deselecting deletes the key rather than storing false, which keeps getSelectedItemCount
        // exact.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }




}
