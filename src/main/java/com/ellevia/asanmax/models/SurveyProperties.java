/*
 * Holds an intro message, an end message and a skip-intro flag, all set once by the constructor;
 * the class has no accessors.
 */
package com.ellevia.asanmax.models;

public class SurveyProperties {
    private String intro_message;
    private String end_message;
    private boolean skip_intro;
    public SurveyProperties(String intro_message, String end_message, boolean skip_intro){
        this.intro_message=intro_message ;
        this.end_message=end_message ;
        this.skip_intro=skip_intro ;
    }
}
