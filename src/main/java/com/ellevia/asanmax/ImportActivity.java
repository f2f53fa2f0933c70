/*
 * Runs one import in ImportTask. doInBackground reads the user id, probes the server, fetches
 * twenty lists one after another, then empties and refills the local tables kind by kind and logs
 * the import on the server. Each publishProgress call moves the bar one step and shows its label.
 * The failed flag and the counts text are written on the worker thread and read in onPostExecute,
 * which AsyncTask runs only after doInBackground returns.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Goal;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.ItemAllUnits;
import com.ellevia.asanmax.models.ItemExpiration;
import com.ellevia.asanmax.models.ItemGroup;
import com.ellevia.asanmax.models.ItemPackage;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.MSLItems;
import com.ellevia.asanmax.models.NoVisitReason;
import com.ellevia.asanmax.models.Promotion;
import com.ellevia.asanmax.models.PromotionAllowedItem;
import com.ellevia.asanmax.models.PromotionAllowedQuantity;
import com.ellevia.asanmax.models.PromotionItem;
import com.ellevia.asanmax.models.Questionnaire;
import com.ellevia.asanmax.models.QuestionnaireDataSource;
import com.ellevia.asanmax.models.QuestionnairesQuestion;
import com.ellevia.asanmax.models.Setting_pair;
import com.ellevia.asanmax.models.Unit;
import com.ellevia.asanmax.models.WidgetAttr;
import com.ellevia.asanmax.models.customer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Full import of the master data from the server (MainActivity starts it for result 34 and
 * restarts itself on return). Everything is fetched first; the local tables are replaced only
 * afterwards, so an unreachable server wipes nothing.
 */
public class ImportActivity extends Activity {

    // one step per kind fetched, then the save
    private static final int STEPS = 21;

    /**
     * Its maximum is STEPS; each progress message raises it by one.
     */
    ProgressBar pbImport;
    /**
     * lblImportStatus shows the current step or the outcome; lblImportCounts shows the row count
     * per kind, or the error text.
     */
    TextView lblImportStatus, lblImportCounts;
    /**
     * Disabled from the start of a task until it ends, so this screen never runs two imports at
     * once.
     */
    Button btnImport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the inflated layout already uses the stored language.
        LoadLang();
        setContentView(R.layout.activity_import);
        // Replaces the process-wide default handler, so uncaught crashes, including those on the
        // import worker thread, go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ImportActivity.this));

