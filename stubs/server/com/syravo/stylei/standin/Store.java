/*
 * State and JSON rendering of the backend stand-in (see Backend): users, albums with photos and
 * votes, comments, groups, notifications, complaints and feedback, held in memory. Replies render
 * each entity as the app's model classes read it, seen by the calling user.
 */
package com.syravo.stylei.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

abstract class Store {

    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class User {
        String id, token, password, deviceToken;
        JsonObject profile = new JsonObject();
        final Set<String> following = new LinkedHashSet<>(), blocked = new HashSet<>(), hiddenRecommended = new HashSet<>();
    }

    static final class Album {
        String id, owner, description;
        long created;
        boolean global;
        int shares;
        final List<Photo> photos = new ArrayList<>();
        final Set<String> sharedTo = new HashSet<>(), hiddenBy = new HashSet<>();
        final List<String> phones = new ArrayList<>();
    }

    static final class Photo {
        String id, url;
        long created;
        final Map<String, Vote> votes = new LinkedHashMap<>(); // by voter id
    }

    static final class Vote {
        String id, user, rate;
    }

    static final class Comment {
        String id, album, user, content;
        long created;
    }

    static final class Group {
        String id, owner, name;
        List<String> members = new ArrayList<>();
    }

    static final class Note {
        String id, to, from, type, postId, title;
        long created;
        boolean read;
    }

    /** Keys a Profile body may carry its user name under. */
    static final String[] NAME_KEYS = {"username", "login"};

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>(), feedback = new ArrayList<>();
    long lastTime;

    JsonObject profile(User user, User viewer) {
        JsonObject p = user.profile.deepCopy();
        p.addProperty("id", user.id);
        if (!str(p, "avatar").isEmpty()) p.addProperty("avatar", cdn(str(p, "avatar")));
        p.addProperty("total_user_followers", String.valueOf(users.values().stream().filter(u -> u.following.contains(user.id)).count()));
        p.addProperty("total_user_following", String.valueOf(user.following.size()));
        p.addProperty("total_user_album", String.valueOf(albums.values().stream().filter(a -> a.owner.equals(user.id)).count()));
        p.addProperty("isFollowedByMe", viewer.following.contains(user.id) ? "1" : "0");
        p.addProperty("isBlockedByMe", viewer.blocked.contains(user.id) ? "1" : "0");
        p.addProperty("isDeleted", users.containsKey(user.id) ? 0 : 1);
        if (user == viewer && user.deviceToken != null) p.addProperty("device_token", user.deviceToken);
        if (user == viewer) p.addProperty("token", user.token);
        else for (JsonElement s : socials(p)) {
            s.getAsJsonObject().remove("social_token");
            s.getAsJsonObject().remove("twitter_token_secret");
        }
        return p;
    }

    JsonObject contact(User user, User viewer) {
        boolean out = viewer.following.contains(user.id), in = user.following.contains(viewer.id);
        JsonObject c = new JsonObject();
        c.addProperty("contact_id", user.id);
        c.addProperty("subscriptions", out && in ? 4 : out ? 2 : in ? 3 : -1);
        c.add("profile", profile(user, viewer));
        return c;
    }

    User user(String id) {
        User user = id == null ? null : users.get(id);
        if (user == null) throw new ApiError(404, "No such user");
        return user;
    }

    User byName(String name) {
        return users.values().stream().filter(u -> !name.isEmpty() && name.equalsIgnoreCase(name(u.profile))).findFirst().orElse(null);
    }

    User byEmail(String email) {
        return users.values().stream().filter(u -> !email.isEmpty() && email.equalsIgnoreCase(str(u.profile, "email"))).findFirst().orElse(null);
    }

    static String name(JsonObject o) {
        for (String key : NAME_KEYS) if (!str(o, key).isEmpty()) return str(o, key);
        return "";
    }

    static JsonArray socials(JsonObject o) {
        return o.has("socials") && o.get("socials").isJsonArray() ? o.getAsJsonArray("socials") : new JsonArray();
    }

    static boolean hasSocial(User user, String type) {
        for (JsonElement s : socials(user.profile)) if (type.equals(str(s.getAsJsonObject(), "social_type"))) return true;
        return false;
    }


    static final Comparator<Album> NEWEST = Comparator.comparingLong((Album a) -> -a.created);

    boolean visible(Album a, User me) {
        User owner = users.get(a.owner);
        return owner != null && !a.hiddenBy.contains(me.id) && !me.blocked.contains(a.owner) && !owner.blocked.contains(me.id)
                && (a.global || a.owner.equals(me.id) || a.sharedTo.contains(me.id));
    }

    Album album(String id, User me) {
        Album album = id == null ? null : albums.get(id);
        if (album == null || !visible(album, me)) throw new ApiError(404, "This poll no longer exists");
        return album;
    }

    /** Distinct voters of an album, all or those who gave the rate. */
    static Set<String> voters(Album album, String rate) {
        Set<String> voters = new HashSet<>();
        for (Photo p : album.photos) for (Vote v : p.votes.values()) if (rate == null || rate.equals(v.rate)) voters.add(v.user);
        return voters;
    }

