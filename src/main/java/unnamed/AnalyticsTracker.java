package unnamed;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;

public class AnalyticsTracker {
    private static HitTracker tracker;

    /**
     * Synchronized so concurrent first calls build only one tracker from R.xml.global_tracker.
     * Later calls reuse it.
     */
    public synchronized static HitTracker getTracker(){
        if (tracker==null){
            AnalyticsService  analytics = AnalyticsService.getInstance(StyleiApplication.getApp());
            tracker = analytics.createTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static void sendScreenView(String screenName){
        HitTracker  t  = getTracker();
        // The screen name stays set on the shared tracker and applies to later hits too.
        t.setScreenName(screenName);
        t.send(new HitBuilderSet.ScreenViewHitBuilder().build());
    }

    public static void sendEvent(HitBuilderSet.EventHitBuilder event){
        HitTracker  t  = getTracker();
        t.send(event.build());

    }


}
