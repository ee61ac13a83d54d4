/*
 * Both tests sign in and then make the server reject the current access token, so the next v1 call
 * gets a 401 and TokenInterceptor's refresh path runs with whatever refresh token Config holds.
 */
package com.renvitec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvitec.app.HTTP_API.ApiService;
import com.renvitec.app.Utility.Config;

import org.json.JSONObject;
import org.junit.Test;

/** The v1 client's 401 handling, for a user signed in as the login screen leaves it. */
public class TokenInterceptorTest extends AppTestBase {

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        String user = signIn();
        String refresh = server.issueRefreshToken(user);
        Config.setRefreshToken(refresh);
        server.expireTokens();

        JSONObject profile = ApiService.getProfile();
        assertEquals(200, profile.getInt("code"));
        assertEquals(user, profile.getJSONObject("data").getString("nickname"));
        String access = Config.getAccessToken();
        // Three dot-separated parts: the new access token has the JWT layout.
        assertTrue(access.split("\\.").length == 3);
        String rotated = Config.getRefreshToken();
        assertNotEquals(refresh, rotated);

        // the new token serves the next calls without another refresh
        assertEquals(200, ApiService.getMemberStatus().getInt("code"));
        // Tokens unchanged after the second call show that it needed no refresh.
        assertEquals(access, Config.getAccessToken());
        assertEquals(rotated, Config.getRefreshToken());
        assertEquals(user, Config.getUsername());
    }

    @Test
    public void aFailedRefreshClearsTheStoredAuth() throws Exception {
        String user = signIn();
        // A refresh token the server does not accept makes the refresh fail; the 401 reply is
        // passed back to the caller and every stored auth field, the nickname included, is
        // emptied.
        Config.setRefreshToken("not.a-valid.token");
        Config.setNickname(user);
        server.expireTokens();

        JSONObject reply = ApiService.getProfile();
        assertEquals(401, reply.getInt("code"));
        assertEquals("", Config.getToken());
        assertEquals("", Config.getRefreshToken());
        assertEquals("", Config.getUsername());
        assertEquals("", Config.getNickname());
    }
}
