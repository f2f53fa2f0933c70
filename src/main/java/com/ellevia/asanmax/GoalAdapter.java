/*
 * Adapts a list of Goal objects to list rows: getCount and getItem read straight from the list
 * passed in, and getView inflates the given row layout when no recycled row is offered and fills
 * five text fields with goal, achieved amount, achievement percentage, today's target and
 * difference. Numbers are formatted with US grouping and at most two decimals.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellevia.asanmax.models.Goal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GoalAdapter extends ArrayAdapter<Goal>
{
	private int viewResourceId;
	private List<Goal> data;
	private Activity activity;

	public GoalAdapter(Context context, int viewResourceId, List<Goal> Goals)
	{
		super(context, viewResourceId, Goals);
		// Keeps the caller's list; count and items are read from it directly, so later changes to
		// that list show up in them.
		this.data = Goals;
		this.viewResourceId = viewResourceId;
	}

	@Override
	public int getCount()
	{
		return this.data.size();
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public Goal getItem(int index)
	{
		return data.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A recycled row is reused as is; inflation happens only when none is offered.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(viewResourceId, null);
		}

		TextView txtGoal = (TextView) convertView.findViewById(R.id.txtGoal);
		TextView txtAchieved = (TextView) convertView.findViewById(R.id.txtAchieved);
		TextView txtAchievedPrsnt = (TextView) convertView.findViewById(R.id.txtAchievedPrsnt);
		TextView txtShouldAchieveToday = (TextView) convertView.findViewById(R.id.txtShouldAchieveToday);
		TextView txtDifference = (TextView) convertView.findViewById(R.id.txtDifference);

		// Drops trailing zeros and rounds to two decimals, so 1234.567 shows as "1,234.57" and
		// 50.0 as "50".
		DecimalFormat formatter = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));

		txtGoal.setText(formatter.format(data.get(position).getGoal()));
		txtAchieved.setText(formatter.format(data.get(position).getAcheived()));
		// The percentage value is shown as stored with "%" appended, so 75.5 becomes "75.5%".
		txtAchievedPrsnt.setText(formatter.format(data.get(position).getAcheivementPrsnt()) + "%");
		txtShouldAchieveToday.setText(formatter.format(data.get(position).getShouldAcheiveToDay()));
		txtDifference.setText(formatter.format(data.get(position).getDifference()));

		return convertView;
	}
}
