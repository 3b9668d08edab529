package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Contact;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.entity.ServerError;
import com.syravo.stylei.model.responses.RestErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Network helpers shared by the screens: the text of a failed call, the connectivity check, and the
 * small jobs around them (compressing an upload, device contacts, store and invite intents).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The server's own message from the error body ({"data": {"errorMessage": ...}}), else a text
     * saying what went wrong on the way.
     */
    public static String getErrorMessage(RetrofitError error) {
        if (error == null) return "Unknown error";
        if (error.getResponse() != null) {
            try {
                RestErrorResponse body = (RestErrorResponse) error.getBodyAs(RestErrorResponse.class);
                ServerError serverError = body == null ? null : body.getRestError();
                if (serverError != null && !TextUtils.isEmpty(serverError.getErrorMessage())) {
                    return serverError.getErrorMessage();
                }
            } catch (RuntimeException e) {
                // not the server's error body: fall through
            }
        }
        switch (error.getKind()) {
            case NETWORK:
                return "No network connection";
            case HTTP:
                return "Server error " + error.getResponse().getStatus();
            default:
                return error.getMessage() != null ? error.getMessage() : "Unexpected error";
        }
    }

    /** True when a network is connected; callers show their own message otherwise. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The platform's socket receive buffer size, or 0 when it can't be had. */
    public static int getBufferSize() {
        Socket socket = new Socket();
        try {
            return socket.getReceiveBufferSize();
        } catch (IOException e) {
            return 0;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        return bos.toByteArray();
    }

    /** created_at (epoch milliseconds as text) shown relative to now, e.g. "5 minutes ago". */
    public static String formatDate(String createdAt) {
        if (TextUtils.isEmpty(createdAt)) return "";
        try {
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(createdAt), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (NumberFormatException e) {
            return createdAt;
        }
    }

    /** The device's contacts that have a phone number, as profiles named after the contact. */
    public static List<ContainsProfile> getContacts(Context context) {
        List<ContainsProfile> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) return contacts;
        try {
            while (cursor.moveToNext()) {
                Profile profile = new Profile();
                profile.setId(cursor.getString(0));
                profile.setUsername(cursor.getString(1));
                profile.setPhone(cursor.getString(2));
                contacts.add(new Contact(Contact.SUBSCRIPTION_NONE, profile));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /** The rating button: opens the app's page in the store app, else in the browser. */
    public static void handleError(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** The profile's locate button: opens the system location settings. */
    public static void locate(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Invite friends: a text with the app's store link, sent through the app the user picks. */
    public static void requestInvite(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.settings_invite_friends)));
    }
}
