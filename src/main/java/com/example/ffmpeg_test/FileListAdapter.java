/*
 * RecyclerView adapter that renders a list of named entries, each with an optional icon and a
 * count line. Rows are inflated from layoutRes and bound from items by position. Each row's click
 * and long click go to a FileClickListener and a FileLongClickListener, both built from this
 * adapter and the bound position.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class FileListAdapter extends RecyclerView.Adapter {

	/**
	 * Layout inflated for every row; it must contain the file_name, file_content, file_time and
	 * media_file_type views that FileViewHolder looks up.
	 */
	public int layoutRes = R.layout.all_file_list_view_item;
	public ArrayList<FileItem> items;
	public ItemActionListener itemActionListener;
	
   public FileListAdapter() {
        items = new ArrayList<>();
    }
	
	
	public static interface ItemActionListener {

		public void onItemClick(View view, int index);

		public void onItemLongClick(View view, int index);
	}

	public static final class FileViewHolder extends RecyclerView.ViewHolder {
		public TextView contentView;
		public TextView nameView;
		public ImageView iconView;

		public FileViewHolder(View view) {
			super(view);
			nameView = view.findViewById(R.id.file_name);
			TextView fileTimeView = view
					.findViewById(R.id.file_time);
			contentView = view.findViewById(R.id.file_content);
			iconView = view
					.findViewById(R.id.media_file_type);
		}
	}

	public static final class FileItem {
		public int iconRes;
		public String name;
		public int count;

		public FileItem(String name, int iconRes) {
			this.name = name;
			this.iconRes = iconRes;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(layoutRes,
						parent, false);
		return new FileViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position) {

		FileViewHolder holder  = (FileViewHolder)hldr;
		FileItem item = items.get(position);
		String fmt = "数量: " + item.count;
		// The count line is hidden for a zero or negative count, but its text is still set, so a
		// recycled row never keeps an old count.
		if(item.count > 0){
			holder.contentView.setVisibility(View.VISIBLE);
		}
		else{
		    holder.contentView.setVisibility(View.GONE);
		}
		holder.contentView.setText(Html.fromHtml(fmt));
		holder.nameView.setText(item.name);
		// A zero or negative iconRes leaves the icon untouched, so a recycled row keeps whatever
		// image it showed last.
		if (item.iconRes > 0) {
			holder.iconView.setImageResource(item.iconRes);
		}
		holder.itemView.setOnClickListener(new FileClickListener(this, position));
		holder.itemView
				.setOnLongClickListener(new FileLongClickListener(this,
						position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
