/*
 * Sends Google Analytics screen views and events through one shared tracker, which is created from
 * the application's tracker configuration on first use and then reused by every later call.
 */
package unnamed;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

public class AnalyticsTracker {
    private static Tracker tracker;

    /**
     * Synchronized so that concurrent first calls cannot each create a tracker; later calls return
     * the cached instance.
     */
    public synchronized static Tracker getTracker(){
        if (tracker==null){
            GoogleAnalytics  analytics = GoogleAnalytics.getInstance(StyleiApplication.getApp());
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static void sendScreenView(String screenName){
        Tracker  t  = getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(HitBuilders.EventBuilder event){
        Tracker  t  = getTracker();
        t.send(event.build());

    }


}
