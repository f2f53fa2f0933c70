package com.ellevia.asanmax.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ellevia.asanmax.R;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.models.Voucher;

import java.util.UUID;

/**
 * Sends one exported voucher to the server again. CheckThenInsertVoucher inserts it only when the
 * server does not hold it yet and then bumps the local export counter; a successful send is
 * written to the server's export log, and a toast tells the result.
 */
public class ExportSingleVoucher extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private Voucher voucher;

    public ExportSingleVoucher(Context context, Voucher voucher) {
        this.context = context;
        this.voucher = voucher;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        SqlSeverMobileDBHelper db = new SqlSeverMobileDBHelper(context);
        MobileDbHelper localDb = new MobileDbHelper(context);
        try {
            if (!db.CheckThenInsertVoucher(voucher)) {
                return false;
            }
            try {
                UUID userId = UUID.fromString(localDb.getSettingValue("user_id"));
                db.setExportLog(userId, voucher.get_Voucher_UUID(), "[MetaDataHeaderL]:Invoices[MetaDataHeaderR]:"
                        + voucher.get_VoucherNumber() + "[ID]:" + voucher.get_Voucher_UUID(), " - Invoice - ");
            } catch (Exception ex) {
                // The voucher is on the server; a failed log entry does not undo that.
                ex.printStackTrace();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        super.onPostExecute(sent);
        Toast.makeText(context, sent ? R.string.items_voucher_sent : R.string.items_voucher_not_sent,
                Toast.LENGTH_LONG).show();
    }
}
