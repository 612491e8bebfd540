package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The podcast and radio actions of the app backend stand-in, over stubs/data/podcasts.json (podcasts
 * with their episodes) and stubs/data/radios.json (radio stations):
 * - podcast/getPodcastDiscoverPage: the podcast tab's rows (a carousel of the podcasts with the most
 *   followers); getPodcasts?ids=|itunesIds= (a podcast's page: details, first episodes, related
 *   podcasts); getShow?ids= and getEpisodes?id=&offset= (a podcast's details, its episodes a page
 *   at a time); getEpisodes?episodeIds= (episodes by id); getPodcastByEpisode?episodeId=; getVector?type=podcastCategory&vectorId=<category>;
 * - subscribePodcast / unsubscribePodcast?id=: the followers of a podcast, per user (access token)
 *   or device; queryPodcastSubscriptions?id= (its followers with an account); getItunesPopularPodcasts:
 *   the podcasts by followers, a grid a page (the podcast tab's popular carousel links to it); getLatestEpisodes?ids=; the podcasts among the top searches;
 * - each episode's comments are those of its post, kept by the social part (SocialActions);
 * - episodeAudio?id=: an episode's audio, generated (a WAV of silence whose length follows the id);
 * - radio/getRadioInfo?radioId=, radio/<id>.pls (the station's playlist file) and radioStream?id=;
 * - SocialFeed?action=queryChannelFeeds|queryChannelSponsorFeeds&channelId=: a podcast's page
 *   channel (whether the caller is its manager, named in podcasts.json, and its sponsor plans), its
 *   manager's posts, then its episodes as posts (those for sponsors only in the sponsor feed); a
 *   post to a channel (channelId) only from its manager (403); the other social actions go to the
 *   social part;
 * - getPage?page=Sponsor: the sponsor page (a card per podcast that takes sponsors) with its hash;
 *   getUpdateHash?page=Sponsor: that hash.
 */
final class PodcastActions {

    private static final int EPISODES_PER_PAGE = 10;

    private final AppBackend backend;
    private final List<JSONObject> podcasts;
    private final Map<String, JSONObject> podcastsById = new HashMap<>();
    private final Map<String, JSONObject> radiosById = new HashMap<>();
    private final Map<String, Set<String>> followers = new HashMap<>();   // podcast id -> users

    private PodcastActions(AppBackend backend) throws IOException, JSONException {
        this.backend = backend;
        podcasts = AppBackend.readList("podcasts.json");
        for (JSONObject podcast : podcasts) {
            podcastsById.put(podcast.getString("id"), podcast);
            followers.put(podcast.getString("id"), new LinkedHashSet<>());
        }
        for (JSONObject radio : AppBackend.readList("radios.json")) {
            radiosById.put(radio.getString("id"), radio);
        }
    }

    static void register(AppBackend backend) {
        PodcastActions actions;
        try {
            actions = new PodcastActions(backend);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("podcasts.json or radios.json not readable", e);
        }
        backend.action("podcast/getPodcastDiscoverPage", params -> actions.discoverPage());
        backend.action("getPodcasts", actions::getPodcasts);
        backend.action("getShow", actions::getShow);
        backend.action("getEpisodes", actions::getEpisodes);
        backend.action("getPodcastByEpisode", actions::getPodcastByEpisode);
        backend.action("getItunesPopularPodcasts", actions::popular);
        backend.action("getLatestEpisodes", actions::getLatestEpisodes);
        AppBackend.Action songTerms = backend.actionOf("getPopularSearchedTerms");
        backend.action("getPopularSearchedTerms", params -> actions.topSearches(songTerms.handle(params)));
        backend.action("subscribePodcast", params -> actions.follow(params, true));
        backend.action("unsubscribePodcast", params -> actions.follow(params, false));
        backend.action("queryPodcastSubscriptions", actions::queryPodcastSubscriptions);
        backend.action("episodeAudio", params -> actions.audio(params.getOrDefault("id", "")));
        backend.action("radioStream", params -> actions.audio(params.getOrDefault("id", "")));
        backend.action("radio/getRadioInfo", actions::getRadioInfo);
        backend.action("radio/getRadioPage", actions::getRadioPage);
        for (String id : actions.radiosById.keySet()) {
            backend.action("radio/" + id + ".pls", params -> actions.playlistFile(id));
        }
        for (String name : new String[]{"SocialFeed", "socialFeed"}) {
            AppBackend.Action social = backend.actionOf(name);
            backend.action(name, params -> params.getOrDefault("action", "").startsWith("queryChannel")
                    ? actions.channelFeed(params) : !params.containsKey("channelId") || actions.manages(params)
                    ? social.handle(params) : AppBackend.fail("socialFeed", 403, "not a manager of " + params.get("channelId")));
        }
        AppBackend.Action pages = backend.actionOf("getPage");
        backend.action("getPage", params -> "Sponsor".equals(params.get("page")) ? actions.sponsorPage() : pages.handle(params));
        backend.action("getUpdateHash", params -> AppBackend.ok("getUpdateHash", new JSONObject().put("results",
                new JSONArray().put(new JSONObject().put("hash", actions.sponsorPage().body.getJSONObject("getPage").getString("hash"))))));
        AppBackend.Action vectors = backend.actionOf("getVector");
        backend.action("getVector", params -> "podcastCategory".equals(params.get("type"))
                ? actions.category(params.getOrDefault("vectorId", "")) : vectors.handle(params));
    }

    /**
     * getPage?page=Sponsor: a section title whose message tells what sponsoring is, then a card per
     * podcast that takes sponsors (its membership link, its cover served here), with the page's
     * hash (of its rows), which getUpdateHash?page=Sponsor answers too.
     */
    private AppBackend.Reply sponsorPage() throws JSONException {
        JSONArray rows = new JSONArray().put(new JSONObject().put("type", "faqDivider").put("title", "Sponsor a podcast")
                .put("message", "Sponsors support a show and hear its episodes for sponsors only."));
        for (JSONObject podcast : podcasts) {
            if (!podcast.getString("membershipUrl").isEmpty()) {
                rows.put(new JSONObject().put("type", "sponsorCard").put("title", "Become a sponsor of " + podcast.getString("title"))
                        .put("scheme", podcast.getString("membershipUrl")).put("ratio", 2)
                        .put("imageUrl", backend.url() + "image?id=" + podcast.getString("id"))
                        .put("podcast", new JSONObject().put("id", podcast.getString("id")).put("title", podcast.getString("title"))));
            }
        }
        return AppBackend.ok("getPage", new JSONObject().put("page", "Sponsor").put("items", rows)
                .put("hash", Integer.toHexString(rows.toString().hashCode())));
    }

    /** The top searches: the song terms, then the podcasts most followed first (their id as mbId), ten in all. */
    private AppBackend.Reply topSearches(AppBackend.Reply songTerms) throws JSONException {
        JSONArray songs = songTerms.body.getJSONObject("getPopularSearchedTerms").getJSONArray("items");
        JSONArray items = new JSONArray();
        for (int i = 0; i < songs.length() && i < 10 - podcasts.size(); i++) {
            items.put(songs.get(i));
        }
        for (JSONObject podcast : byFollowers()) {
            items.put(new JSONObject().put("text", podcast.getString("title")).put("mbId", podcast.getString("id")));
        }
        return AppBackend.ok("getPopularSearchedTerms", new JSONObject().put("items", items));
    }

    /** The podcasts, most followed first. */
    private List<JSONObject> byFollowers() {
        List<JSONObject> list = new ArrayList<>(podcasts);
        list.sort(Comparator.comparingInt((JSONObject p) -> followerCount(p)).reversed());
        return list;
    }

    private int followerCount(JSONObject podcast) {
        return podcast.optInt("subscriberCount") + followers.get(podcast.optString("id")).size();
    }

    /** A podcast as a card or row: its app id (mbId), names, its image served here, and the link that opens its page. */
    private JSONObject card(JSONObject podcast, String from) throws JSONException {
        return new JSONObject()
                .put("type", "podcast")
                .put("id", podcast.getString("itunesId"))
                .put("mbId", podcast.getString("id"))
                .put("title", podcast.getString("title"))
                .put("publisher", podcast.getString("publisher"))
                .put("description", podcast.getString("description"))
                .put("image_url", backend.url() + "image?id=" + podcast.getString("id"))
                .put("from", from)
                .put("url", "www.musicapp.example/podcast/" + podcast.getString("id") + "?from=" + from);
    }

    private JSONArray cards(List<JSONObject> list, String from) throws JSONException {
        JSONArray cards = new JSONArray();
        for (JSONObject podcast : list) {
            cards.put(card(podcast, from));
        }
        return cards;
    }

    /** An episode as the app reads it (EpisodeItem.fromJson), with its audio and its podcast's image served here and its podcast's membership page. */
    private JSONObject episode(JSONObject podcast, JSONObject episode) throws JSONException {
        String audio = backend.url() + "episodeAudio?id=" + episode.getString("id");
        return new JSONObject()
                .put("episode_id", episode.getString("id"))
                .put("guid", "guid-" + episode.getString("id"))
                .put("title", episode.getString("title"))
                .put("description", episode.getString("description"))
                .put("publisher", podcast.getString("publisher"))
                .put("published_at", String.valueOf(episode.getLong("published")))
                .put("publishDate", episode.getLong("published") * 1000)
                .put("duration", episode.getInt("duration"))
                .put("isSec", true)
                .put("playback_url", audio)
                .put("download_url", audio)
                .put("download_enabled", true)
                .put("show_id", podcast.getString("id"))
                .put("mb_show_id", podcast.getString("id"))
                .put("show_title", podcast.getString("title"))
                .put("image_url", backend.url() + "image?id=" + podcast.getString("id"))
                .put("membershipUrl", podcast.optString("membershipUrl"));
    }

    /** An episode with the post that holds its comments (postId, commentCount). */
    private JSONObject episodeWithPost(JSONObject podcast, JSONObject episode) throws JSONException {
        JSONObject json = episode(podcast, episode);
        JSONObject author = new JSONObject().put("id", podcast.getString("id")).put("name", podcast.getString("title")).put("thumbnail", "");
        JSONObject post = backend.social.episodePost(episode.getString("id"), author, json);
        return json.put("postId", post.getString("postId")).put("commentCount", post.getInt("commentCount"));
    }

    private JSONObject podcastOf(Map<String, String> params) {
        String itunesId = params.get("itunesIds");
        if (itunesId != null) {
            for (JSONObject podcast : podcasts) {
                if (podcast.optString("itunesId").equals(itunesId)) {
                    return podcast;
                }
            }
            return null;
        }
        return podcastsById.get(params.getOrDefault("ids", ""));
    }

    private AppBackend.Reply discoverPage() throws JSONException {
        JSONObject popular = new JSONObject().put("type", "button").put("action", "api")
                .put("apiInfo", new JSONObject().put("funcName", "getItunesPopularPodcasts").put("method", "GET"));
        JSONArray rows = new JSONArray().put(new JSONObject().put("type", "carousel").put("id", "popularPodcasts")
                .put("title", "Popular podcasts").put("items", cards(byFollowers(), "carousel"))
                .put("more", new JSONObject().put("text", "More").put("link", popular)));
        return AppBackend.ok("podcast/getPodcastDiscoverPage", new JSONObject().put("items", rows));
    }

    /**
     * getItunesPopularPodcasts?offset: the podcasts by followers from offset on, 20 a page, as one
     * grid section; no section past the end.
     */
    private AppBackend.Reply popular(Map<String, String> params) throws JSONException {
        List<JSONObject> list = byFollowers();
        int offset = Math.min(list.size(), Math.max(0, SearchActions.parseInt(params.get("offset"), 0)));
        JSONArray sections = new JSONArray();
        if (offset < list.size()) {
            sections.put(new JSONObject().put("type", "grid").put("title", "Popular podcasts")
                    .put("items", cards(list.subList(offset, Math.min(offset + 20, list.size())), "popular")));
        }
        return AppBackend.ok("getItunesPopularPodcasts", new JSONObject().put("items", sections));
    }

    /**
     * getPodcasts?ids=<id>,<id>... (or itunesIds=): [each podcast's page], its first episodes under
     * "items", the other podcasts of its category (else all others) as related podcasts.
     */
    private AppBackend.Reply getPodcasts(Map<String, String> params) throws JSONException {
        JSONArray pages = new JSONArray();
        for (String id : params.getOrDefault("ids", "").split(",")) {
            JSONObject podcast = podcastOf(params.containsKey("itunesIds") ? params : Map.of("ids", id));
            if (podcast != null) {
                pages.put(page(podcast));
            }
        }
        if (pages.length() == 0) {
            return AppBackend.fail("getPodcasts", 404, "no podcast " + params);
        }
        return new AppBackend.Reply(200, new JSONObject().put("getPodcasts", pages));
    }

    private JSONObject page(JSONObject podcast) throws JSONException {
        JSONArray episodes = new JSONArray();
        JSONArray list = podcast.getJSONArray("episodes");
        for (int i = 0; i < list.length(); i++) {
            episodes.put(episodeWithPost(podcast, list.getJSONObject(i)));
        }
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : byFollowers()) {
            if (other != podcast) {
                related.add(other);
            }
        }
        return card(podcast, "showPage")
                .put("subscriberCount", followerCount(podcast))
                .put("episode_count", list.length())
                .put("pageChannelId", podcast.getString("pageChannelId"))
                .put("membershipUrl", podcast.getString("membershipUrl"))
                .put("tags", new JSONArray().put(new JSONObject().put("localized", podcast.getString("category"))))
                .put("relatedPodcasts", cards(related, "recommend"))
                .put("pageFeeds", podcast.getString("pageChannelId").isEmpty() ? new JSONArray()
                        : channelFeed(Map.of("action", "queryChannelFeeds", "channelId", podcast.getString("pageChannelId"))).body.getJSONObject("socialFeed").getJSONArray("items"))
                .put("items", episodes);
    }

    /** getShow?ids=<id>: {"response": {"show": {title, description, image_url, author: {fullname}}}}. */
    private AppBackend.Reply getShow(Map<String, String> params) throws JSONException {
        JSONObject podcast = podcastOf(params);
        if (podcast == null) {
            return AppBackend.fail("response", 404, "no podcast " + params);
        }
        JSONObject show = new JSONObject()
                .put("title", podcast.getString("title"))
                .put("description", podcast.getString("description"))
                .put("image_url", backend.url() + "image?id=" + podcast.getString("id"))
                .put("author", new JSONObject().put("fullname", podcast.getString("publisher")));
        return AppBackend.ok("response", new JSONObject().put("show", show));
    }

    /**
     * getEpisodes?id=<podcast>&offset=n: ten episodes, newest first, under "response" with
     * "next_url" (the following page's URL, or "" after the last).
     */
    private AppBackend.Reply getEpisodes(Map<String, String> params) throws JSONException {
        if (params.containsKey("episodeIds")) {
            return episodesById(params.get("episodeIds"));
        }
        JSONObject podcast = podcastsById.get(params.getOrDefault("id", ""));
        if (podcast == null) {
            return AppBackend.fail("response", 404, "no podcast " + params.get("id"));
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        JSONArray list = podcast.getJSONArray("episodes");
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(list.length(), offset + EPISODES_PER_PAGE); i++) {
            items.put(episodeWithPost(podcast, list.getJSONObject(i)));
        }
        String next = offset + EPISODES_PER_PAGE < list.length()
                ? backend.url() + "getEpisodes?id=" + podcast.getString("id") + "&offset=" + (offset + EPISODES_PER_PAGE) : "";
        return AppBackend.ok("response", new JSONObject().put("items", items).put("next_url", next));
    }

    /** getEpisodes?episodeIds=<ids, comma-separated>: those episodes: {"getEpisodes": [...]}. */
    private AppBackend.Reply episodesById(String ids) throws JSONException {
        JSONArray found = new JSONArray();
        for (String id : ids.split(",")) {
            for (JSONObject podcast : podcasts) {
                JSONArray list = podcast.getJSONArray("episodes");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getString("id").equals(id)) {
                        found.put(episodeWithPost(podcast, list.getJSONObject(i)));
                    }
                }
            }
        }
        return new AppBackend.Reply(200, new JSONObject().put("getEpisodes", found));
    }

    /**
     * getLatestEpisodes?ids=<podcast ids, comma-separated>: the newest episode of each, with its
     * podcast's id as mbId: {"getLatestEpisodes": [...]}.
     */
    private AppBackend.Reply getLatestEpisodes(Map<String, String> params) throws JSONException {
        JSONArray latest = new JSONArray();
        for (String id : params.getOrDefault("ids", "").split(",")) {
            JSONObject podcast = podcastsById.get(id);
            if (podcast != null && podcast.getJSONArray("episodes").length() > 0) {
                latest.put(episode(podcast, podcast.getJSONArray("episodes").getJSONObject(0)).put("mbId", id));
            }
        }
        return new AppBackend.Reply(200, new JSONObject().put("getLatestEpisodes", latest));
    }

    /** getPodcastByEpisode?episodeId=: the podcast the episode belongs to ({mbId, title}). */
    private AppBackend.Reply getPodcastByEpisode(Map<String, String> params) throws JSONException {
        String episodeId = params.getOrDefault("episodeId", "");
        for (JSONObject podcast : podcasts) {
            JSONArray list = podcast.getJSONArray("episodes");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(episodeId)) {
                    return AppBackend.ok("getPodcastByEpisode", card(podcast, "episode"));
                }
            }
        }
        return AppBackend.fail("getPodcastByEpisode", 404, "no episode " + episodeId);
    }

    /** getVector?type=podcastCategory&vectorId=<category id>: the category's podcasts as rows. */
    private AppBackend.Reply category(String categoryId) throws JSONException {
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject podcast : byFollowers()) {
            if (podcast.getString("categoryId").equals(categoryId)) {
                chosen.add(podcast);
            }
        }
        return AppBackend.ok("getVector", new JSONObject().put("id", categoryId).put("items", cards(chosen, "category")));
    }

    /**
     * queryChannelFeeds / queryChannelSponsorFeeds?channelId=: the channel of the podcast with that
     * page channel id and its episodes as "podcastEpisode" posts, newest first; the sponsor feed
     * holds the episodes for sponsors only, the other feed the rest.
     */
    private AppBackend.Reply channelFeed(Map<String, String> params) throws JSONException {
        boolean sponsors = params.get("action").equals("queryChannelSponsorFeeds");
        String channelId = params.getOrDefault("channelId", "");
        for (JSONObject podcast : podcasts) {
            if (channelId.isEmpty() || !podcast.getString("pageChannelId").equals(channelId)) {
                continue;
            }
            JSONArray items = backend.social.channelPosts(channelId, sponsors, backend.userOf(params.getOrDefault("accessToken", "")));
            JSONArray list = podcast.getJSONArray("episodes");
            for (int i = 0; i < list.length(); i++) {
                JSONObject episode = list.getJSONObject(i);
                if (episode.optBoolean("sponsorsOnly") == sponsors) {
                    items.put(new JSONObject()
                            .put("type", "socialFeed")
                            .put("feedType", "podcastEpisode")
                            .put("postIds", new JSONArray().put("post-" + episode.getString("id")))
                            .put("updatedAt", episode.getLong("published"))
                            .put("commentCount", 0)
                            .put("data", new JSONObject()
                                    .put("podcast", new JSONObject().put("id", podcast.getString("id")).put("title", podcast.getString("title")))
                                    .put("episode", episode(podcast, episode))));
                }
            }
            JSONObject channel = new JSONObject().put("id", channelId).put("title", podcast.getString("title"))
                    .put("mbId", podcast.getString("id")).put("isManager", manages(params)).put("plans", podcast.optJSONArray("plans"));
            return AppBackend.ok("socialFeed", new JSONObject().put("channel", channel).put("items", items));
        }
        return AppBackend.fail("socialFeed", 404, "no channel " + channelId);
    }

    /** Whether the caller (accessToken) is the manager that podcasts.json names for the page channel channelId. */
    private boolean manages(Map<String, String> params) throws JSONException {
        String email = backend.emailOf(params.getOrDefault("accessToken", ""));
        for (JSONObject podcast : podcasts) {
            if (!email.isEmpty() && podcast.getString("pageChannelId").equals(params.get("channelId"))
                    && podcast.optString("channelManager").equals(email)) {
                return true;
            }
        }
        return false;
    }

    /** subscribePodcast / unsubscribePodcast?id=: the caller (account, else device) follows or leaves. */
    private AppBackend.Reply follow(Map<String, String> params, boolean follow) throws JSONException {
        String action = follow ? "subscribePodcast" : "unsubscribePodcast";
        String id = params.getOrDefault("id", "");
        if (!podcastsById.containsKey(id)) {
            return AppBackend.fail(action, 404, "no podcast " + id);
        }
        JSONObject me = backend.userOf(params.getOrDefault("accessToken", ""));
        String user = me != null ? me.getString("id") : params.getOrDefault("uuid", "");
        if (user.isEmpty()) {
            return AppBackend.fail(action, 400, "uuid missing");
        }
        if (follow) {
            followers.get(id).add(user);
        } else {
            followers.get(id).remove(user);
        }
        return AppBackend.ok(action, new JSONObject().put("id", id).put("follow", follow)
                .put("subscriberCount", followerCount(podcastsById.get(id))));
    }

    /** queryPodcastSubscriptions?id=: the podcast's followers that have an account, as user rows ("dj"). */
    private AppBackend.Reply queryPodcastSubscriptions(Map<String, String> params) throws JSONException {
        String id = params.getOrDefault("id", "");
        if (!followers.containsKey(id)) {
            return AppBackend.fail("queryPodcastSubscriptions", 404, "no podcast " + id);
        }
        JSONArray items = new JSONArray();
        for (String user : followers.get(id)) {
            JSONObject account = backend.userById(user);
            if (account != null) {
                items.put(account.put("type", "dj").put("isArtist", false));
            }
        }
        return AppBackend.ok("queryPodcastSubscriptions", new JSONObject().put("items", items));
    }

    /**
     * Audio for an episode or station id: a mono 8 kHz 8-bit WAV of silence, one second per
     * character of the id (made here, nothing is fetched).
     */
    private AppBackend.Reply audio(String id) throws JSONException {
        if (id.isEmpty()) {
            return AppBackend.fail("audio", 400, "id missing");
        }
        int samples = 8000 * id.length();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16);
        out.write(1);          // PCM
        out.write(0);
        out.write(1);          // mono
        out.write(0);
        writeInt(out, 8000);   // sample rate
        writeInt(out, 8000);   // bytes per second
        out.write(1);          // block align
        out.write(0);
        out.write(8);          // bits per sample
        out.write(0);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return new AppBackend.Reply(200, new JSONObject(), out.toByteArray(), "audio/wav");
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * radio/getRadioInfo?radioId=: the station's title, company, the .pls file that names its
     * stream as "source", and a text row with its description.
     */
    private AppBackend.Reply getRadioInfo(Map<String, String> params) throws JSONException {
        JSONObject radio = radiosById.get(params.getOrDefault("radioId", ""));
        if (radio == null) {
            return AppBackend.fail("radio/getRadioInfo", 404, "no station " + params.get("radioId"));
        }
        JSONArray items = new JSONArray().put(new JSONObject().put("type", "text")
                .put("title", radio.getString("genre")).put("subText", radio.getString("description")));
        return AppBackend.ok("radio/getRadioInfo", new JSONObject()
                .put("title", radio.getString("name"))
                .put("company", radio.getString("genre"))
                .put("thumbnail", "")
                .put("source", backend.url() + "radio/" + radio.getString("id") + ".pls")
                .put("items", items));
    }

    /**
     * radio/getRadioPage?offset&limit: the stations from offset on, as one grid of
     * "radio_station" cards whose link opens the station.
     */
    private AppBackend.Reply getRadioPage(Map<String, String> params) throws JSONException {
        List<JSONObject> radios = new ArrayList<>(radiosById.values());
        radios.sort(Comparator.comparing(radio -> radio.optString("id")));
        int offset = Math.max(0, SearchActions.parseInt(params.get("offset"), 0));
        int limit = Math.max(1, SearchActions.parseInt(params.get("limit"), 30));
        JSONArray items = new JSONArray();
        for (JSONObject radio : radios.subList(Math.min(offset, radios.size()), Math.min(offset + limit, radios.size()))) {
            items.put(new JSONObject().put("type", "radio_station").put("id", radio.getString("id"))
                    .put("title", radio.getString("name")).put("subText", radio.getString("genre")).put("thumbnail", "")
                    .put("url", "www.musicapp.example/radio/" + radio.getString("id")));
        }
        return AppBackend.ok("radio/getRadioPage", new JSONObject().put("type", "grid").put("title", "Radio").put("items", items));
    }

    /** radio/<id>.pls: the station's playlist file, whose File1 is its stream. */
    private AppBackend.Reply playlistFile(String id) throws JSONException {
        String pls = "[playlist]\nNumberOfEntries=1\nFile1=" + backend.url() + "radioStream?id=" + id + "\nLength1=-1\nVersion=2\n";
        return new AppBackend.Reply(200, new JSONObject(), pls.getBytes(StandardCharsets.UTF_8), "audio/x-scpls");
    }
}
