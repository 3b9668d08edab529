/*
 * Success payload listing followed users, each a Following that exposes its Profile through
 * ContainsProfile and compares by that profile. Unlike Follower, its profile can be replaced.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;

import java.util.ArrayList;

public class FollowingsResponse extends BaseSuccessResponse {
    private ArrayList<Following> following;

    public static class Following implements ContainsProfile {
        private Profile following;

        @Override
        public Profile getProfile() {
            return following;
        }

        @Override
        public boolean equals(Object o) {
            // A null profile is never equal, not even to itself.
            return o instanceof Following && (following != null && following.equals(((Following)o).getProfile()));
        }

        /**
         * The lowercased username, as Contact gives it: what the list's search filter matches.
         */
        @Override
        public String toString() {
            // A null profile or username throws NullPointerException.
            return following.getUsername().toLowerCase();
        }

        /**
         * Replacing the profile changes what equals and toString return for this entry.
         */
        public void setFollowing(Profile following) {
            this.following = following;
        }
    }

    public ArrayList<Following> getFollowing() {
        return following;
    }
}
