/*
 * Tests the stub API server on its own, over real HTTP, with one server started before all tests
 * and stopped after them. Each test drives it through call, which sends a form or JSON body with
 * an optional bearer token and returns the status and body text. The login helper chains the SMS
 * send and the token request, reading the code back from the server itself. Because the server and
 * its data are shared by all tests, each test uses its own phone number, so each test gets its own
 * user.
 */
package com.galnolix.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stub API server alone, over HTTP on a free port: SMS code login, a purchase the balance
 * can't cover, and shelves kept per user.
 */
public class ApiServerTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; baseUrl() then gives the real address, and call
        // builds every URL from it.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void smsLoginNeedsTheCodeThatWasSent() throws IOException {
        assertEquals(200, call("POST", "app/send_sms", "phone=13900000001", null).status);
        String code = server.lastSmsCode("13900000001");
        assertNotNull(code);

        // The wrong code is chosen to differ from the sent one: "111111" if the server sent
        // "000000", otherwise "000000", so the check can't pass by chance.
        Reply wrong = call("POST", "accounts/access_token", loginForm("13900000001", code.equals("000000") ? "111111" : "000000"), null);
        assertEquals(400, wrong.status);
        assertEquals(1002, wrong.json().get("error_code").getAsInt());

        Reply ok = call("POST", "accounts/access_token", loginForm("13900000001", code), null);
        assertEquals(200, ok.status);
        assertEquals("Bearer", ok.json().get("token_type").getAsString());
        assertEquals("13900000001", ok.json().getAsJsonObject("user").get("mobile").getAsString());

        // A non-phone oauth_type is refused with its own code, 1003, apart from the wrong-code
        // error 1002.
        Reply weixin = call("POST", "accounts/access_token",
                "grant_type=password&username=weixin&password=abc&client_id=&oauth_type=weixin", null);
        assertEquals(1003, weixin.json().get("error_code").getAsInt());
    }

    @Test
    public void purchaseFailsWhenTheBalanceIsShort() throws IOException {
        String token = login("13900000002");
        // Chapters 3 to 5 of book 1001 cost 75 coins together; a new user has 60 gift coins.
        Reply rest = call("POST", "purchase/chapter", "bid=1001&cid=100103&all_rest=3&need_pay=75", token);
        assertEquals(2002, rest.json().get("error_code").getAsInt());
        // The refused purchase takes nothing: the balance is still the full 60 gift coins, and the
        // chapter stays locked with no download URL.
        assertEquals(60, call("POST", "wallet/balance", "user_id=", token).json().get("secondary_balance").getAsInt());
        JsonObject unbought = call("POST", "chapter/checkurl", "bid=1001&cid=100103", token).json();
        assertTrue(unbought.get("need_pay").getAsBoolean());
        assertFalse(unbought.has("downloadUrl"));

        // A single chapter at 25 coins fits the balance: 60 - 25 leaves the 35 the reply reports.
        Reply one = call("POST", "purchase/chapter", "bid=1001&cid=100103&chapter_show_id=s1&need_pay=25", token);
        assertEquals(200, one.status);
        assertEquals(35, one.json().get("account_balance").getAsInt());
        String url = one.json().get("download_url").getAsString();
        // download_url is absolute, so the base URL is cut off here because call puts it back in
        // front.
        assertEquals(200, call("GET", url.substring(server.baseUrl().length()), null, null).status);
    }

    @Test
    public void shelvesArePerUser() throws IOException {
        String a = login("13900000003");
        String b = login("13900000004");
        call("POST", "books/favs", "bid=1001", a);
        call("POST", "books/favs", "bid=1002", b);

        JsonArray shelfA = call("GET", "books/favs", null, a).json().getAsJsonArray("books");
        assertEquals(1, shelfA.size());
        assertEquals("1001", shelfA.get(0).getAsJsonObject().get("bid").getAsString());

        // The body starts with "{", so call sends it as JSON.
        assertEquals(204, call("DELETE", "books/favs", "{\"bids\":[\"1002\"]}", b).status);
        assertEquals(0, call("GET", "books/favs", null, b).json().getAsJsonArray("books").size());
        assertEquals(1, call("GET", "books/favs", null, a).json().getAsJsonArray("books").size());
        // No token means no user, and the shelf answers 401.
        assertEquals(401, call("GET", "books/favs", null, null).status);
    }

    private static String loginForm(String phone, String code) {
        return "grant_type=password&username=" + phone + "&password=" + code + "&client_id=&oauth_type=phone";
    }

    /**
     * Depends on the send succeeding: the code is read straight from the server's record and
     * passed to the login form unchecked.
     */
    private static String login(String phone) throws IOException {
        call("POST", "app/send_sms", "phone=" + phone, null);
        return call("POST", "accounts/access_token", loginForm(phone, server.lastSmsCode(phone)), null)
                .json().get("access_token").getAsString();
    }

    /**
     * Holds the status and raw body text. json() parses the body again on each call and fails if
     * it is not a JSON object, for example an empty body.
     */
    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /**
     * path is relative to baseUrl(). A null body means no request body and no Content-Type; a null
     * token means no Authorization header.
     */
    private static Reply call(String method, String path, String body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            // The content type is picked from the first character: a body starting with "{" is
            // sent as JSON, and any other body as a URL-encoded form.
            c.setRequestProperty("Content-Type", body.startsWith("{")
                    ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // For status 400 and above, HttpURLConnection throws from getInputStream, so the error
        // stream is read instead. It may be null, which gives an empty body.
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        c.disconnect();
        return new Reply(status, text);
    }
}
