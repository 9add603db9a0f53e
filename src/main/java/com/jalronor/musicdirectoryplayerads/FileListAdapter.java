package com.jalronor.musicdirectoryplayerads;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

final class FileListAdapter extends ArrayAdapter {
	/*
	 * FileListAdapter
	 * - an adapter for all items in the main listView
	 * - override getView for a custom UI
	 */
	
	final MainActivity activity;
	/**
	 * -1 means not read yet. The flags are read once from the first inflated row, so bold can be
	 * added to and removed from the same base.
	 */
	int defaultPaintFlags = -1;
	
	public FileListAdapter(MainActivity activity, Context context, ArrayList objects) {
		super(context, R.layout.simplerow, objects);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		CheckBox checkBox;
		View verticalLine;
		
		// Get the current item.
		MainActivity.NameChk rowData = (MainActivity.NameChk) getItem(position);
		
		// Handle the view of this single row
		if (convertView == null)
		{
			// Inflate the xml to create a new view
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.simplerow, null);

			textView = (TextView) convertView.findViewById(R.id.rowTextView);
			checkBox = (CheckBox) convertView.findViewById(R.id.rowCheckBox);
			verticalLine = convertView.findViewById(R.id.rowLine);
			
			if(defaultPaintFlags == -1)
				defaultPaintFlags = textView.getPaintFlags();
			
			// The listener is attached only when a row is inflated. Recycled rows keep it, and the
			// checkbox tag tells it which item the row now shows.
			checkBox.setOnClickListener(new CheckBoxClickListener(this));
		}
		else
		{
			textView = (TextView) convertView.findViewById(R.id.rowTextView);
			checkBox = (CheckBox) convertView.findViewById(R.id.rowCheckBox);
			verticalLine = convertView.findViewById(R.id.rowLine);
		}
		
		// Set the tag of the checkbox so that we know which item it is.
		// Note that this "tag" is just metadata.
		checkBox.setTag(rowData);
		
		// Every field is reset on each call, because convertView may be a recycled row that last
		// showed another item.
		textView.setText(rowData.getName());
		if(rowData.isDirectory())
			textView.setPaintFlags(defaultPaintFlags | Paint.FAKE_BOLD_TEXT_FLAG);
		else
			textView.setPaintFlags(defaultPaintFlags);
		textView.setSelected(true);
		
		// The ".." row gets no checkbox or line, so it can't be checked. INVISIBLE keeps the row's
		// layout width.
		if(rowData.getName().equals(".."))
		{
			checkBox.setVisibility(View.INVISIBLE);
			verticalLine.setVisibility(View.INVISIBLE);
		}
		else
		{
			checkBox.setVisibility(View.VISIBLE);
			verticalLine.setVisibility(View.VISIBLE);
		}
		
		checkBox.setChecked(rowData.isChecked());
		
		return convertView;
	}

}
