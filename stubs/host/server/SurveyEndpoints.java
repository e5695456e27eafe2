/*
 * Stand-in for the game's banner servers: the survey banners (QuestionnaireBanner, one set per
 * request Language), the pre-registration page (PreLoginModal_Get: its form until the player's
 * phone is bound, then its gift page), the news pop-up's banners (Banner), and the banner images
 * (/banners/<RRGGBB>.png, a plain picture of that colour). Data: "survey" in stubs/server-data.json;
 * the phone binding itself is ToolListEndpoints'.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

public class SurveyEndpoints {

    static void register() {
        StubServer.handle("/api/ToolList/QuestionnaireBanner", SurveyEndpoints::questionnaire);
        StubServer.handle("/api/ToolList/PreLoginModal_Get", SurveyEndpoints::preLogin);
        StubServer.handle("/api/ToolList/Banner", SurveyEndpoints::news);
        StubServer.handle("/banners/", SurveyEndpoints::image);
    }

    static boolean known(String uid) {
        synchronized (AuthEndpoints.accounts) {
            return AuthEndpoints.accounts.containsKey(uid);
        }
    }

    static JsonObject status(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        if (message != null) out.addProperty("Message", message);
        return out;
    }

    static void questionnaire(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        String uid = f.getOrDefault("Uid", ""), lang = f.getOrDefault("Language", "");
        JsonObject sets = StubServer.data("survey").getAsJsonObject("questionnaire");
        JsonObject out;
        if (!known(uid)) out = status(-1, "unknown player");
        else {
            out = (sets.has(lang) ? sets.getAsJsonObject(lang) : sets.getAsJsonObject("en_US")).deepCopy();
            out.addProperty("Status", 1);
        }
        StubServer.log(ex, "Uid=" + uid + " Language=" + lang + " -> " + out.get("Status")
                + (out.has("Data") ? " banners=" + out.getAsJsonArray("Data").size() : ""));
        StubServer.reply(ex, out);
    }

    /** Status 1 with the gift page once the player's phone is bound, else -103 with the form. */
    static void preLogin(HttpExchange ex) throws Exception {
        Map<String, String> f = StubServer.form(ex);
        String uid = f.getOrDefault("UID", ""), pre = f.getOrDefault("PreAppID", "");
        JsonObject pages = StubServer.data("survey").getAsJsonObject("preRegistration");
        JsonObject out;
        if (!known(uid)) out = status(-1, "unknown player");
        else if (!pages.has(pre)) out = status(-2, "no pre-registration " + pre);
        else if (ToolListEndpoints.bound(ToolListEndpoints.member(uid))) {
            out = status(1, null);
            out.add("Data", pages.getAsJsonObject(pre).get("Data"));
        } else {
            out = status(-103, null);
            out.add("Page1", pages.getAsJsonObject(pre).get("Page1"));
            out.add("AreaCode", StubServer.data("toollist").get("areaCodes"));
        }
        StubServer.log(ex, "UID=" + uid + " PreAppID=" + pre + " -> " + out.get("Status"));
        StubServer.reply(ex, out);
    }

    static void news(HttpExchange ex) throws Exception {
        String uid = StubServer.form(ex).getOrDefault("UID", "");
        JsonObject out;
        if (!known(uid)) out = status(-1, "unknown player");
        else {
            out = status(1, null);
            out.add("Data", StubServer.data("survey").get("news"));
        }
        StubServer.log(ex, "UID=" + uid + " -> " + out.get("Status"));
        StubServer.reply(ex, out);
    }

    static void image(HttpExchange ex) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/banners/".length());
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            StubServer.log(ex, "-> 404");
            StubServer.reply(ex, 404, "");
            return;
        }
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        StubServer.log(ex, "");
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
