/*
 * Success payload listing followers, each a Follower that exposes its Profile through
 * ContainsProfile and compares by that profile.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.model.entity.Profile;

import java.util.ArrayList;

public class FollowersResponse extends BaseSuccessResponse {
    private ArrayList<Follower> followers;

    public static class Follower implements ContainsProfile {
        private Profile follower;

        @Override
        public Profile getProfile() {
            return follower;
        }

        @Override
        public boolean equals(Object o) {
            // Equal only when o is a Follower and this profile is non-null and equals o's profile.
            // A null profile is never equal, not even to itself.
            return o instanceof Follower && (follower != null && follower.equals(((Follower)o).getProfile()));
        }

        /**
         * The lowercased username, as Contact gives it: what the list's search filter matches.
         */
        @Override
        public String toString() {
            // A null profile or username here throws NullPointerException.
            return follower.getUsername().toLowerCase();
        }
    }

    public ArrayList<Follower> getFollowers() {
        return followers;
    }
}