        pbImport = (ProgressBar) findViewById(R.id.pbImport);
        lblImportStatus = (TextView) findViewById(R.id.lblImportStatus);
        lblImportCounts = (TextView) findViewById(R.id.lblImportCounts);
        btnImport = (Button) findViewById(R.id.btnImport);
        pbImport.setMax(STEPS);

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each tap because an AsyncTask instance can be executed
                // only once.
                new ImportTask().execute();
            }
        });

        findViewById(R.id.btnImportClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before a successful import leaves the result unset, which Activity
                // reports as RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Switches the resources to the stored language when it is set and differs from the current
     * one; an empty value keeps the current language.
     */
    public void LoadLang() {
        String lang = new MobileDbHelper(ImportActivity.this).GetLang();
        Configuration config = getResources().getConfiguration();
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Applies the stored language again each time the screen stops.
        LoadLang();
    }

    /**
     * A non-static inner task that uses the activity's views and getString, so it holds a
     * reference to the activity while it runs.
     */
    class ImportTask extends AsyncTask<Void, String, String> {
        /**
         * Set on the worker thread before returning and read in onPostExecute.
         */
        boolean failed;
        /**
         * Counts progress messages; it starts at zero because each tap makes a new task.
         */
        int step;
        /**
         * One line per saved kind, in save order, which becomes the result text.
         */
        StringBuilder counts = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnImport.setEnabled(false);
            pbImport.setProgress(0);
            lblImportCounts.setText("");
        }

        /**
         * Example: count(R.string.import_units, 3) appends the units label, then ": 3" and a
         * newline.
         */
        private void count(int label, int n) {
            counts.append(getString(label)).append(": ").append(n).append("\n");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Both helpers are created on the worker thread and used only there.
            MobileDbHelper localDB = new MobileDbHelper(ImportActivity.this);
            SqlSeverMobileDBHelper server = new SqlSeverMobileDBHelper(ImportActivity.this);

            UUID userId;
            try {
                // A missing or malformed user_id setting makes fromString throw, so the task ends
                // with the no-user message before the server is contacted.
                userId = UUID.fromString(localDB.getSettingValue("user_id"));
            } catch (Exception e) {
                failed = true;
                return getString(R.string.NoUser);
            }

            // Reachability probe: when it fails nothing is fetched and nothing is wiped
            Connection connection = server.getAConnection();
            if (connection == null) {
                failed = true;
                return getString(R.string.import_server_unreachable);
            }
            try {
                // Only the probe's success matters, so its connection is closed at once; a failure
                // to close is printed and ignored.
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Each label is published before its fetch, so the screen names the kind being
            // downloaded while the call blocks.
            publishProgress(getString(R.string.import_items));
            List<Item> items = server.GetItems(userId);
            publishProgress(getString(R.string.import_groups));
            List<ItemGroup> groups = server.GetItemGroup(userId);
            publishProgress(getString(R.string.import_units));
            List<Unit> units = server.GetUnits(userId);
            publishProgress(getString(R.string.import_item_units));
            List<ItemAllUnits> itemUnits = server.GetItemAllUnits(userId);
            publishProgress(getString(R.string.import_expirations));
            List<ItemExpiration> expirations = server.GetItemExpiration(userId);
            publishProgress(getString(R.string.import_item_promotions));
            List<ItemPromotion> itemPromotions = server.GetItemPromotion(userId);
            publishProgress(getString(R.string.import_promotions));
            List<Promotion> promotions = server.GetPromotion(userId);
            publishProgress(getString(R.string.import_promotion_items));
            List<PromotionItem> promotionItems = server.GetPromotionItem(userId);
            publishProgress(getString(R.string.import_allowed_items));
            List<PromotionAllowedItem> allowedItems = server.GetPromotionAllowItem(userId);
            publishProgress(getString(R.string.import_allowed_quantities));
            List<PromotionAllowedQuantity> allowedQuantities = server.GetPromotionAllowQuantity(userId);
            publishProgress(getString(R.string.import_msl));
            List<MSLItems> msl = server.GetMSLItems(userId);
            publishProgress(getString(R.string.import_packages));
            // Packages and no-visit reasons are fetched without the user id; every other kind is
            // fetched for this user.
            List<ItemPackage> packages = server.GetItemPackage();
            publishProgress(getString(R.string.import_customers));
            List<customer> customers = server.GetCustomers(userId);
            publishProgress(getString(R.string.import_reasons));
            List<NoVisitReason> reasons = server.GetNoVisitReasons();
            publishProgress(getString(R.string.import_goals));
            List<Goal> goals = server.GetGoals(userId);
            publishProgress(getString(R.string.import_widgets));
            List<WidgetAttr> widgets = server.GetWidget(userId);
            publishProgress(getString(R.string.import_settings));
            List<Setting_pair> settings = server.GetSettings(userId);
            publishProgress(getString(R.string.import_questionnaires));
            List<Questionnaire> questionnaires = server.GetQuestionnaires(userId);
            publishProgress(getString(R.string.import_questions));
            List<QuestionnairesQuestion> questions = server.GetQuestionnairesQuestions(userId);
            publishProgress(getString(R.string.import_data_sources));
            List<QuestionnaireDataSource> dataSources = server.GetQuestionnaireDataSources(userId);

            // Replace: each kind is emptied and filled again, so a second import adds no rows
            publishProgress(getString(R.string.import_saving));
            // Each kind is deleted before it is inserted, in a fixed order. If a call throws
            // part-way, the kinds already done stay replaced, the later ones keep their old rows,
            // and counts lists only the finished kinds.
            try {
                localDB.DeleteAllItems();
                // Items, item units and customers are inserted as one list call each; the other
                // kinds are inserted row by row.
                localDB.insertItemList(items);
                count(R.string.import_items, items.size());

                localDB.DeleteAllItemGroups();
                for (ItemGroup group : groups) {
                    localDB.insertItemGroups(group);
                }
                count(R.string.import_groups, groups.size());

                localDB.DeleteAllUnits();
                for (Unit unit : units) {
                    localDB.insertUnit(unit);
                }
                count(R.string.import_units, units.size());

                localDB.DeleteAllItemsAllUnits();
                localDB.insertItemAllUnitList(itemUnits);
                count(R.string.import_item_units, itemUnits.size());

                localDB.DeleteAllItemExpiration();
                for (ItemExpiration expiration : expirations) {
                    localDB.insertItemExpiration(expiration);
                }
                count(R.string.import_expirations, expirations.size());

                localDB.DeleteAllItemPromotion();
                for (ItemPromotion itemPromotion : itemPromotions) {
                    localDB.insertItemPromotion(itemPromotion);
                }
                count(R.string.import_item_promotions, itemPromotions.size());

                // empties promotion, promotion_item, promotion_allowed_item and promotion_allowed_quantity
                localDB.DeleteAllPromotions();
                // The single delete above clears all four promotion tables, so these inserts and
                // the three child inserts that follow must all come after it.
                for (Promotion promotion : promotions) {
                    localDB.insertPromotion(promotion);
                }
                count(R.string.import_promotions, promotions.size());
                for (PromotionItem promotionItem : promotionItems) {
                    localDB.insertPromotionItem(promotionItem);
                }
                count(R.string.import_promotion_items, promotionItems.size());
                for (PromotionAllowedItem allowedItem : allowedItems) {
                    localDB.insertPromotionAllowedItem(allowedItem);
                }
                count(R.string.import_allowed_items, allowedItems.size());
                for (PromotionAllowedQuantity allowedQuantity : allowedQuantities) {
                    localDB.insertPromotionAllowedQuantity(allowedQuantity);
                }
                count(R.string.import_allowed_quantities, allowedQuantities.size());

                localDB.DeleteAllMSLItems();
                for (MSLItems mslItem : msl) {
                    localDB.insertMSLItem(mslItem);
                }
                count(R.string.import_msl, msl.size());

                localDB.DeleteAllItemPackages();
                for (ItemPackage itemPackage : packages) {
                    localDB.insertItemPackage(itemPackage);
                }
                count(R.string.import_packages, packages.size());

                // keeps the customers made on the device that are not exported yet (is_new = 1)
                localDB.DeleteAllCustomer();
                localDB.insertCustomerList(customers);
                count(R.string.import_customers, customers.size());

                localDB.DeleteAllNoVisitReasons();
                for (NoVisitReason reason : reasons) {
                    localDB.insertNoVisitReasons(reason);
                }
                count(R.string.import_reasons, reasons.size());

                localDB.DeleteAllGoals();
                for (Goal goal : goals) {
                    localDB.insertGoal(goal);
                }
                count(R.string.import_goals, goals.size());

                localDB.DeleteAllWidgets();
                for (WidgetAttr widget : widgets) {
                    localDB.insertWidgetAttr(widget);
                }
                count(R.string.import_widgets, widgets.size());

                // settings replace their key; supervisor passwords no longer on the server go
                localDB.DeleteSupervisorPasswordSetting();
                // Settings the server does not send keep their local value, except the supervisor
                // passwords just deleted.
                for (Setting_pair setting : settings) {
                    localDB.InsertSettingPair(setting);
                }
                count(R.string.import_settings, settings.size());

                // empties questionnaire, questionnaire_question, questionnaire_data_source, answer, answer_sub
                localDB.DeleteAllQuestionnaires();
                for (Questionnaire questionnaire : questionnaires) {
                    localDB.insertQuestionnaire(questionnaire);
                }
                count(R.string.import_questionnaires, questionnaires.size());
                // Questions and data sources go in after their questionnaires, into tables already
                // emptied by the delete above.
                for (QuestionnairesQuestion question : questions) {
                    localDB.insertQuestionnairesQuestion(question);
                }
                count(R.string.import_questions, questions.size());
                for (QuestionnaireDataSource dataSource : dataSources) {
                    localDB.insertQuestionnaireDataSources(dataSource);
                }
                count(R.string.import_data_sources, dataSources.size());
            } catch (Exception e) {
                failed = true;
                // The failure text is the counts saved so far followed by the exception's text.
                return counts + e.toString();
            }

            // Reached only after every kind has saved; the server log call also takes the local
            // helper.
            server.setImportLog("Data Imported to PDA", localDB);

            return counts.toString();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            // Example: the first message (items) sets the bar to 1 and the saving message sets it
            // to 21, which equals STEPS.
            step++;
            pbImport.setProgress(step);
            // Each call publishes a single label string.
            lblImportStatus.setText(text[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            btnImport.setEnabled(true);
            // On failure the bar stays at the last step reached and no result is set, so the
            // caller receives RESULT_CANCELED.
            if (failed) {
                lblImportStatus.setText(getString(R.string.import_failed));
            } else {
                pbImport.setProgress(STEPS);
                lblImportStatus.setText(getString(R.string.import_done));
                // MainActivity restarts on return whatever the result; OK tells it data came in
                setResult(RESULT_OK);
            }
            // Shown in both cases: the counts on success, or the failure message or partial counts
            // plus the exception on failure.
            lblImportCounts.setText(result);
        }
    }
}
