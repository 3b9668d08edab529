package unnamed;

import com.syravo.stylei.model.entity.ContainsProfile;

import java.util.List;

import rx.Subscriber;

/**
 * A subscriber for follow, unfollow and follower loads whose result the caller does not need:
 * FollowManager has already updated its lists and notified the screens.
 */
public class FollowCallback extends Subscriber<List<ContainsProfile>> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<ContainsProfile> profiles) {
    }
}
