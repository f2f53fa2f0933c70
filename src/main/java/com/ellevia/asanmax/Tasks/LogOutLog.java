/*
 * Sends the logout entry for the user id given at construction from AsyncTask's background thread;
 * it has no onPostExecute, so the caller gets no result and no message.
 */
package com.ellevia.asanmax.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;

import java.util.UUID;

/**
 * Sends the "logged out of PDA" entry to the server log.
 */
public class LogOutLog extends AsyncTask<Void, Void, Void> {
    private Context context;
    private UUID userId;

    public LogOutLog(Context context, UUID userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SqlSeverMobileDBHelper db = new SqlSeverMobileDBHelper(context);
        db.setLogOutLog(userId);
        return null;
    }
}
