package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The pictures and pages the backend replacement's data names: /img/NAME.png or .gif is a plain picture of
 * one colour made from its name; /page/NAME.html a plain page whose share link hands the page to the app
 * through its JavaScript interface ("android".showToast3(title, description, image, url)).
 */
class Media {
    static void serve(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type;
        if (path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            String format = name.endsWith(".gif") ? "gif" : "png";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            body = out.toByteArray();
            type = "image/" + format;
        } else {
            String title = name.replace(".html", "");
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
            body = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><a href=\"#\" onclick=\"android.showToast3('" + title + "', '" + title + "', '"
                    + url.replace(".html", ".png").replace("/page/", "/img/") + "', '" + url
                    + "')\">分享</a></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
