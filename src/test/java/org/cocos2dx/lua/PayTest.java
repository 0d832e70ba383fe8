/*
 * Exercises the in-app payment path and reads the results from the Lua call log.
 * MyPlatform.PlatformPay takes an order JSON. The purchase then goes through the GooglePay store
 * and is POSTed to a local server. Lua hears about it as "call N ..." and "release N" lines.
 * Before each test, the stored pay callback is cleared and GooglePayHelper's callback URL is
 * redirected by reflection to that server. After each test a store that never pays is put back, so
 * a test wanting a completed purchase must install PaidStore first. Product listing, server reply
 * codes, HTTP reply routing, bad-input toasts and the spreadsheet of store-to-game ids are covered
 * too.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvino.google.GooglePay;
import com.belvino.google.GoogleProductBean;

import org.cocos2dx.lua.utils.ExcelManager;
import org.cocos2dx.lua.utils.ProductInfoBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class PayTest extends GameTestBase {

    /** A store that pays: what a test may hand the billing stand-in, and nothing outside the tests. */
    static class PaidStore implements GooglePay.Store {
        @Override
        public List<GoogleProductBean> queryProducts(String[] productIds) {
            // Every requested id comes back as known, each with the same price strings, so listing
            // never drops a product.
            List<GoogleProductBean> known = new ArrayList<>();
            for (String id : productIds) {
                known.add(new GoogleProductBean(id, "$4.99", "USD", "4990000"));
            }
            return known;
        }

        @Override
        public GoogleProductBean purchase(String productId, String userId, String extra) {
            GoogleProductBean bought = new GoogleProductBean(productId, "$4.99", "USD", "4990000");
            // The extra argument is echoed into two purchase fields, so the purchase carries the
            // order's extra value through to verification.
            bought.setPurchase("GPA.0001", "token-" + extra, extra, 1700000000000L);
            return bought;
        }
    }

    @Before
    public void pointPayCallbackAtServer() throws Exception {
        // Clearing the static pay callback matters because a pending callback is only released by
        // the next PlatformPay (see unpaidPurchaseEndsWithoutLuaCall), so one left by an earlier
        // test would add a stray "release" line.
        reset(MyPlatform.class, "callbackLuaFuncPay");
        // URL_CALLBACK is a private field on the singleton, so it is reached by reflection and
        // pointed at the local server's /pay path.
        java.lang.reflect.Field url = GooglePayHelper.class.getDeclaredField("URL_CALLBACK");
        url.setAccessible(true);
        url.set(GooglePayHelper.getInstance(), server.url("/pay"));
    }

    @After
    public void unpaid() {
        // Makes the failing purchase the default for every test, so only tests that set PaidStore
        // see a completed payment.
        GooglePay.getInstance().setStore(new GooglePay.UnpaidStore());
    }

    private void pay(int callback) {
        // Game product id 203 is the row the order-links sheet maps to store id p20_gp_c03, which
        // is why the verification POST carries that store id.
        MyPlatform.PlatformPay("{\"order_id\":\"ord-1\",\"product_id\":203,\"user_id\":\"u-7\",\"server_id\":\"s-3\"}", callback);
    }

    @Test
    public void paidPurchaseIsVerifiedAndReachesLua() throws Exception {
        GooglePay.getInstance().setStore(new PaidStore());
        // A reply code of 1 is the one that leads to the success call checked below.
        server.answer("/pay", 200, "{\"code\":1}");
        pay(5);
        // Verification runs off the test thread, so the test polls until the callback is released
        // instead of idling the main looper once.
        waitFor(() -> lua().contains("release 5"));

        assertEquals(Arrays.asList("call 5 success", "release 5"), lua());
        LocalServer.Request post = server.next("/pay");
        // The body is form-encoded as data=<url-encoded JSON>, so the prefix is cut and the rest
        // decoded before parsing.
        JSONObject data = new JSONObject(URLDecoder.decode(post.body.substring("data=".length()), "UTF-8"));
        assertEquals("GPA.0001", data.getString("orderId"));
        assertEquals("p20_gp_c03", data.getString("productId"));
        assertEquals("u-7", data.getString("uid"));
        assertEquals("s-3", data.getString("sid"));
        // The store price "$4.99" arrives with its currency sign stripped.
        assertEquals("4.99", data.getString("price"));
        assertEquals("USD", data.getString("currency_code"));
        // The attribution event uses the sheet's fixed price 69.99 and its content id, not the
        // store's 4.99.
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("logEvent af_purchase")
                && m.contains("af_revenue=69.99") && m.contains("af_content_id=gift_zhaohuan")));
    }

    @Test
    public void productListReachesLua() {
        MyPlatform.getProductList(3);
        idle();
        List<String> calls = lua();
        // The product list is delivered through callback 3, followed by its release.
        assertEquals("release 3", calls.get(1));
        // Only the head of the array is checked, so the test does not depend on every row of the
        // sheet.
        assertTrue(calls.get(0).startsWith("call 3 [{\"price\":\"4.99\",\"price_currency_code\":\"USD\",\"productId\":1}"));
        // With callback 0 the method just returns an empty string; the list itself only ever goes
        // to Lua through the callback.
        assertEquals("", MyPlatform.getProductList(0));
    }

    @Test
    public void unpaidPurchaseEndsWithoutLuaCall() throws Exception {
        pay(6);
        idle();
        // With the default store the purchase fails, and Lua gets neither a call nor a release for
        // 6 yet.
        assertTrue(lua().isEmpty());
        assertTrue(logs("GooglePayHelper").stream().anyMatch(m -> m.startsWith("onFailed: p20_gp_c03  u-7")));
        pay(16);
        // Starting another payment releases the still-pending callback 6. Callback 16 stays
        // pending, so only "release 6" appears.
        assertEquals(Arrays.asList("release 6"), lua());
    }

    @Test
    public void serverReplyCodeDecidesWhatIsHandled() throws Exception {
        GooglePay.getInstance().setStore(new PaidStore());
        // Code 1002 still gives Lua a success, but no purchase event is logged for attribution.
        server.answer("/pay", 200, "{\"code\":1002}");
        pay(7);
        waitFor(() -> lua().contains("release 7"));
        assertTrue(logs("AppsFlyerLib").stream().noneMatch(m -> m.startsWith("logEvent af_purchase")));

        server.answer("/pay", 200, "{\"code\":0}");
        pay(8);
        // With code 0 the same purchase is posted a second time; both requests are taken off the
        // server here.
        server.next("/pay");
        server.next("/pay");
        // The sleep and idle give any late Lua call for order 8 a chance to show up; the list
        // proving it never did is the check.
        Thread.sleep(200);
        idle();
        assertEquals(Arrays.asList("call 7 success", "release 7"), lua());
    }

    @Test
    public void eachServerReplyReachesItsOwnRequest() throws Exception {
        // Each reply echoes its own request's query, so a reply reaching the wrong callback would
        // show as a mismatched pair.
        server.answer("/pay", exchange -> LocalServer.reply(exchange, 200, exchange.getRequestURI().getQuery().getBytes()));
        List<String> replies = new ArrayList<>();
        for (String order : new String[]{"o=1", "o=2"}) {
            HttpHelper.doPostAsyn(server.url("/pay?" + order), null, null, new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    replies.add(order + " got " + data);
                }

                @Override
                public void onError(String error) {
                    replies.add(order + " failed " + error);
                }
            });
        }
        waitFor(() -> replies.size() == 2);
        // The two posts finish in either order, so the list is sorted before comparing.
        java.util.Collections.sort(replies);
        assertEquals(Arrays.asList("o=1 got o=1", "o=2 got o=2"), replies);
    }

    @Test
    public void badPayInputShowsToast() {
        MyPlatform.PlatformPay("not json", 9);
        idle();
        try {
            // Parsing the same bad input yields the exact exception text expected in the toast, so
            // the test does not hard-code org.json's wording.
            new JSONObject("not json");
        } catch (org.json.JSONException e) {
            assertEquals(e.getMessage(), ShadowToast.getTextOfLatestToast());
        }
        MyPlatform.PlatformPay("{\"order_id\":\"o\",\"product_id\":1}", 9);
        idle();
        // Valid JSON without user_id fails on the first missing key, and its message becomes the
        // toast.
        assertEquals("No value for user_id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePricesAreStrippedAndMappedToGameIds() throws Exception {
        GooglePay.getInstance().setStore(new PaidStore());
        String[] result = new String[1];
        // result[0] is read without waiting, so this relies on the callback having run before
        // getProductList returns.
        GooglePayHelper.getInstance().getProductList(new String[]{"p20_gp_c03"}, r -> result[0] = r);
        JSONObject product = new JSONArray(result[0]).getJSONObject(0);
        assertEquals("4.99", product.getString("price"));
        // The store id is mapped back through the sheet to game id 203.
        assertEquals(203, product.getInt("productId"));
    }

    @Test
    public void orderLinksRowsAreRead() throws Exception {
        HashMap<String, ProductInfoBean> links = ExcelManager.getInstance().dealExcelFile(game.getAssets().open("order_links.xls"));
        // The shipped sheet has 24 store ids, each mapped to a game id and a fixed price.
        assertEquals(24, links.size());
        assertEquals(203, links.get("p20_gp_c03").getGameId());
        assertEquals("69.99", links.get("p20_gp_c03").getFixPrice());

        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("p20google", 0);
        // Builds a one-row sheet in memory with jxl: a header in row 0, then store id p20_gp_c01
        // in column 0 and a non-numeric game id in column 1.
        sheet.addCell(new Label(1, 0, "gameId"));
        sheet.addCell(new Label(0, 1, "p20_gp_c01"));
        sheet.addCell(new Label(1, 1, "two hundred"));
        book.write();
        book.close();
        try {
            ExcelManager.getInstance().dealExcelFile(new ByteArrayInputStream(xls.toByteArray()));
            // Reached only if dealExcelFile accepted the text; it parses the game id as an
            // integer, so a NumberFormatException is expected instead.
            throw new AssertionError("a non-numeric game id must throw");
        } catch (NumberFormatException expected) {
        }
    }
}
