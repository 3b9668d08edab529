/*
 * Camera screen presenter that listens for NotificationManager messages while bound; for two
 * action codes it dismisses the progress indicator and shows a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.CameraActivity;

public class CameraPresenter extends BaseActivityPresenter<CameraActivity> implements NotificationManager.Client {

    public CameraPresenter(CameraActivity host) {
        super(host);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Registration is what routes messages to handleNotificationMessage; unbindView removes it
        // again.
        NotificationManager.registerClient(this);
    }

    @Override
    public void unbindView() {
        NotificationManager.unregisterClient(this);
    }

    @Override
    public void handleNotificationMessage(int action, int param, int arg, Object payload) {
        // Keeps the parent's handling of the 327681 error toast ahead of the camera-specific
        // codes.
        super.handleNotificationMessage(action, param, arg, payload);

        switch (action) {
            case 131082:
                clearContent();
                showResourceToastFor(R.string.msg_items_failed_to_save_local, Toast.LENGTH_SHORT);
                break;
            case 131172:
                clearContent();
                showResourceToastFor(R.string.msg_unregistered_album_saved, Toast.LENGTH_SHORT);
                break;
        }
    }
}
