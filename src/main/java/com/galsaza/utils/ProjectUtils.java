package com.galsaza.utils;

import android.text.TextUtils;

/**
 * Which project (product) names form each project group. The membership is project
 * configuration: comma-separated project names under project_group_1 .. project_group_5 and
 * http_eq_projects in the bundled assets/project_config.json (ProjectConfigLoader). Without that
 * file or key no project is in the group.
 */
public class ProjectUtils {

    public static boolean isGroupOneProject(String project) {
        return inList("project_group_1", project);
    }

    public static boolean isGroupTwoProject(String project) {
        return inList("project_group_2", project);
    }

    public static boolean isGroupThreeProject(String project) {
        return inList("project_group_3", project);
    }

    public static boolean isGroupFourProject(String project) {
        return inList("project_group_4", project);
    }

    public static boolean isGroupFiveProject(String project) {
        return inList("project_group_5", project);
    }

    /** Projects whose EQ state is queried over HTTP (getEQBandV2) rather than over the MCU. */
    public static boolean usesHttpEq(String project) {
        return inList("http_eq_projects", project);
    }

    private static boolean inList(String key, String project) {
        if (TextUtils.isEmpty(project))
            return false;
        String value = ProjectConfigLoader.getInstance().getValue(key);
        if (TextUtils.isEmpty(value))
            return false;
        for (String name : value.split(",")) {
            if (name.trim().equalsIgnoreCase(project.trim()))
                return true;
        }
        return false;
    }
}
