/*
 * Stand-in for the survey screen library (com.androidadvance.androidsurvey), which no registry
 * here serves. It reads the survey from the "json_survey" extra:
 *   {"survey_properties": {"intro_message", "end_message", "skip_intro"},
 *    "questions": [{"question_id", "question_type", "question_title", "description", "required",
 *                   "random_choices", "choices": [..], "default_answer", "number_of_lines"}, ..]}
 * and shows all questions on one scrolling page, built in code (no resources): a question with
 * choices gets radio buttons when its type names a single choice ("radio" or "single"), check
 * boxes otherwise; a question without choices gets a text field (numeric when its type names a
 * number, several lines when its type says "multi"). Finish checks the required questions and
 * returns RESULT_OK with the extra "answers": a JSON object that maps each answered question's
 * title to its answer (ticked check boxes joined with ", "). An "answers" extra in that form
 * fills the page in beforehand.
 */
package com.androidadvance.androidsurvey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The library shows each question on a page of its own, between an intro page and an end page;
 * this stub puts the intro text, every question and the Finish button on one scrolling page
 * instead.
 */
public class SurveyActivity extends Activity {

    /**
     * One question on the page and the widgets that hold its answer.
     */
    private static class Question {
        String title;
        boolean required;
        EditText text;
        RadioGroup radios;
        List<CheckBox> checkBoxes;

        String answer() {
            if (text != null) {
                return text.getText().toString().trim();
            }
            if (radios != null) {
                int id = radios.getCheckedRadioButtonId();
                View checked = id != View.NO_ID ? radios.findViewById(id) : null;
                return checked != null ? ((RadioButton) checked).getText().toString() : "";
            }
            StringBuilder ticked = new StringBuilder();
            for (CheckBox box : checkBoxes) {
                if (box.isChecked()) {
                    if (ticked.length() > 0) {
                        ticked.append(", ");
                    }
                    ticked.append(box.getText());
                }
            }
            return ticked.toString();
        }

        void fill(String answer) {
            if (text != null) {
                text.setText(answer);
            } else if (radios != null) {
                for (int i = 0; i < radios.getChildCount(); i++) {
                    RadioButton button = (RadioButton) radios.getChildAt(i);
                    if (button.getText().toString().equals(answer)) {
                        radios.check(button.getId());
                    }
                }
            } else {
                List<String> ticked = Arrays.asList(answer.split("\\s*,\\s*"));
                for (CheckBox box : checkBoxes) {
                    box.setChecked(ticked.contains(box.getText().toString()));
                }
            }
        }
    }

    private final List<Question> questions = new ArrayList<>();
    private String endMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(16);
        page.setPadding(margin, margin, margin, margin);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);

        try {
            JSONObject survey = new JSONObject(getIntent().getStringExtra("json_survey"));
            JSONObject properties = survey.optJSONObject("survey_properties");
            if (properties != null) {
                String intro = properties.optString("intro_message", "");
                if (!properties.optBoolean("skip_intro") && !intro.isEmpty()) {
                    TextView introView = new TextView(this);
                    introView.setText(Html.fromHtml(intro));
                    page.addView(introView, block());
                }
                endMessage = properties.optString("end_message", "");
            }
            JSONArray list = survey.optJSONArray("questions");
            for (int i = 0; list != null && i < list.length(); i++) {
                addQuestion(page, list.getJSONObject(i));
            }
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(this, "The survey cannot be read", Toast.LENGTH_LONG).show();
        }

        String previous = getIntent().getStringExtra("answers");
        if (previous != null && !previous.trim().isEmpty()) {
            try {
                JSONObject answers = new JSONObject(previous);
                for (Question question : questions) {
                    if (answers.has(question.title)) {
                        question.fill(answers.get(question.title).toString());
                    }
                }
            } catch (JSONException e) {
                // not in the answers form: the page starts empty
            }
        }

        Button finish = new Button(this);
        finish.setText("Finish");
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishSurvey();
            }
        });
        page.addView(finish, block());
    }

    private void addQuestion(LinearLayout page, JSONObject json) throws JSONException {
        Question question = new Question();
        question.title = json.optString("question_title", "");
        question.required = json.optBoolean("required");
        String type = json.optString("question_type", "").toLowerCase(Locale.US);

        TextView title = new TextView(this);
        title.setText(question.required ? question.title + " *" : question.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        page.addView(title, block());

        List<String> choices = new ArrayList<>();
        JSONArray choiceList = json.optJSONArray("choices");
        for (int i = 0; choiceList != null && i < choiceList.length(); i++) {
            choices.add(choiceList.getString(i));
        }
        if (json.optBoolean("random_choices")) {
            Collections.shuffle(choices);
        }

        if (choices.isEmpty()) {
            EditText text = new EditText(this);
            if (type.contains("number") || type.contains("numeric") || type.contains("decimal")) {
                text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (type.contains("multi")) {
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                text.setMinLines(Math.max(1, json.optInt("number_of_lines", 1)));
            } else {
                text.setSingleLine(true);
            }
            question.text = text;
            page.addView(text, block());
        } else {
            String description = json.optString("description", "");
            if (!description.isEmpty()) {
                TextView hint = new TextView(this);
                hint.setText(description);
                page.addView(hint, block());
            }
            if (type.contains("radio") || type.contains("single")) {
                RadioGroup group = new RadioGroup(this);
                for (String choice : choices) {
                    RadioButton button = new RadioButton(this);
                    button.setId(View.generateViewId());
                    button.setText(choice);
                    group.addView(button);
                }
                question.radios = group;
                page.addView(group, block());
            } else {
                question.checkBoxes = new ArrayList<>();
                for (String choice : choices) {
                    CheckBox box = new CheckBox(this);
                    box.setText(choice);
                    question.checkBoxes.add(box);
                    page.addView(box, block());
                }
            }
        }
        if (!json.isNull("default_answer") && json.has("default_answer")) {
            question.fill(json.get("default_answer").toString());
        }
        questions.add(question);
    }

    private void finishSurvey() {
        JSONObject answers = new JSONObject();
        try {
            for (Question question : questions) {
                String answer = question.answer();
                if (answer.isEmpty()) {
                    if (question.required) {
                        Toast.makeText(this, "Please answer: " + question.title, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    continue;
                }
                answers.put(question.title, answer);
            }
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (endMessage != null && !endMessage.isEmpty()) {
            // The end message only appears here as a short toast while the screen closes; the
            // library shows it on a last page of its own with the Finish button.
            Toast.makeText(this, Html.fromHtml(endMessage).toString().trim(), Toast.LENGTH_SHORT).show();
        }
        Intent result = new Intent();
        result.putExtra("answers", answers.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    private LinearLayout.LayoutParams block() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(4);
        return params;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