    JsonObject album(Album a, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("user_id", a.owner);
        o.add("profile", profile(users.get(a.owner), viewer));
        o.addProperty("description", a.description);
        o.addProperty("created_at", String.valueOf(a.created));
        o.add("photos", array(a.photos, p -> photo(p, a, viewer)));
        o.add("comments", array(comments.values().stream().filter(c -> c.album.equals(a.id)).collect(Collectors.toList()), c -> comment(c, viewer)));
        o.addProperty("album_rate", voters(a, null).size());
        o.addProperty("positive_voters", voters(a, "1").size());
        o.addProperty("negative_voters", voters(a, "-1").size());
        o.addProperty("isCurrentUserVoted", voters(a, null).contains(viewer.id) ? "1" : "0");
        o.addProperty("isSharedOnMe", a.sharedTo.contains(viewer.id) ? "1" : "0");
        o.addProperty("global", a.global ? "1" : "0");
        o.addProperty("isMyFriendsPoll", viewer.following.contains(a.owner) ? "1" : "0");
        // The app texts the poll's link to these numbers after creating it.
        JsonArray phones = new JsonArray();
        a.phones.forEach(phones::add);
        o.add("phones", phones);
        o.addProperty("sharedUrl", StandInServer.HOST + "/albums/" + a.id);
        return o;
    }

    /** Votes by people the viewer neither is nor follows count as anonymous. */
    JsonObject photo(Photo p, Album a, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("user_id", a.owner);
        o.addProperty("album_id", a.id);
        o.addProperty("url", p.url);
        long positive = p.votes.values().stream().filter(v -> "1".equals(v.rate)).count();
        o.addProperty("voted_positive", String.valueOf(positive));
        o.addProperty("voted_negative", String.valueOf(p.votes.size() - positive));
        o.addProperty("anonymousPositive", p.votes.values().stream().filter(v -> "1".equals(v.rate) && anonymous(v, viewer)).count());
        o.addProperty("anonymousNegative", p.votes.values().stream().filter(v -> "-1".equals(v.rate) && anonymous(v, viewer)).count());
        o.addProperty("created_at", String.valueOf(p.created));
        o.add("votes", array(new ArrayList<>(p.votes.values()), v -> vote(v, p, viewer)));
        Vote mine = p.votes.get(viewer.id);
        o.addProperty("myVoteForPhoto", mine == null ? 0 : Integer.parseInt(mine.rate));
        return o;
    }

    static boolean anonymous(Vote v, User viewer) {
        return !v.user.equals(viewer.id) && !viewer.following.contains(v.user);
    }

    JsonObject vote(Vote v, Photo p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("photo_id", p.id);
        if (users.containsKey(v.user)) o.add("profile", profile(users.get(v.user), viewer));
        o.addProperty("rate", v.rate);
        return o;
    }

    Comment comment(String id, User me) {
        Comment c = comments.get(id);
        if (c == null || !albums.containsKey(c.album) || !visible(albums.get(c.album), me)) throw new ApiError(404, "No such comment");
        return c;
    }

    JsonObject comment(Comment c, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("album_id", c.album);
        if (users.containsKey(c.user)) o.add("profile", profile(users.get(c.user), viewer));
        o.addProperty("content", c.content);
        // Comment times go out in epoch seconds: the comments list multiplies them by 1000.
        o.addProperty("created_at", String.valueOf(c.created / 1000));
        return o;
    }

    JsonObject group(Group g, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.add("profile", array(g.members.stream().filter(users::containsKey).map(users::get).collect(Collectors.toList()), u -> profile(u, viewer)));
        return o;
    }

    JsonObject note(Note n, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("post_id", n.postId);
        o.addProperty("title", n.title);
        // Notification times go out in epoch seconds too: the notifications list multiplies them by 1000.
        o.addProperty("created_at", String.valueOf(n.created / 1000));
        if (users.containsKey(n.from)) o.add("profile", profile(users.get(n.from), viewer));
        Album album = n.postId == null ? null : albums.get(n.postId);
        if (album != null) o.add("photos", array(album.photos, p -> photo(p, album, viewer)));
        return o;
    }


    /**
     * Ids come from one counter per JVM, held in the system properties so that every sandbox's
     * stand-in shares it: a takeover starts a new Backend, but ids must not repeat while the app's
     * static caches in another sandbox still hold the earlier ones.
     */
    private static final java.util.concurrent.atomic.AtomicInteger IDS = (java.util.concurrent.atomic.AtomicInteger)
            System.getProperties().computeIfAbsent("stylei.standin.ids", k -> new java.util.concurrent.atomic.AtomicInteger());

    String nextId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    /** Epoch milliseconds, strictly rising so that "newest first" is a total order. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** limit/offset from the query; limit 0 (or none) means no limit. */
    static <T> List<T> page(List<T> list, Map<String, String> q) {
        int limit = (int) num(q, "limit"), offset = (int) num(q, "offset");
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, limit <= 0 ? list.size() : Math.min(list.size(), from + limit));
    }

    /** A number from the query; missing or empty is 0. */
    static long num(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** Objects the app names amazon://stylei/<key> are served publicly at the CDN URL. */
    static String cdn(String url) {
        String stored = "amazon://" + StandInServer.BUCKET + "/";
        return url.startsWith(stored) ? StandInServer.CDN + url.substring(stored.length()) : url;
    }

    static <T> JsonArray array(List<T> list, Function<T, JsonObject> render) {
        JsonArray array = new JsonArray();
        for (T item : list) array.add(render.apply(item));
        return array;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String first(JsonObject o, String... keys) {
        for (String key : keys) if (!str(o, key).isEmpty()) return str(o, key);
        return "";
    }
}
