package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * Registered while a direct-link setup runs: each app message (the app going to the background
 * or coming back, ...) becomes an INFO step of that setup, so the report shows it.
 */
public class DirectLinkObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        if (message == null || message.getType() == null) {
            return;
        }
        ActionMoudleBean step = new ActionMoudleBean();
        step.setModule(message.getType());
        step.setLevel("INFO");
        step.setPayload(ToolUtils.getNowTime());
        StatisticManager.getInstance().AddMoudle_Direct(step);
    }
}
