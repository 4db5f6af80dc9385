package org.calnelor.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the web servers that images in markdown messages link to: images/<name>
 * answers a PNG it holds (404 for others).
 */
public final class MarkdownImageEndpoints {
    private final HttpStubServer server;
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private MarkdownImageEndpoints(HttpStubServer server) {
        this.server = server;
        server.prefix("images/", r -> {
            byte[] png = images.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return png == null ? new HttpStubServer.Reply(404, "not found")
                    : new HttpStubServer.Reply(200, png).header("Content-Type", "image/png");
        });
    }

    public static MarkdownImageEndpoints install(HttpStubServer server) {
        return new MarkdownImageEndpoints(server);
    }

    /** Holds a one-colour PNG of the given size and returns its URL. */
    public String put(String name, int width, int height, int rgb) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        images.put(name, out.toByteArray());
        return server.baseUrl() + "images/" + name;
    }
}
