package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers of a setup flow, registered under a name (one per name) while the flow runs, and
 * told the app's messages (MessageStatistic) until they are removed.
 */
public class StatisticObservable {

    /** Gets the messages while registered. */
    public interface Observer {
        void update(MessageStatistic message);
    }

    private static final StatisticObservable INSTANCE = new StatisticObservable();
    private final Map<String, Observer> observers = new ConcurrentHashMap<>();

    public static StatisticObservable me() {
        return INSTANCE;
    }

    public void add(String name, Observer observer) {
        observers.put(name, observer);
    }

    public void removeAll() {
        observers.clear();
    }

    public void notify(MessageStatistic message) {
        for (Observer observer : observers.values()) {
            observer.update(message);
        }
    }
}
