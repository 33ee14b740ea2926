package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

/**
 * The platform layer's statistics/trial endpoint (KeyCheckThread posts v, data and sign to
 * hostUrl + "statistics/api/device.php"). data is Base64 of the device JSON, sign is
 * md5(json + client sign key). A request with a wrong sign gets status -1. A signed request is
 * always refused: not a member (isvip 0) and no trial days left (lifetime 0); the package is
 * accepted (packagecheck 1). The answer is {"sign": md5(json + key), "data": Base64(json)}.
 */
class TrialHandler {

    /** The signKeyClient of the app's assets/kinside.cfg, which this server shares. */
    static final String CLIENT_SIGN_KEY = "kinside-client-sign-key";

    static void register(HttpServer server) {
        server.createContext("/statistics/api/device.php", StandInServer.guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = StandInServer.params(exchange);
                String data = params.get("data");
                String json = data == null ? "" : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
                if (data == null || !md5(json + CLIENT_SIGN_KEY).equals(params.get("sign"))) {
                    StandInServer.send(exchange, 200, "application/json", "{\"status\":-1,\"msg\":\"sign error\"}");
                    return;
                }
                String answer = "{\"isvip\":0,\"lifetime\":0,\"packagecheck\":1}";
                String encoded = Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
                StandInServer.send(exchange, 200, "application/json",
                        "{\"sign\":\"" + md5(answer + CLIENT_SIGN_KEY) + "\",\"data\":\"" + encoded + "\"}");
            }
        }));
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes, as the client's KUtils.getMD5Str. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
