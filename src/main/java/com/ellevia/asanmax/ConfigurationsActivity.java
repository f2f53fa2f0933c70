/*
 * Collects a database URL, username and password and stores them as setting pairs through
 * MobileDbHelper. The username and password are typed in Base64-encoded AES form. On save, each is
 * decrypted with a key built from strpassKey plus the lowercase text after the URL's first "/",
 * and only if both decrypt are the URL, the decrypted username, the encoded username and the
 * decrypted password written before the activity finishes. LoadLang applies the stored language
 * when the screen is created and again in onStop.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Setting_pair;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ConfigurationsActivity extends Activity {
    EditText txtSqlUrl;
    EditText txtSqlUsername;
    EditText txtSqlPassword;
    Button btnSaveSql;

    MobileDbHelper db;

    /**
     * Fixed prefix of the decryption key; the database name from the URL is appended to it on
     * save.
     */
    String strpassKey = "asan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurations);
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ConfigurationsActivity.this));

        txtSqlUrl = (EditText) findViewById(R.id.txtSqlUrl);
        txtSqlUsername = (EditText) findViewById(R.id.txtSqlUsername);
        txtSqlPassword = (EditText) findViewById(R.id.txtSqlPassword);
        btnSaveSql = (Button) findViewById(R.id.btnSaveSql);


        db = new MobileDbHelper(this);

        // Only the URL and the encoded username are refilled; the password box starts empty, so it
        // has to be typed again before each save.
        txtSqlUrl.setText(db.getSettingValue("sqlurl"));
        txtSqlUsername.setText(db.getSettingValue("sqlencodedusername"));

        btnSaveSql.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in the order URL, password, username, and only the first
                // empty one gets an error per click.
                if (txtSqlUrl.getText().toString().trim().equals("")) {
                    txtSqlUrl.setError(getString(R.string.isRequired));
                } else if (txtSqlPassword.getText().toString().trim().equals("")) {
                    txtSqlPassword.setError(getString(R.string.isRequired));

                } else if (txtSqlUsername.getText().toString().trim().equals("")) {

                    txtSqlUsername.setError(getString(R.string.isRequired));

                } else {

                    String sqlUsername = "";
                    String sqlPassword = "";

                    try {


                        // The key is extended with the lowercase database name taken from the URL
                        String dbName = txtSqlUrl.getText().toString().substring(txtSqlUrl.getText().toString().indexOf("/") + 1);
                        String passKey = strpassKey + dbName.toLowerCase();
                        sqlPassword = Decrypt(txtSqlPassword.getText().toString(), passKey);
                        sqlUsername = Decrypt(txtSqlUsername.getText().toString(), passKey);
                    } catch (Exception e) {
                        System.out.println("\nError -> " + e.getMessage());
                        // A decode or decrypt failure, such as wrong key or bad padding, stores
                        // nothing and leaves the screen open.
                        return;
                    }

                    // Reached only after both values decrypted, so all four pairs are written
                    // together.
                    db.InsertSettingPair(new Setting_pair("sqlurl", txtSqlUrl.getText().toString(), false));
                    db.InsertSettingPair(new Setting_pair("sqlusername", sqlUsername, false));
                    db.InsertSettingPair(new Setting_pair("sqlencodedusername", txtSqlUsername.getText().toString(), false));
                    db.InsertSettingPair(new Setting_pair("sqlpassword", sqlPassword, false));

                    finish();
                }
            }
        });
		
        LoadLang();
    }

    String Encrypt(String toCrypt, String cryptKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes = new byte[16];
        byte[] cryptKeyArrary = cryptKey.getBytes("UTF-8");
        // The key is the first 16 UTF-8 bytes of cryptKey. A shorter key is zero-filled:
        // "asansales" fills 9 bytes and leaves 7 zeros. The same 16 bytes are also used as the IV.
        System.arraycopy(cryptKeyArrary, 0, keyBytes, 0, ((cryptKeyArrary.length) > 16 ? 16 : (cryptKeyArrary.length)));
        SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec);
        byte[] encrypted = cipher.doFinal(toCrypt.getBytes("UTF-8"));
        return Base64.encodeBase64String(encrypted);
    }

    /**
     * Reverses Encrypt's format: it Base64-decodes the input, derives the key and IV from cryptKey
     * the same way, and reads the result as UTF-8.
     */
    String Decrypt(String encryptedWithCryptKey, String cryptKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        byte[] decodedValue = Base64.decodeBase64(encryptedWithCryptKey.getBytes());

        byte[] keyBytes = new byte[16];
        byte[] cryptKeyArrary = cryptKey.getBytes("UTF-8");
        System.arraycopy(cryptKeyArrary, 0, keyBytes, 0, ((cryptKeyArrary.length) > 16 ? 16 : (cryptKeyArrary.length)));
        SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, sks, ivSpec);
        byte[] decrypted = cipher.doFinal(decodedValue);
        return new String(decrypted, "UTF-8");
    }

    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String locale = db.GetLang();

        Configuration config = getResources().getConfiguration();
        // An empty stored language, or one the configuration already uses, leaves the resources
        // unchanged.
        if (!"".equals(locale) && !config.locale.getLanguage().equals(locale)) {
            Locale locale2 = new Locale(locale);
            Locale.setDefault(locale2);
            config.locale = locale2;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }
	
    @Override
    protected void onStop() {
        super.onStop();

        // The stored language is applied again whenever the screen stops.
        LoadLang();
    }
}
