package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server of the app's own library (unnamed.CommonLib, pointed at the app backend stand-in with
 * the system property "commonlib.url"), over /stubs/commonlib.json: client registration, the
 * config with the update and rate-app settings (client/getconfig), and the in-app ads (IAA): the
 * one for a start that the device's history does not hold yet, with the one the mailbox offers,
 * one by its id, and each one's image, a card in its button colour.
 */
public final class CommonLibActions {

    /** The config client/getconfig answers (tests may change it). */
    public final JSONObject config;
    private final List<JSONObject> iaas = new ArrayList<>();
    private final Set<String> clients = new LinkedHashSet<>();
    private final AppBackend backend;

    CommonLibActions(AppBackend backend) {
        this.backend = backend;
        try (InputStream in = CommonLibActions.class.getResourceAsStream("/stubs/commonlib.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            config = data.getJSONObject("config");
            JSONArray list = data.getJSONArray("iaas");
            for (int i = 0; i < list.length(); i++) {
                JSONObject iaa = list.getJSONObject(i);
                iaas.add(iaa);
                backend.action("client/getiaa/" + iaa.getInt("id"), params -> new AppBackend.Reply(200, new JSONObject().put("iaa", withServer(iaa))));
            }
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("/stubs/commonlib.json not readable", e);
        }
        backend.action("client/register", this::register);
        backend.action("client/getconfig", params -> new AppBackend.Reply(200, config));
        backend.action("client/getiaa", this::getIaa);
        backend.action("client/iaaImage", this::image);
    }

    private JSONObject withServer(JSONObject iaa) throws JSONException {
        return new JSONObject(iaa.toString().replace("{server}", backend.url()));
    }

    /** client/register {appId, uuid, ...}: records the device. */
    private AppBackend.Reply register(Map<String, String> params) throws JSONException {
        clients.add(params.getOrDefault("appId", "") + "/" + params.getOrDefault("uuid", ""));
        return new AppBackend.Reply(200, new JSONObject().put("success", true));
    }

    /**
     * client/getiaa {iaaHistory, ...}: the first IAA for a start whose id the history (the ids
     * shown so far, comma-separated) lacks (none of those only fetched by id, byIdOnly), with the history grown by it, and the mailbox's IAA.
     */
    private AppBackend.Reply getIaa(Map<String, String> params) throws JSONException {
        String history = params.getOrDefault("iaaHistory", "");
        List<String> shown = Arrays.asList(history.split(","));
        JSONObject reply = new JSONObject();
        for (JSONObject iaa : iaas) {
            String id = String.valueOf(iaa.getInt("id"));
            if (iaa.optBoolean("byIdOnly")) {
                continue;
            } else if (iaa.optBoolean("setting")) {
                reply.put("settingIaa", withServer(iaa));
            } else if (!reply.has("iaa") && !shown.contains(id)) {
                reply.put("iaa", withServer(iaa).put("iaaHistory", history.isEmpty() ? id : history + "," + id));
            }
        }
        return new AppBackend.Reply(200, reply);
    }

    /** client/iaaImage?id: the IAA's image, a 16:9 card in its accept button's colour. */
    private AppBackend.Reply image(Map<String, String> params) throws JSONException {
        for (JSONObject iaa : iaas) {
            if (String.valueOf(iaa.getInt("id")).equals(params.get("id"))) {
                BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                int fill = Color.decode(iaa.getString("acceptBtnBgColor")).getRGB();
                for (int x = 0; x < 160; x++) {
                    for (int y = 0; y < 90; y++) {
                        image.setRGB(x, y, fill);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", png);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new AppBackend.Reply(200, new JSONObject(), png.toByteArray(), "image/png");
            }
        }
        return AppBackend.fail("iaaImage", 404, "no such IAA");
    }
}
