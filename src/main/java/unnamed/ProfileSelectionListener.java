/*
 * Keeps a set of selected profiles: add, remove, and check membership.
 */
package unnamed;

import com.syravo.stylei.model.entity.Profile;

public interface ProfileSelectionListener {
    void addProfile(Profile profile);

    void removeProfile(Profile profile);

    boolean isProfileSelected(Profile profile);
}
