/*
 * Lists a customer's questionnaires as buttons, opens the survey screen for the tapped one, and
 * saves the answers it returns. onCreate reads the customer and group ids from the intent, applies
 * the stored language, asks the database for surveys and adds one button per survey. A click
 * stores the questionnaire id in selectedQuestionnaire and starts SurveyActivity for a result.
 * onActivityResult uses that id to match each answer key to a question, saves the answers, then
 * restarts the screen so button states refresh. In voucher mode, the back key is held back while
 * HasQuestionnaire reports true for the customer and group.
 */
package com.ellevia.asanmax;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidadvance.androidsurvey.SurveyActivity;
import com.google.gson.Gson;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.QuestionnairesQuestion;
import com.ellevia.asanmax.models.Survey;
import com.ellevia.asanmax.models.SurveyAnswers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends AppCompatActivity {
    /**
     * Ties the launch in the click listener to the request check in onActivityResult.
     */
    private static final int SURVEY_REQUEST = 1337;
    MobileDbHelper db=null;
    /**
     * Shared state between a button click and the later result; it is cleared only after all
     * answers are parsed and saved.
     */
    UUID selectedQuestionnaire=null;
    /**
     * The intent extra replaces this; if parsing fails, onCreate returns before any buttons are
     * built.
     */
    UUID customer_id = UUID.fromString("00000000-0000-0000-0000-000000000000");
    UUID customer_group_id = UUID.fromString("00000000-0000-0000-0000-000000000000");
    /**
     * LoadLang overwrites this; it picks the language for the survey query and the button titles.
     */
    String currentLan = "En";
    String referralType = "normal";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that failures in the rest of setup reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(QuestionnaireActivity.this));
        setContentView(R.layout.activity_questionnaire);

        // Must run before GetSurveyQuestions, which receives currentLan.
        LoadLang();

        db = new MobileDbHelper(this);


        try {
            // A missing extra gives null and a malformed one is rejected by UUID.fromString; both
            // are caught and leave an empty list, although db is already set for onKeyDown.
            customer_id = UUID.fromString(getIntent().getStringExtra("customer_id"));
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Customer Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Unlike the customer id, a bad group id only warns, and the default group id is kept.
            customer_group_id = UUID.fromString(getIntent().getStringExtra("customer_group_id"));
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Customer Group Not Selected", Toast.LENGTH_SHORT).show();
        }
        // A missing "type" extra keeps the "normal" default.
        String type = getIntent().getStringExtra("type");
        if (type != null) referralType = type;

        if(referralType.equals("voucher")){
            // In voucher mode the reminder is shown on open as well as on back.
            if(db.HasQuestionnaire(customer_id, customer_group_id, null, true)){
                Toast.makeText(this, R.string.fill_mandatory_questionnaire, Toast.LENGTH_LONG).show();
            }
        }


        List<Survey> surveyQuestion = db.GetSurveyQuestions(currentLan, customer_id, customer_group_id);

        Gson gson = new Gson();

        LinearLayout questionnaireContainer = (LinearLayout)findViewById(R.id.questionnaire);
        for(int i=0; i <surveyQuestion.size(); i++){
            Survey survey = surveyQuestion.get(i);
            // Serialized once per survey and captured by this button's listener, so each button
            // launches its own survey.
            final String surveyJson = gson.toJson(survey);
            Button button = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, 10);

            button.setLayoutParams(params);

            // Use the localized title when one exists, otherwise fall back to the default title
            switch (currentLan) {
                case "ku":
                    String qTitle = survey.getQuestionnaire().getFld_title();
                    if (survey.getQuestionnaire().getFld_title_ku() != null) qTitle = survey.getQuestionnaire().getFld_title_ku();
                    button.setText(qTitle);
                    break;
                case "ar":
                    qTitle = survey.getQuestionnaire().getFld_title();
                    if (survey.getQuestionnaire().getFld_title_ar() != null) qTitle = survey.getQuestionnaire().getFld_title_ar();
                    button.setText(qTitle);
                    break;
                default:
                    button.setText(survey.getQuestionnaire().getFld_title());
                    break;
            }
            // Offsetting by the index gives each button its own id, for example the third button
            // gets questionnaire_btn_start + 2.
            button.setId(R.id.questionnaire_btn_start + i);


            // Only mandatory questionnaires get a star: a faded star once answered, a full star
            // while unanswered.
            if(survey.getQuestionnaire().isFld_is_mandatory()){
                if(survey.getQuestionnaire().isFld_has_answer()){
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_50op_gold_star_32, 0, 0, 0);
                }
                else{
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gold_star_32, 0, 0, 0);
                }
            }

            if(survey.getQuestionnaire().isFld_has_answer()){
                button.setTextColor(getResources().getColor(R.color.light_gray));
            }
            else{
                button.setTextColor(getResources().getColor(R.color.black));
            }


            button.setBackgroundColor(getResources().getColor(R.color.bg_light_gray));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before launching, because the result only carries answer keys, not
                    // the questionnaire.
                    selectedQuestionnaire = survey.getQuestionnaire().getFld_questionnaire_id();
                    Intent surveyIntent = new Intent(QuestionnaireActivity.this, SurveyActivity.class);

                    surveyIntent.putExtra("json_survey", surveyJson);
                    surveyIntent.putExtra("answers", "");
                    startActivityForResult(surveyIntent, SURVEY_REQUEST);
                }
            });

            questionnaireContainer.addView(button);

        }

    }

    public void LoadLang() {
        MobileDbHelper db = new MobileDbHelper(this);
        String lang = db.GetLang();
        currentLan = lang;

        Configuration config = getResources().getConfiguration();

        // Switches the locale only when a language is stored and differs from the current one, for
        // example stored "ar" on an English configuration builds Locale("ar") and updates the base
        // resources.
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled surveys and other request codes leave the list unchanged.
        if (requestCode == SURVEY_REQUEST && resultCode == RESULT_OK) {

            List<SurveyAnswers> surveyAnswers = new ArrayList<>();
            String answers = data.getExtras().getString("answers");

            try {
                // The answers arrive as a JSON object whose keys are looked up as question titles.
                JSONObject obj = new JSONObject(answers.trim());

                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    // Titles are resolved within the selected questionnaire only.
                    QuestionnairesQuestion question = db.GetQuestionnaireQuestionByTitle(selectedQuestionnaire, key);

                    String answer = obj.get(key).toString();
                    // Answers to questions backed by a data source are replaced with the value
                    // from GetQuestionDataSourceDefLang before saving.
                    if(question.getFld_data_source_id_ref() != null) {
                        answer = db.GetQuestionDataSourceDefLang(question.getFld_data_source_id_ref(), answer);
                    }

                    SurveyAnswers surveyAnswer = new SurveyAnswers(key, answer);
                    // Each saved answer gets a fresh random id, and is written to the database as
                    // soon as it is built.
                    surveyAnswer.setFld_survey_answer_id(UUID.randomUUID());
                    surveyAnswer.setFld_questionnaire_id_ref(selectedQuestionnaire);
                    surveyAnswer.setFld_customer_id_ref(customer_id);
                    surveyAnswer.setFld_question_id_ref(question.getFld_sub_id());

                    surveyAnswers.add(surveyAnswer);
                    db.insertUpdateQuestionnaireAnswer(surveyAnswer);
                }
                // Reached only if every key parsed; on a JSONException the id stays set and any
                // answers saved before the failure remain.
                selectedQuestionnaire = null;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Restarting with the same intent rebuilds the buttons, so stars and colors reflect
            // the new answers.
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in voucher mode is intercepted; returning true consumes the key and
        // keeps the screen open.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(referralType.equals("voucher")) {
                if (db.HasQuestionnaire(customer_id, customer_group_id, null, true)) {
                    Toast.makeText(this, R.string.fill_mandatory_questionnaire, Toast.LENGTH_LONG).show();
                    return true;
                }
                else finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
