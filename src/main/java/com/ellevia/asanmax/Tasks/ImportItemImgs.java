/*
 * Fetches item images for the stored user from the server helper in the background, saves them
 * into the local database, then makes the item image screen reload. doInBackground parses the
 * user_id setting, passes it to GetItems_Image and hands the result to updateItemList. Any
 * exception is kept in the error field, which onPostExecute reads on the main thread to show a
 * failure toast before refreshing in both cases.
 */
package com.ellevia.asanmax.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ellevia.asanmax.ItemsImgActivity;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;

import java.util.UUID;

public class ImportItemImgs extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ItemsImgActivity itemsImgActivity;
    private Exception error;

    public ImportItemImgs(Context context, ItemsImgActivity itemsImgActivity){
        this.context = context;
        this.itemsImgActivity = itemsImgActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (error != null) {
            Toast.makeText(context, "Importing item images failed", Toast.LENGTH_SHORT).show();
        }
        // The refresh runs even after a failure, so the screen shows whatever the local table
        // already held.
        itemsImgActivity.refreshItemImgs();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

        Toast.makeText(context, "Importing new customers", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        SqlSeverMobileDBHelper db = new SqlSeverMobileDBHelper(context);
        MobileDbHelper localDb = new MobileDbHelper(context);

        try {
            // validates the stored user id before importing
            UUID.fromString(localDb.getSettingValue("user_id"));
            localDb.updateItemList(db.GetItems_Image(UUID.fromString(localDb.getSettingValue("user_id"))));

        } catch (Exception ex) {
            // Any failure, whether a bad id, a server error or a write error, is kept so the
            // user is told once the task completes.
            error = ex;
            ex.getMessage();
        }

        return null;
    }
}
