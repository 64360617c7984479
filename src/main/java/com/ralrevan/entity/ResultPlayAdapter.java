/*
 * Shows an array of ResultPlay rows in a list, binding name, result and state to three TextViews
 * of the content_result layout. A row view is inflated only when convertView is null. Its
 * TextViews are then cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.ralrevan.entity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrevan.moga.R;

public class ResultPlayAdapter extends ArrayAdapter<ResultPlay> {

	private final Activity context;
	private final ResultPlay[] arrName;

	public ResultPlayAdapter(Activity context, ResultPlay[] arrName) {
		super(context, R.layout.content_result, R.id.content_result, arrName);
		this.context = context;
		this.arrName = arrName;
	}

	class ViewHolder {
		public TextView tvPlayer;
		public TextView tvResult;
		public TextView tvState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A null parent means the row's root layout params are not resolved against the list,
			// and the attach flag has no effect.
			rowView = inflater.inflate(R.layout.content_result, null, true);
			holder = new ViewHolder();
			holder.tvPlayer = (TextView) rowView.findViewById(R.id.txtPlayer);
			holder.tvResult = (TextView) rowView.findViewById(R.id.txtResult);
			holder.tvState = (TextView) rowView.findViewById(R.id.txtState);
			rowView.setTag(holder);
			// The id is reset on both branches so a recycled view always carries its current
			// position.
			rowView.setId(position);
		} else {
			holder = (ViewHolder) rowView.getTag();
			rowView.setId(position);
		}

		ResultPlay rs = arrName[position];
		holder.tvPlayer.setText(rs.name);
		// Appending "" turns the int into text, since setText(int) would treat the number as a
		// resource id.
		holder.tvResult.setText(rs.result + "");
		// Concatenation also turns a null state into the text "null".
		holder.tvState.setText(rs.state + "");

		return rowView;
	}
}
