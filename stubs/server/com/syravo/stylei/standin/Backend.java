/*
 * Stand-in for the app's REST backend (RestClient's /api/v1/... calls), served by StandInServer.
 * In-memory users, albums, photos, votes, comments, groups, notifications, follows, blocks, feedback
 * and complaints. Replies are {"data": {...}}; errors are non-2xx with
 * {"data": {"code": <status>, "errorMessage": "..."}} (RestErrorResponse / ServerError).
 * The raw token in the Authorization header identifies the user. Ids are decimal strings, created_at
 * is epoch milliseconds as a string, counts are strings and flags "1"/"0", as the app parses them.
 */
package com.syravo.stylei.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend extends Store {

    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Keys the server owns in a profile; a client's update doesn't set them. */
    private static final Set<String> SERVER_KEYS = new HashSet<>(java.util.Arrays.asList("id", "token", "password",
            "total_user_followers", "total_user_following", "total_user_album", "isFollowedByMe", "isBlockedByMe", "isDeleted"));
    private static final Pattern ID = Pattern.compile("/(\\d+)(?=/|$)");

    synchronized Reply handle(String method, String path, Map<String, String> q, String token, String body) {
        JsonObject out = new JsonObject();
        try {
            JsonElement parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            JsonObject in = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String p = path.toLowerCase(Locale.US);
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            Matcher m = ID.matcher(p);
            String id = m.find() ? m.group(1) : null;
            out.add("data", route(method + " " + ID.matcher(p).replaceAll("/{id}"), id, q, token, in));
            return new Reply(200, out.toString());
        } catch (ApiError e) {
            return error(out, e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return error(out, 400, "Malformed request: " + e.getMessage());
        }
    }

    private static Reply error(JsonObject out, int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("errorMessage", message);
        out.add("data", error);
        return new Reply(status, out.toString());
    }

    private JsonObject route(String route, String id, Map<String, String> q, String token, JsonObject in) {
        switch (route) {
            case "POST /users/checklogin":
                if (byName(str(in, "login")) != null) throw new ApiError(409, "This username is already taken");
                return new JsonObject();
            case "POST /users/checkemail":
                if (byEmail(str(in, "email")) != null) throw new ApiError(409, "This e-mail is already registered");
                return new JsonObject();
            case "POST /users/signup":
                return wrap("profile", signUp(in));
            case "POST /users/signin":
                return wrap("profile", signIn(in));
            case "POST /users/restorepassword":
                if (byEmail(str(in, "email")) == null) throw new ApiError(404, "No account has this e-mail");
                return wrap("email", in.get("email"));
            default:
                break;
        }
        User me = token == null ? null : users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
        if (me == null) throw new ApiError(401, "Please sign in again");
        switch (route) {
            case "POST /users/update":
                update(me, in);
                return wrap("profile", profile(me, me));
            case "DELETE /users":
                JsonObject gone = profile(me, me);
                users.remove(me.id);
                albums.values().removeIf(a -> a.owner.equals(me.id));
                notes.removeIf(n -> n.to.equals(me.id) || n.from.equals(me.id));
                users.values().forEach(u -> u.following.remove(me.id));
                return wrap("profile", gone);
            case "GET /users/find":
                String value = q.getOrDefault("value", "").toLowerCase(Locale.US);
                return wrap("profile", array(page(users.values().stream().filter(u -> u != me && !u.blocked.contains(me.id)
                        && name(u.profile).toLowerCase(Locale.US).contains(value)).collect(Collectors.toList()), q), u -> profile(u, me)));
            case "GET /users/getprofiledata":
                return wrap("profile", profile(me, me));
            case "GET /users/getbyid/{id}":
                return wrap("profile", profile(user(id), me));
            case "POST /users/updatetoken":
                for (JsonElement social : socials(me.profile)) {
                    JsonObject s = social.getAsJsonObject();
                    if (str(in, "social_id").equals(str(s, "social_id"))) {
                        for (String key : new String[]{"social_token", "twitter_token_secret"})
                            if (in.has(key)) s.add(key, in.get(key));
                    }
                }
                return new JsonObject();
            case "POST /users/updatedevice":
                me.deviceToken = str(in, "device_token");
                return wrap("profile", profile(me, me));
            case "POST /users/changepassword":
                if (me.password != null && !me.password.equals(str(in, "old_password")))
                    throw new ApiError(403, "The old password is wrong");
                if (str(in, "password").isEmpty()) throw new ApiError(400, "The new password is empty");
                me.password = str(in, "password");
                return wrap("profile", profile(me, me));
            case "POST /albums/add":
                return wrap("userAlbums", album(addAlbum(me, in), me));
            case "GET /albums/feed":
                return wrap("albums", array(page(albums.values().stream().filter(a -> visible(a, me) && (a.owner.equals(me.id)
                        || a.global && me.following.contains(a.owner) || a.sharedTo.contains(me.id)))
                        .sorted(NEWEST).collect(Collectors.toList()), q), a -> album(a, me)));
            case "GET /albums/find":
                String text = q.getOrDefault("text", "").replace("#", "").toLowerCase(Locale.US);
                return wrap("albums", array(page(albums.values().stream().filter(a -> visible(a, me) && a.global
                        && a.description.toLowerCase(Locale.US).contains(text)).sorted(NEWEST).collect(Collectors.toList()), q), a -> album(a, me)));
            case "GET /albums/topglobal":
                return wrap("albums", array(page(albums.values().stream().filter(a -> visible(a, me) && a.global)
                        .sorted(Comparator.comparingInt((Album a) -> -voters(a, null).size()).thenComparing(NEWEST))
                        .collect(Collectors.toList()), q), a -> album(a, me)));
            case "GET /albums/{id}":
                return wrap("userAlbums", album(album(id, me), me));
            case "DELETE /albums/{id}":
                Album removed = album(id, me);
                if (!removed.owner.equals(me.id)) throw new ApiError(403, "Only its author can delete a poll");
                albums.remove(id);
                comments.values().removeIf(c -> c.album.equals(id));
                notes.removeIf(n -> id.equals(n.postId));
                return wrap("userAlbums", album(removed, me));
            case "POST /albums/{id}/hide":
                album(id, me).hiddenBy.add(me.id);
                JsonObject hidden = new JsonObject();
                hidden.addProperty("id", nextId());
                hidden.addProperty("album_id", id);
                hidden.addProperty("user_id", me.id);
                return wrap("album", hidden);
            case "POST /albums/{id}/setvotes":
                return wrap("albumVotes", album(vote(album(id, me), me, in), me));
            case "POST /albums/didshare":
                album(str(in, "album_id"), me).shares++;
                return new JsonObject();
            case "GET /photos/{id}/voters":
                Photo photo = albums.values().stream().filter(a -> visible(a, me)).flatMap(a -> a.photos.stream())
                        .filter(ph -> ph.id.equals(id)).findFirst().orElseThrow(() -> new ApiError(404, "No such photo"));
                return wrap("votes", array(page(new ArrayList<>(photo.votes.values()), q), v -> vote(v, photo, me)));
            case "GET /comments/list":
                String albumId = album(q.get("album"), me).id;
                return wrap("comments", array(page(comments.values().stream().filter(c -> c.album.equals(albumId))
                        .sorted(Comparator.comparingLong((Comment c) -> -c.created)).collect(Collectors.toList()), q), c -> comment(c, me)));
            case "POST /comments/addcomment":
                return addComment(me, album(str(in, "album_id"), me), str(in, "content"));
            case "PUT /comments/{id}":
                Comment edited = comment(id, me);
                if (!edited.user.equals(me.id)) throw new ApiError(403, "Only its author can edit a comment");
                if (str(in, "content").trim().isEmpty()) throw new ApiError(400, "The comment is empty");
                edited.content = str(in, "content");
                return wrap("albumComment", comment(edited, me));
            case "DELETE /comments/{id}":
                Comment deleted = comment(id, me);
                if (!deleted.user.equals(me.id) && !albums.get(deleted.album).owner.equals(me.id))
                    throw new ApiError(403, "Only its author or the poll's author can delete a comment");
                comments.remove(id);
                return new JsonObject();
            case "GET /comments/{id}":
                return wrap("albumComment", comment(comment(id, me), me));
            case "GET /groups":
                return wrap("groups", array(groups.values().stream().filter(g -> g.owner.equals(me.id))
                        .collect(Collectors.toList()), g -> group(g, me)));
            case "POST /groups/add":
                Group made = new Group();
                made.id = nextId();
                made.owner = me.id;
                groups.put(made.id, made);
                return wrap("group", group(fillGroup(made, in), me));
            case "POST /groups/{id}/update":
                Group group = groups.get(id);
                if (group == null || !group.owner.equals(me.id)) throw new ApiError(404, "No such group");
                return wrap("group", group(fillGroup(group, in), me));
            case "GET /notifications":
                long from = num(q, "from"), to = num(q, "to");
                return wrap("notifications", array(page(notes.stream().filter(n -> n.to.equals(me.id) && n.created > from
                        && (to == 0 || n.created < to)).sorted(Comparator.comparingLong((Note n) -> -n.created))
                        .collect(Collectors.toList()), q), n -> note(n, me)));
            case "GET /notifications/{id}":
                return wrap("notifications", array(notes.stream().filter(n -> n.id.equals(id) && n.to.equals(me.id))
                        .collect(Collectors.toList()), n -> note(n, me)));
            case "POST /notifications/markread":
                notes.stream().filter(n -> n.to.equals(me.id)).forEach(n -> n.read = true);
                return new JsonObject();
            case "GET /notifications/countnew":
                return wrap("newNotifications", new com.google.gson.JsonPrimitive(String.valueOf(
                        notes.stream().filter(n -> n.to.equals(me.id) && !n.read).count())));
            case "POST /friendship/addfriendsbyfacebook":
            case "POST /friendship/addfriendsbytwitter":
                String type = route.endsWith("facebook") ? "facebook" : "twitter";
                return wrap("friends", array(users.values().stream().filter(u -> u != me && !u.blocked.contains(me.id)
                        && hasSocial(u, type)).collect(Collectors.toList()), u -> contact(u, me)));
            case "POST /friendship/add":
                User followed = user(str(in, "friend_id"));
                if (followed == me) throw new ApiError(400, "You can't follow yourself");
                if (followed.blocked.contains(me.id) || me.blocked.contains(followed.id))
                    throw new ApiError(403, "This user is blocked");
                if (me.following.add(followed.id)) notify(followed.id, me.id, "1", null, "started following you");
                return wrap("friends", array(java.util.Collections.singletonList(followed), u -> contact(u, me)));
            case "POST /friendship/remove":
                User left = user(str(in, "friend_id"));
                me.following.remove(left.id);
                return wrap("friends", array(java.util.Collections.singletonList(left), u -> contact(u, me)));
            case "GET /friendship/getfollowers":
            case "GET /friendship/getfollowing":
                User whose = q.containsKey("user_id") ? user(q.get("user_id")) : me;
                boolean followers = route.endsWith("followers");
                List<User> list = followers ? users.values().stream().filter(u -> u.following.contains(whose.id))
                        .collect(Collectors.toList()) : whose.following.stream().map(users::get).collect(Collectors.toList());
                String key = followers ? "follower" : "following";
                return wrap(followers ? "followers" : "following", array(page(list, q), u -> wrap(key, profile(u, me))));
            case "POST /blocking/blockuser":
                User blocked = user(str(in.getAsJsonObject("user"), "id"));
                me.blocked.add(blocked.id);
                me.following.remove(blocked.id);
                blocked.following.remove(me.id);
                return wrap("profile", profile(blocked, me));
            case "DELETE /blocking/blockuser":
                User unblocked = user(q.get("id"));
                me.blocked.remove(unblocked.id);
                return wrap("profile", profile(unblocked, me));
            case "POST /feedback":
                in.addProperty("user_id", me.id);
                feedback.add(in);
                return new JsonObject();
            case "POST /complaint/add":
                JsonObject complaint = new JsonObject();
                complaint.addProperty("id", nextId());
                complaint.addProperty("sender_id", me.id);
                complaint.addProperty("album_id", album(str(in, "album_id"), me).id);
                complaint.addProperty("text", str(in, "text"));
                complaint.addProperty("created_at", String.valueOf(now()));
                complaints.add(complaint);
                return wrap("complaints", complaint);
            default:
                throw new ApiError(404, "Unknown call " + route);
        }
    }


    private JsonObject signUp(JsonObject in) {
        String name = name(in);
        if (name.trim().isEmpty()) throw new ApiError(400, "A username is needed");
        if (byName(name) != null) throw new ApiError(409, "This username is already taken");
        if (!str(in, "email").isEmpty() && byEmail(str(in, "email")) != null)
            throw new ApiError(409, "This e-mail is already registered");
        if (str(in, "password").isEmpty() && socials(in).size() == 0) throw new ApiError(400, "A password is needed");
        User user = new User();
        user.id = nextId();
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.password = str(in, "password").isEmpty() ? null : str(in, "password");
        update(user, in);
        users.put(user.id, user);
        return profile(user, user);
    }

    private JsonObject signIn(JsonObject in) {
        for (JsonElement social : socials(in)) {
            JsonObject s = social.getAsJsonObject();
            for (User user : users.values()) {
                for (JsonElement own : socials(user.profile)) {
                    if (str(s, "social_type").equals(str(own.getAsJsonObject(), "social_type"))
                            && !str(s, "social_id").isEmpty() && str(s, "social_id").equals(str(own.getAsJsonObject(), "social_id"))) {
                        if (s.has("social_token")) own.getAsJsonObject().add("social_token", s.get("social_token"));
                        return profile(user, user);
                    }
                }
            }
        }
        if (socials(in).size() > 0) throw new ApiError(404, "No account is linked to this social login");
        User user = byName(name(in));
        if (user == null) user = byEmail(name(in));
        if (user == null) throw new ApiError(404, "No account has this username");
        if (user.password == null || !user.password.equals(str(in, "password"))) throw new ApiError(401, "Wrong password");
        return profile(user, user);
    }

    private void update(User user, JsonObject in) {
        String name = name(in);
        if (!name.isEmpty() && byName(name) != null && byName(name) != user) throw new ApiError(409, "This username is already taken");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) user.profile.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private Album addAlbum(User me, JsonObject in) {
        Album album = new Album();
        album.id = nextId();
        album.owner = me.id;
        album.created = now();
        album.description = first(in, "description", "title", "name");
        JsonArray urls = in.has("photos") ? in.getAsJsonArray("photos") : in.has("photo_urls") ? in.getAsJsonArray("photo_urls") : new JsonArray();
        if (urls.size() == 0) throw new ApiError(400, "A poll needs photos");
        for (JsonElement url : urls) {
            Photo photo = new Photo();
            photo.id = nextId();
            photo.url = cdn(url.isJsonObject() ? str(url.getAsJsonObject(), "url") : url.getAsString());
            photo.created = album.created;
            album.photos.add(photo);
        }
        // Shares: "1" users {user_id}, "2" groups {group_id}, "4" phones: only those people;
        // any other kind (social, e-mail, everyone) or none makes the poll public.
        JsonArray shares = in.has("shares") && in.get("shares").isJsonArray() ? in.getAsJsonArray("shares") : new JsonArray();
        album.global = shares.size() == 0;
        for (JsonElement share : shares) {
            JsonObject s = share.getAsJsonObject();
            JsonObject data = s.has("data") && s.get("data").isJsonObject() ? s.getAsJsonObject("data") : new JsonObject();
            switch (str(s, "type")) {
                case "1":
                    if (data.has("user_id")) data.getAsJsonArray("user_id").forEach(u -> album.sharedTo.add(u.getAsString()));
                    break;
                case "2":
                    if (data.has("group_id")) data.getAsJsonArray("group_id").forEach(g -> {
                        Group group = groups.get(g.getAsString());
                        if (group != null && group.owner.equals(me.id)) album.sharedTo.addAll(group.members);
                    });
                    break;
                case "4":
                    if (data.has("phones")) data.getAsJsonArray("phones").forEach(n -> album.phones.add(n.getAsString()));
                    break;
                default:
                    album.global = true;
            }
        }
        albums.put(album.id, album);
        return album;
    }

    private Album vote(Album album, User me, JsonObject in) {
        JsonArray photos = in.has("photos") ? in.getAsJsonArray("photos") : new JsonArray();
        if (photos.size() == 0) throw new ApiError(400, "No votes");
        for (JsonElement element : photos) {
            JsonObject v = element.getAsJsonObject();
            Photo photo = album.photos.stream().filter(p -> p.id.equals(str(v, "id"))).findFirst()
                    .orElseThrow(() -> new ApiError(404, "No such photo in this poll"));
            String rate = str(v, "rate");
            if (!"1".equals(rate) && !"-1".equals(rate)) {
                photo.votes.remove(me.id);
                continue;
            }
            Vote vote = photo.votes.get(me.id);
            if (vote == null) {
                vote = new Vote();
                vote.id = nextId();
                vote.user = me.id;
                photo.votes.put(me.id, vote);
            }
            vote.rate = rate;
        }
        return album;
    }

    private JsonObject addComment(User me, Album album, String content) {
        if (content.trim().isEmpty()) throw new ApiError(400, "The comment is empty");
        Comment c = new Comment();
        c.id = nextId();
        c.album = album.id;
        c.user = me.id;
        c.content = content;
        c.created = now();
        comments.put(c.id, c);
        if (!album.owner.equals(me.id)) notify(album.owner, me.id, "3", album.id, "commented: " + content);
        JsonObject list = new JsonObject();
        list.addProperty("id", album.id);
        list.add("comments", array(comments.values().stream().filter(x -> x.album.equals(album.id)).collect(Collectors.toList()), x -> comment(x, me)));
        JsonObject reply = wrap("albumComments", list);
        reply.add("photos", array(album.photos, p -> photo(p, album, me)));
        return reply;
    }


    private Group fillGroup(Group group, JsonObject in) {
        if (in.has("name")) group.name = str(in, "name");
        if (group.name == null || group.name.trim().isEmpty()) throw new ApiError(400, "A group needs a name");
        if (in.has("friends") && in.get("friends").isJsonArray()) {
            group.members = new ArrayList<>();
            for (JsonElement f : in.getAsJsonArray("friends")) group.members.add(user(f.getAsString()).id);
        }
        return group;
    }

    private void notify(String to, String from, String type, String postId, String title) {
        Note n = new Note();
        n.id = nextId();
        n.to = to;
        n.from = from;
        n.type = type;
        n.postId = postId;
        n.title = title;
        n.created = now();
        notes.add(n);
    }
}
