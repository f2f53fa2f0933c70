/*
 * Lists every goal from the local database using GoalAdapter and the goal_item row layout. An
 * uncaught-exception handler is installed before loading; a failure while loading is logged and
 * the screen still opens. The saved language is applied at the end of onCreate and again in
 * onStop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Goal;

import java.util.List;
import java.util.Locale;

public class GoalsActivity extends Activity
{
	MobileDbHelper db;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goals);
		// Installs the process-wide default handler, so any thread without its own handler reports
		// to UnCaughtException.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		try
		{
			db = new MobileDbHelper(this);
			lv = (ListView) findViewById(R.id.listViewGoals);
			List<Goal> goals = db.GetAllGoals();
			GoalAdapter adapter = new GoalAdapter(this, R.layout.goal_item, goals);
			lv.setAdapter(adapter);
		}
		catch (Exception e)
		{
			// Logging here instead of rethrowing keeps the activity open when reading goals fails.
			Log.e("GoalsActivity", "Failed to load goals", e);
		}

		LoadLang();

	}

	/**
	 * Applies the saved language only when it is non-empty and differs from the current locale's
	 * language.
	 */
	public void LoadLang()
	{
		String lang = new MobileDbHelper(this).GetLang();
		Configuration config = getResources().getConfiguration();

		if (!"".equals(lang) && !config.locale.getLanguage().equals(lang))
		{
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true shows the options menu, but no items are added to it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			// The settings item is consumed without doing anything.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Reapplies the saved language each time the activity stops.
		LoadLang();
	}

}
