package com.galsaza.view.iotaccountcontrol.autoenable;

import java.util.List;

/**
 * An Alexa skill the IoT cloud offers for linking, read with Gson: its id, name, stage
 * (development/live), the Amazon account-linking settings and example phrases.
 */
public class LPIoTSkillInfo {
    public String skillId = "";
    public String skillName = "";
    public String stage = "";
    public List<SkillAuth> skillAuth;
    public List<SkillAlexaTalks> skillAlexaTalks;

    /** Account-linking settings of the skill's Login with Amazon client. */
    public static class SkillAuth {
        public String clientId = "";
        public String clientSecret = "";
        public String linkRedirectUri = "";
    }
}
