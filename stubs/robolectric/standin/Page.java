/*
 * Stand-in for the app's web page and its cordova.js, which are not in the source: speaks
 * Cordova's prompt bridge protocol to the activity's CordovaBridge, as the page's script does, to
 * call plug-in actions and to take the results that Cordova queues for the page.
 */
package standin;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Page {
    public final CordovaWebView webView;
    private final CordovaBridge bridge;
    private final String origin;
    private final String secret;
    private int callbackId;
    private final List<Result> pending = new ArrayList<>();

    public Page(CordovaActivity activity) throws ReflectiveOperationException {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(activity);
        Field engineBridge = SystemWebViewEngine.class.getDeclaredField("bridge");
        engineBridge.setAccessible(true);
        bridge = (CordovaBridge) engineBridge.get(webView.getEngine());
        origin = webView.getUrl();
        // Bridge mode 0 (no-op): Cordova only queues results, and the page polls for them.
        secret = bridge.promptOnJsPrompt(origin, "", "gap_init:0");
    }

    /** Calls a plug-in action as cordova.exec does and answers its callback id. */
    public String exec(String service, String action, String jsonArgs) {
        String id = service + ++callbackId;
        JSONArray call = new JSONArray().put(Integer.parseInt(secret)).put(service).put(action).put(id);
        pending.addAll(decode(bridge.promptOnJsPrompt(origin, jsonArgs, "gap:" + call)));
        return id;
    }

    /** Takes every result queued for the page since the last poll. */
    public List<Result> poll() {
        List<Result> results = new ArrayList<>(pending);
        pending.clear();
        String encoded;
        while ((encoded = bridge.promptOnJsPrompt(origin, "", "gap_poll:" + secret)) != null && !encoded.isEmpty()) {
            results.addAll(decode(encoded));
        }
        return results;
    }

    /** Splits Cordova's packed messages: "length message" each, then '*' while more are queued. */
    private static List<Result> decode(String encoded) {
        List<Result> results = new ArrayList<>();
        int at = 0;
        while (encoded != null && at < encoded.length() && encoded.charAt(at) != '*') {
            int space = encoded.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
            results.add(new Result(encoded.substring(space + 1, end)));
            at = end;
        }
        return results;
    }

    /** One plug-in result: S or F, keep-callback 1 or 0, status, callback id and typed payload. */
    public static class Result {
        public final String callbackId;
        public final PluginResult.Status status;
        public final boolean keepCallback;
        public final String message;

        Result(String packed) {
            int first = packed.indexOf(' ');
            int second = packed.indexOf(' ', first + 1);
            status = PluginResult.Status.values()[Integer.parseInt(packed.substring(2, first))];
            keepCallback = packed.charAt(1) == '1';
            callbackId = packed.substring(first + 1, second);
            String payload = packed.substring(second + 1);
            switch (payload.isEmpty() ? ' ' : payload.charAt(0)) {
                case 's':
                case 'n':
                    message = payload.substring(1);
                    break;
                case 't':
                    message = "true";
                    break;
                case 'f':
                    message = "false";
                    break;
                case 'N':
                    message = "null";
                    break;
                default:
                    message = payload;
            }
        }

        @Override
        public String toString() {
            return callbackId + " " + status + (keepCallback ? " keep " : " ") + message;
        }
    }
}
