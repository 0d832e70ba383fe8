/*
 * Checks that player info submitted through MyPlatform turns into data center logs posted to the
 * local server, and that user ids are set on the tagged loggers. Each test first clears the
 * helper's entered flag, so its first submission counts as entering the game. nextLog then pulls
 * recorded requests in order until one carries the wanted topic. The last two tests cover the
 * one-time activation post and the account length check.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almevia.jedidata.DataParams;
import com.almevia.jedidata.JediDataCenterHW;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DataCenterTest extends GameTestBase {
    /**
     * The level goes into %d, and %s appends extra fields before the closing brace. For example,
     * role(6, "") gives a user_ulv of 6 and no vip field.
     */
    private static final String ROLE = "{\"server_id\":\"12\",\"user_id\":3456,\"user_ulv\":%d,\"user_name\":\"Hero\",\"user_area\":\"TW\"%s}";

    @Before
    public void noRoleEnteredYet() throws Exception {
        java.lang.reflect.Field entered = JediDataHelper.class.getDeclaredField("mUserEntered");
        entered.setAccessible(true);
        // The flag lives on the shared helper instance, which outlives any single test.
        entered.set(JediDataHelper.getsInstance(), false);
    }

    /** The next data center log of that topic, as JSON; null when none came. */
    private JSONObject nextLog(String topic) throws Exception {
        // Requests for other paths or topics are consumed and lost. Each next() waits up to 10 s,
        // so null comes only after that much silence.
        for (LocalServer.Request r = server.next(); r != null; r = server.next()) {
            if (r.path.startsWith("/jedidata/logstores/client_log")) {
                JSONObject group = new JSONObject(r.body);
                if (group.getString("__topic__").equals(topic)) return group.getJSONArray("__logs__").getJSONObject(0);
            }
        }
        return null;
    }

    private static String role(int level, String extra) {
        return String.format(ROLE, level, extra);
    }

    @Test
    public void submittedPlayerInfoReachesDataCenter() throws Exception {
        MyPlatform.PlatformSubmitUinfo(role(11, ""));
        JSONObject log = nextLog("enterGame");
        assertEquals("3456", log.getString("roleId"));
        assertEquals("12", log.getString("serverId"));
        assertEquals("11", log.getString("level"));
        // vip falls back to 0 when the submission has none, and the numeric user_id comes back as
        // a string.
        assertEquals("0", log.getString("vip"));
        assertEquals("Hero", log.getString("roleName"));
        assertEquals("TW", log.getString("area"));
        assertEquals("com.almevia.p20.googleplay", log.getString("packageName"));
        // The customer id joins server id and user id with an underscore: 12 and 3456 give
        // 12_3456.
        assertTrue(logs("AppsFlyerLib").contains("setCustomerUserId 12_3456"));
        assertTrue(logs("FirebaseAnalytics").contains("setUserId 12_3456"));
        assertTrue(logs("LebianSdk").contains("downloadFullRes showUi=false"));
    }

    @Test
    public void createRoleReachesDataCenter() throws Exception {
        MyPlatform.PlatformNeedSubUinfoCreateRole(role(1, ""));
        JSONObject log = nextLog("createRole");
        assertEquals("3456", log.getString("roleId"));
        assertEquals("TW", log.getString("area"));
        // For a new role, the customer id is the MD5 of the device UUID rather than the server and
        // user ids.
        assertTrue(logs("AppsFlyerLib").contains("setCustomerUserId " + MyPlatform.getMd5(AppUtils.getDeviceUUID())));
    }

    @Test
    public void sameRoleOnlyReportsHigherLevels() throws Exception {
        MyPlatform.PlatformSubmitUinfo(role(5, ",\"user_vip\":\"3\""));
        assertEquals("3", nextLog("enterGame").getString("vip"));
        // Submitting level 5 again for the same role gives no levelUp log, so the first levelUp
        // found is the one for level 6.
        MyPlatform.PlatformSubmitUinfo(role(5, ""));
        MyPlatform.PlatformSubmitUinfo(role(6, ""));
        assertEquals("6", nextLog("levelUp").getString("level"));
        // A different server id makes a different role, which is logged as entering the game even
        // though its level 4 is lower.
        MyPlatform.PlatformSubmitUinfo(role(4, "").replace("\"12\"", "\"13\""));
        JSONObject other = nextLog("enterGame");
        assertEquals("13", other.getString("serverId"));
        assertTrue(logs("LebianSdk").isEmpty());
    }

    @Test
    public void missingFieldOnlyLogs() throws Exception {
        MyPlatform.PlatformSubmitUinfo("{\"server_id\":\"12\",\"user_id\":3456}");
        // With level, name and area missing, the raw input is only logged and no customer id is
        // set.
        assertTrue(logs("PlatformSubmitUinfo").contains("{\"server_id\":\"12\",\"user_id\":3456}"));
        assertTrue(logs("AppsFlyerLib").stream().noneMatch(m -> m.startsWith("setCustomerUserId")));
    }

    @Test
    public void activationIsPostedOncePerInstall() throws Exception {
        // The id thread hands the id to the main thread, which sends the activation 2500 ms later.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return DataParams.getAdid() != null;
        });
        JSONObject activate = nextLog("activate");
        assertEquals(game.getSharedPreferences("adid_stand_in", 0).getString("adid", null), activate.getString("adid"));

        Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the second screen's id work reach the main thread. The 3 s idle then passes the
        // 2500 ms send delay, and nextLog waits its full 10 s before returning null.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextLog("activate"));
    }

    @Test
    public void emptyOrLongAccountIsRefused() {
        for (String account : new String[]{"", "a1234567890123456789012345678901234567890123456789012345678901234"}) {
            try {
                JediDataCenterHW.getInstance().PlatformLogin(account);
                // This error is thrown inside the try but not caught there, since only
                // IllegalArgumentException is caught. The long account has 65 characters.
                throw new AssertionError("refused account was sent: " + account);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
