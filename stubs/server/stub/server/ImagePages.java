package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Images for the notification windows' image URLs: GET /images/WxH.png answers a PNG of W x H
 * pixels in one colour.
 */
class ImagePages {

    private static final Pattern SIZE = Pattern.compile("/images/(\\d{1,4})x(\\d{1,4})\\.png");

    static void register(HttpServer server) {
        server.createContext("/images/", StandInServer.guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher m = SIZE.matcher(exchange.getRequestURI().getPath());
                if (!m.matches()) {
                    StandInServer.send(exchange, 404, "text/plain", "no such image");
                    return;
                }
                BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < image.getWidth(); x++)
                    for (int y = 0; y < image.getHeight(); y++)
                        image.setRGB(x, y, 0x3F51B5);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                OutputStream out = exchange.getResponseBody();
                png.writeTo(out);
                out.close();
            }
        }));
    }
}
