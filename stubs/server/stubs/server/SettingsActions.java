package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings part of the app backend stand-in, over /stubs/settings.json: the remote settings
 * (getSysInfo), the FAQ file, push topics (fcm/subscribeTopic, unsubscribeTopic, listTopics) and notification settings of a device, the newsletter, and the virtual
 * currency: coins, promotion codes, themes and ad removal bought with coins, and the theme files
 * (a zip of the config and the five tab icons, drawn here in the theme's colours). A device is
 * the "uuid" every request carries.
 */
public final class SettingsActions {

    /** The remote settings getSysInfo answers; "{server}" in its texts stands for the stand-in's URL. */
    public final JSONObject sysInfo;
    private final JSONObject faq;
    private final JSONObject coins;
    private final AppBackend backend;

    private static final class Wallet {
        int deposit;
        final JSONObject bought = new JSONObject();
        final Set<String> redeemedCodes = new HashSet<>();
        /** action (doSearch, createPlaylist...) -> how often the device did it (recordAction) */
        final JSONObject achievements = new JSONObject();
    }

    /** An account's referrals: the friends who entered its code, the bonus left, the code it entered. */
    private static final class Referral {
        int count;
        int bonus;
        String redeemed;
    }

    private final Map<String, Referral> referrals = new HashMap<>();

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();
    private final Map<String, JSONObject> userSettings = new HashMap<>();
    private final Set<String> newsletter = new LinkedHashSet<>();

    SettingsActions(AppBackend backend) {
        this.backend = backend;
        try (InputStream in = SettingsActions.class.getResourceAsStream("/stubs/settings.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            sysInfo = data.getJSONObject("sysinfo");
            faq = data.getJSONObject("faq");
            coins = data.getJSONObject("coins");
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("/stubs/settings.json not readable", e);
        }
        backend.action("getSysInfo", params -> new AppBackend.Reply(200,
                new JSONObject(new JSONObject().put("sysinfo", sysInfo).toString().replace("{server}", backend.url()))));
        backend.action("faq", params -> new AppBackend.Reply(200, faq));
        backend.action("fcm/subscribeTopic", params -> topic(params, true));
        backend.action("fcm/unsubscribeTopic", params -> topic(params, false));
        backend.action("fcm/listTopics", this::listTopics);
        backend.action("updateSettings", this::updateSettings);
        backend.action("getVirtualCurrencyInfo", this::virtualCurrencyInfo);
        backend.action("unlockExpenditure", this::unlockExpenditure);
        backend.action("redeemPromoCode", this::redeemPromoCode);
        backend.action("themeFile", this::themeFile);
        backend.action("subscribeEmail", this::subscribeEmail);
        backend.action("recordAction", this::recordAction);
        backend.action("redeemReferralCode", this::redeemReferralCode);
        backend.action("getReferralStatus", this::referralStatus);
        backend.action("consumeReferralBonus", this::consumeReferralBonus);
    }

    /**
     * recordAction?action: counts one more of the device's actions; answers its achievements (each
     * action with its count) beside the action's answer. No action: 400.
     */
    private AppBackend.Reply recordAction(Map<String, String> params) throws JSONException {
        String action = params.getOrDefault("action", "");
        if (action.isEmpty()) {
            return AppBackend.fail("recordAction", 400, "action missing");
        }
        JSONObject achievements = wallet(params).achievements;
        achievements.put(action, achievements.optInt(action) + 1);
        return new AppBackend.Reply(200, new JSONObject().put("recordAction", new JSONObject().put("action", action))
                .put("achievements", achievements));
    }

    /**
     * redeemReferralCode?code: the caller enters a friend's code (the friend's account id), once
     * an account; the friend gets a referral and a bonus. No caller: 401; its own or an unknown
     * code: 404; a second code: 409.
     */
    private AppBackend.Reply redeemReferralCode(Map<String, String> params) throws JSONException {
        String me = backend.callerId(params);
        String code = params.getOrDefault("code", "").trim();
        if (me == null) {
            return AppBackend.fail("redeemReferralCode", 401, "login required");
        }
        if (code.equals(me) || backend.userById(code) == null) {
            return AppBackend.fail("redeemReferralCode", 404, "No friend has this referral code.");
        }
        Referral mine = referrals.computeIfAbsent(me, k -> new Referral());
        if (mine.redeemed != null) {
            return AppBackend.fail("redeemReferralCode", 409, "You entered a referral code before.");
        }
        mine.redeemed = code;
        Referral friend = referrals.computeIfAbsent(code, k -> new Referral());
        friend.count++;
        friend.bonus += coins.getJSONObject("referral").getInt("bonus");
        return AppBackend.ok("redeemReferralCode", new JSONObject().put("code", code));
    }

    /** getReferralStatus: the caller's friends referred and bonus left (none for no caller). */
    private AppBackend.Reply referralStatus(Map<String, String> params) throws JSONException {
        String me = backend.callerId(params);
        Referral mine = me == null ? new Referral() : referrals.computeIfAbsent(me, k -> new Referral());
        return AppBackend.ok("getReferralStatus", new JSONObject().put("referralCount", mine.count).put("referralBonus", mine.bonus));
    }

    /**
     * consumeReferralBonus: spends the bonus that ad removal takes on it, for the device, as coins
     * would; too little bonus: success false with the reason. No caller: 401.
     */
    private AppBackend.Reply consumeReferralBonus(Map<String, String> params) throws JSONException {
        String me = backend.callerId(params);
        if (me == null) {
            return AppBackend.fail("consumeReferralBonus", 401, "login required");
        }
        Referral mine = referrals.computeIfAbsent(me, k -> new Referral());
        JSONObject referral = coins.getJSONObject("referral");
        boolean enough = mine.bonus >= referral.getInt("removeAdsCost");
        if (enough) {
            mine.bonus -= referral.getInt("removeAdsCost");
            wallet(params).bought.put("removeBannerAd", new JSONObject().put("referral", new JSONObject()
                    .put("expireTimestamp", System.currentTimeMillis() / 1000 + referral.getLong("removeAdsDays") * 86400)));
        }
        return AppBackend.ok("consumeReferralBonus", new JSONObject().put("success", enough).put("referralBonus", mine.bonus)
                .put("reason", enough ? "" : "Not enough referral bonus yet: invite a friend."));
    }


    /** The addresses subscribed to the newsletter. */
    public synchronized Set<String> newsletter() {
        return new LinkedHashSet<>(newsletter);
    }

    /** subscribeEmail?email&from: adds the address to the newsletter; a malformed one: 400. */
    private AppBackend.Reply subscribeEmail(Map<String, String> params) throws JSONException {
        String email = params.getOrDefault("email", "").trim().toLowerCase(java.util.Locale.ROOT);
        if (!email.matches("[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}")) {
            return AppBackend.fail("subscribeEmail", 400, "not a valid email address: " + email);
        }
        newsletter.add(email);
        return AppBackend.ok("subscribeEmail", new JSONObject().put("email", email).put("subscribed", true));
    }

    /** The push topics a device subscribed to. */
    public synchronized Set<String> topicsOf(String uuid) {
        return new LinkedHashSet<>(topics.getOrDefault(uuid, Set.of()));
    }

    private Wallet wallet(Map<String, String> params) {
        return wallets.computeIfAbsent(params.getOrDefault("uuid", ""), uuid -> {
            Wallet wallet = new Wallet();
            wallet.deposit = coins.optInt("startDeposit");
            return wallet;
        });
    }

    /** The coins of the asking device. */
    int depositOf(Map<String, String> params) {
        return wallet(params).deposit;
    }

    /** fcm/(un)subscribeTopic (POST {topic}): adds the topic to the device's topics or drops it. */
    private AppBackend.Reply topic(Map<String, String> params, boolean subscribe) throws JSONException {
        String action = subscribe ? "fcm/subscribeTopic" : "fcm/unsubscribeTopic";
        String topic = params.getOrDefault("topic", "");
        if (topic.isEmpty()) {
            return AppBackend.fail(action, 400, "topic missing");
        }
        Set<String> subscribed = topics.computeIfAbsent(params.getOrDefault("uuid", ""), uuid -> new LinkedHashSet<>());
        if (subscribe) {
            subscribed.add(topic);
        } else {
            subscribed.remove(topic);
        }
        return AppBackend.ok(action, new JSONObject().put("topics", new JSONArray(subscribed)));
    }

    /** fcm/listTopics: the topics the device subscribed to, each as {key}. */
    private AppBackend.Reply listTopics(Map<String, String> params) throws JSONException {
        JSONArray keys = new JSONArray();
        for (String topic : topicsOf(params.getOrDefault("uuid", ""))) {
            keys.put(new JSONObject().put("key", topic));
        }
        return AppBackend.ok("fcm/listTopics", new JSONObject().put("topics", keys));
    }

    /** updateSettings (POST {name: "true"|"false"...}): keeps the device's notification settings. */
    private AppBackend.Reply updateSettings(Map<String, String> params) throws JSONException {
        JSONObject saved = userSettings.computeIfAbsent(params.getOrDefault("uuid", ""), uuid -> new JSONObject());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue().equals("true") || entry.getValue().equals("false")) {
                saved.put(entry.getKey(), entry.getValue());
            }
        }
        return AppBackend.ok("setUserSettings", new JSONObject().put("success", true).put("settings", saved));
    }

    /** A theme as the app lists it: its cost and texts, and under info its colour and file. */
    private JSONObject themeItem(String id, JSONObject theme) throws JSONException {
        return new JSONObject()
                .put("cost", theme.getInt("cost"))
                .put("title", theme.getString("title"))
                .put("subText", theme.getString("subText"))
                .put("needMoreCoinsMessage", new JSONObject().put("title", "Not enough coins")
                        .put("body", "This theme takes " + theme.getInt("cost") + " coins.").put("rightButton", "Get coins"))
                .put("info", new JSONObject()
                        .put("color", theme.getString("actionBarColor"))
                        .put("downloadUrl", backend.url() + "themeFile?id=" + id));
    }

    /**
     * getVirtualCurrencyInfo: the device's coins, what is on sale (the themes it has not bought,
     * ad removal while none runs) and what it bought.
     */
    private AppBackend.Reply virtualCurrencyInfo(Map<String, String> params) throws JSONException {
        Wallet wallet = wallet(params);
        JSONObject themes = coins.getJSONObject("appTheme");
        JSONObject bought = wallet.bought.optJSONObject("appTheme");
        JSONObject onSale = new JSONObject();
        for (Iterator<String> ids = themes.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (bought == null || !bought.has(id)) {
                onSale.put(id, themeItem(id, themes.getJSONObject(id)));
            }
        }
        JSONObject removal = wallet.bought.optJSONObject("removeBannerAd");
        boolean removing = removal != null && removal.length() > 0 && removal.getJSONObject(removal.keys().next())
                .getLong("expireTimestamp") > System.currentTimeMillis() / 1000;
        return AppBackend.ok("getVirtualCurrencyInfo", new JSONObject()
                .put("enabled", true)
                .put("deposit", wallet.deposit)
                .put("promotions", coins.getJSONObject("promotions"))
                .put("expenditures", new JSONObject()
                        .put("appTheme", onSale)
                        .put("removeBannerAd", removing ? null : coins.getJSONObject("removeBannerAd")))
                .put("boughtExpenditures", wallet.bought)
                .put("achievements", wallet.achievements)
                .put("spamWarn", false));
    }

    /**
     * unlockExpenditure?type=appTheme|removeBannerAd&key: spends the item's coins. Refusals:
     * 404 no such item, 409 a theme already bought, 402 too few coins.
     */
    private AppBackend.Reply unlockExpenditure(Map<String, String> params) throws JSONException {
        String type = params.getOrDefault("type", "");
        String key = params.getOrDefault("key", "");
        JSONObject item = coins.optJSONObject(type) == null ? null : coins.getJSONObject(type).optJSONObject(key);
        if (item == null) {
            return AppBackend.fail("unlockExpenditure", 404, "nothing on sale as " + type + "/" + key);
        }
        Wallet wallet = wallet(params);
        JSONObject bought = wallet.bought.optJSONObject(type);
        if (type.equals("appTheme") && bought != null && bought.has(key)) {
            return AppBackend.fail("unlockExpenditure", 409, "already bought: " + key);
        }
        if (wallet.deposit < item.getInt("cost")) {
            return AppBackend.fail("unlockExpenditure", 402, "not enough coins");
        }
        wallet.deposit -= item.getInt("cost");
        if (bought == null) {
            bought = new JSONObject();
            wallet.bought.put(type, bought);
        }
        bought.put(key, type.equals("appTheme") ? themeItem(key, item) : new JSONObject()
                .put("expireTimestamp", System.currentTimeMillis() / 1000 + item.getLong("days") * 86400));
        return AppBackend.ok("unlockExpenditure", new JSONObject().put("deposit", wallet.deposit));
    }

    /** redeemPromoCode?code: adds the code's coins, once a device. 404 unknown code, 409 used. */
    private AppBackend.Reply redeemPromoCode(Map<String, String> params) throws JSONException {
        String code = params.getOrDefault("code", "").trim().toUpperCase(java.util.Locale.ROOT);
        JSONObject codes = coins.getJSONObject("promoCodes");
        if (!codes.has(code)) {
            return AppBackend.fail("redeemPromoCode", 404, "no such code");
        }
        Wallet wallet = wallet(params);
        if (!wallet.redeemedCodes.add(code)) {
            return AppBackend.fail("redeemPromoCode", 409, "code already used");
        }
        wallet.deposit += codes.getInt(code);
        return AppBackend.ok("redeemPromoCode", new JSONObject().put("deposit", wallet.deposit));
    }

    /**
     * themeFile?id: the theme's zip as ThemeManager unpacks it: "config" (the colours and the
     * icon names) and the five tab icons, each a square of the theme's colours.
     */
    private AppBackend.Reply themeFile(Map<String, String> params) throws JSONException {
        JSONObject theme = coins.getJSONObject("appTheme").optJSONObject(params.getOrDefault("id", ""));
        if (theme == null) {
            return AppBackend.fail("themeFile", 404, "no such theme");
        }
        JSONArray icons = new JSONArray().put("playlists.png").put("for_you.png").put("discover.png").put("more.png");
        JSONObject config = new JSONObject()
                .put("normalIcons", icons)
                .put("pressedIcons", icons);
        for (String colour : new String[]{"actionBarColor", "backgroundNormalColor", "backgroundPressedColor", "textNormalColor", "textPressedColor"}) {
            config.put(colour, theme.getString(colour));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config"));
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            int i = 0;
            for (String icon : new String[]{"playlists.png", "for_you.png", "discover.png", "more.png", "djs.png"}) {
                BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
                Color fill = Color.decode(theme.getString(i++ % 2 == 0 ? "textNormalColor" : "textPressedColor"));
                for (int x = 0; x < 24; x++) {
                    for (int y = 0; y < 24; y++) {
                        image.setRGB(x, y, fill.getRGB());
                    }
                }
                out.putNextEntry(new ZipEntry(icon));
                ImageIO.write(image, "png", out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new AppBackend.Reply(200, new JSONObject(), zip.toByteArray(), "application/zip");
    }
}
