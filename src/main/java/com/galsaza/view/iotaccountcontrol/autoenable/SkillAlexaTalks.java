package com.galsaza.view.iotaccountcontrol.autoenable;

/**
 * What to say to Alexa to use a skill: example phrases separated by ";".
 */
public class SkillAlexaTalks {
    public String examplePhrases = "";
}
