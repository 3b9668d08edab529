/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.util.List;

/**
 * The provider's URIs: content://&lt;authority&gt;/table/&lt;table&gt; for a table and
 * content://&lt;authority&gt;/table/&lt;table&gt;/&lt;key&gt; for one row of it.
 */
public class UriHelper {

    static final String TABLE = "table";

    private static volatile String authority;

    /**
     * The key of the row an item URI names, or null for a table URI.
     */
    public static String getId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 3 && TABLE.equals(segments.get(0)) ? segments.get(2) : null;
    }

    static Uri tableUri(Context context, String tableName) {
        return new Uri.Builder().scheme("content").authority(authority(context))
                .appendPath(TABLE).appendPath(tableName).build();
    }

    static Uri itemUri(Uri tableUri, String key) {
        return tableUri.buildUpon().appendPath(key).build();
    }

    static String tableName(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !TABLE.equals(segments.get(0))) {
            throw new IllegalArgumentException("Not a table URI: " + uri);
        }
        return segments.get(1);
    }

    /** Called by the provider when it starts: the authority it was declared with. */
    static void setAuthority(String value) {
        authority = value;
    }

    /**
     * The authority of the app's GenericDaoContentProvider: the running one, else the first
     * provider of the package whose class is one.
     */
    static String authority(Context context) {
        if (authority != null) {
            return authority;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    try {
                        if (GenericDaoContentProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                            return provider.authority.split(";")[0];
                        }
                    } catch (ClassNotFoundException ignored) {
                        // not a class of this build
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls through
        }
        throw new IllegalStateException("No GenericDaoContentProvider is declared in the manifest");
    }
}
