/*
 * Groups survey properties, a list of questions and an optional questionnaire into one object. The
 * two-argument constructor leaves questionnaire null, so getQuestionnaire returns null unless the
 * three-argument constructor or setQuestionnaire supplied one. The fields have package access, so
 * classes in this package can read them without the getters.
 */
package com.ellevia.asanmax.models;

import java.util.List;

public class Survey {
   SurveyProperties survey_properties;
   List<SurveyQuestions> questions;
   Questionnaire questionnaire;
   public Survey(SurveyProperties survey_properties, List<SurveyQuestions> questions)
   {
       this.survey_properties=survey_properties;
       this.questions=questions;
   }
    public Survey(SurveyProperties survey_properties, List<SurveyQuestions> questions,Questionnaire questionnaire)
    {
        this.survey_properties=survey_properties;
        this.questions=questions;
        this. questionnaire=questionnaire;
    }
    public SurveyProperties getSurvey_properties() {
        return survey_properties;
    }
    public void setSurvey_properties(SurveyProperties survey_properties) {
        this.survey_properties = survey_properties;
    }
    public List<SurveyQuestions> getQuestions() {
        return questions;
    }
    public void setQuestions(List<SurveyQuestions> questions) {
        this.questions = questions;
    }
    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }
}
