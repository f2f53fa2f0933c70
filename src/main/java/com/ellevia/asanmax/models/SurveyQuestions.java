package com.ellevia.asanmax.models;

import java.util.List;

/**
 * One question of a survey as handed to the survey screen. Gson writes the field names below as
 * the JSON keys: question_id, question_type, question_title, description, required,
 * random_choices, choices, default_answer, number_of_lines. The survey screen answers by
 * question_title.
 */
public class SurveyQuestions {
    private String question_id;
    private String question_type;
    private String question_title;
    private String description;
    private boolean required;
    /**
     * Whether the choices are shown in a shuffled order.
     */
    private boolean random_choices;
    private List<String> choices;
    /**
     * Answer shown before the user picks one; null for none.
     */
    private Object default_answer;
    /**
     * Height, in lines, of a free-text answer field.
     */
    private int number_of_lines;

    public SurveyQuestions(String question_id, String question_type, String question_title, String description,
                           boolean required, boolean random_choices, List<String> choices, Object default_answer,
                           int number_of_lines) {
        this.question_id = question_id;
        this.question_type = question_type;
        this.question_title = question_title;
        this.description = description;
        this.required = required;
        this.random_choices = random_choices;
        this.choices = choices;
        this.default_answer = default_answer;
        this.number_of_lines = number_of_lines;
    }
}
