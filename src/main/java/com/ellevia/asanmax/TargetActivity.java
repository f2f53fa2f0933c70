/*
 * Lists the current user's targets, fetched from a remote database, in a RecyclerView, with a
 * retry button that runs the load again. Load checks connectivity first. When connected,
 * TargetLoader runs the query off the main thread and then either fills the list or shows a
 * no-target message. When offline, it hides the list and shows a no-internet message. The stored
 * user_id setting is parsed as a UUID both for the query and for the adapter.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevia.asanmax.adapters.TargetAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.Targets;

import java.util.ArrayList;
import java.util.UUID;

public class TargetActivity extends Activity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    TargetAdapter adapter;
    SqlSeverMobileDBHelper sqldb;
    MobileDbHelper db;
    ProgressBar target_progress;
    TextView NoContent;
    Button btnretry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        NoContent = (TextView) findViewById(R.id.txt_no_content);
        target_progress = (ProgressBar) findViewById(R.id.target_progress);
        btnretry = (Button) findViewById(R.id.btnretry);

        db = new MobileDbHelper(TargetActivity.this);
        sqldb = new SqlSeverMobileDBHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_target);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Load();
        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Load();
            }
        });
    }

    /**
     * Makes the list visible first and hides it again on the offline branch. Retry calls this
     * again, and each call starts a new loader.
     */
    public void Load() {
        recyclerView.setVisibility(View.VISIBLE);
        if (IsConnected()) {
            TargetLoader targetLoader = new TargetLoader(TargetActivity.this);
            targetLoader.execute();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            // On the offline branch the progress bar is not touched, because no loader starts.
            NoContent.setText(R.string.no_internet);
        }
    }

    /**
     * Inner class, so it reads and writes the activity's views and helpers directly.
     */
    class TargetLoader extends AsyncTask<Void, Void, ArrayList<Targets>> {

        Context context;

        public TargetLoader(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            target_progress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Targets> doInBackground(Void... params) {
            // Runs in the background, and the stored user_id must be in UUID form for fromString
            // to accept it.
            ArrayList<Targets> targets = sqldb.getTargets(UUID.fromString(db.getSettingValue("user_id")));
            return targets;
        }

        @Override
        protected void onPostExecute(ArrayList<Targets> targets) {
            target_progress.setVisibility(View.GONE);
            // A null result and an empty list both end in the no-target message.
            if (targets != null && targets.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                NoContent.setText("");
                adapter = new TargetAdapter(context, targets, UUID.fromString(db.getSettingValue("user_id")));
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                NoContent.setText(R.string.no_target);
            }
            super.onPostExecute(targets);
        }
    }

    /**
     * Reports a connection only for Wi-Fi or mobile networks, checked in that order. Any other
     * network type returns false.
     */
    public boolean IsConnected(){
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }
        return false;
    }
}
