/*
 * Waits for a fixed number of detail results and, once that many have arrived, hands the non-null
 * ones to a callback, with the type 1 result first.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail;

import com.galsaza.action.qobuz.QobuzApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情数据收集器，用于协调多个异步请求
 */
public class DetailDataCollector {
    private int receivedCount;
    private QobuzDetailAdapter.QobuzDetailData firstData;
    private QobuzDetailAdapter.QobuzDetailData secondData;
    private int expectedCount;
    
    public DetailDataCollector(int count) {
        this.expectedCount = count;
    }
    
    /**
     * Synchronized so concurrent arrivals count correctly; every type other than 1 shares the
     * second slot, so a repeated type overwrites earlier data.
     */
    public synchronized void addData(int itemType, QobuzDetailAdapter.QobuzDetailData data, 
            QobuzApi.QobuzListCallback2 callback2) {
        receivedCount++;
        if (itemType == 1) {
            firstData = data;
        } else {
            secondData = data;
        }
        
        // With a count of 2, the second call delivers up to two entries; because of >=, any later
        // call delivers again.
        if (receivedCount >= expectedCount) {
            List<QobuzDetailAdapter.QobuzDetailData> list = new ArrayList<>();
            if (firstData != null) {
                list.add(firstData);
            }
            if (secondData != null) {
                list.add(secondData);
            }
            callback2.onSuccess(list);
        }
    }
}
