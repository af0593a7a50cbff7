/*
 * The start command's launcher (see README): starts MainActivity under Robolectric, which stands
 * in for the phone, optionally with -Dlink=URI as its launch intent, and plays the calls file
 * -Dcalls=FILE in place of the page's JavaScript. Each line is one of
 *   exec SERVICE ACTION JSON-ARGS   a plug-in action through Cordova's bridge and PluginManager
 *   intent URI                      a new VIEW intent for the running activity
 *   grant | deny                    the user's answer to the last permission request
 *   wait [MILLIS]                   lets time pass on the main looper (default 500 ms)
 * and every plug-in result Cordova queues for the page is printed as
 * "callback-id status [keep] message".
 */
package standin;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garvevio.munzee.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Device.install(application);
        String link = System.getProperty("link", "");
        Intent launch = new Intent(link.isEmpty() ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        if (!link.isEmpty()) {
            launch.setData(Uri.parse(link));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Page page = new Page(controller.get());
        String calls = System.getProperty("calls", "");
        for (String line : calls.isEmpty() ? new String[0] : Files.readAllLines(Paths.get(calls)).toArray(new String[0])) {
            String[] words = line.trim().split(" ", 4);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "exec":
                    page.exec(words[1], words[2], words.length > 3 ? words[3] : "[]");
                    break;
                case "intent":
                    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                    break;
                case "grant":
                case "deny":
                    Device.answerPermissionRequest(controller.get(), words[0].equals("grant"));
                    break;
                case "wait":
                    Device.settle(words.length > 1 ? Long.parseLong(words[1]) : 500);
                    break;
                default:
                    System.out.println("  unknown call: " + words[0]);
            }
            for (Page.Result result : page.poll()) {
                System.out.println("  " + result);
            }
        }
    }
}
