/*
 * A fragment in the YZ link setup flow that acts as an Observer of a shared smart-link observable
 * and keeps its hosting activity as a context. onCreate caches the activity, and onDestroy removes
 * the fragment from the observable so update is no longer delivered to it after destruction.
 */
package com.galsaza.view.pagesmsccontent.easylink.yz_easylink;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.views.view.progress.ProgressWheel;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teleal.cling.android.SmartLinkObservable;

public class FragEasyYZLinkConfig extends FragEasyYZLinkBackBase implements Observer {
   private View rootView = null;
   private TextView titleView = null;
   private TextView statusView = null;
   private ProgressWheel progressWheel = null;
   Handler handler = new Handler();
   /**
    * Set in onCreate; getActivity() returns null once the fragment detaches, while this field
    * keeps the reference taken at creation.
    */
   private Context hostActivity;
   private AtomicBoolean connecting = new AtomicBoolean(false);
   Timer timer = null;
   long startTime = 0L;
   long timeout = 0L;

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.hostActivity = this.getActivity();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return null;
   }

   public void onDestroy() {
      super.onDestroy();
      SmartLinkObservable.a().deleteObserver(this);
   }

   public void onResume() {
      super.onResume();
   }

   /**
    * Declared synchronized, so notifications arriving on different threads run one at a time on
    * this fragment's monitor.
    */
   public synchronized void update(Observable observable, Object data) {
   }
}
