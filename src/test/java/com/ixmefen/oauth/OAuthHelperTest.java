package com.ixmefen.oauth;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OAuth 1.0 HMAC-SHA1 signature that signs the Tencent and Kaixin calls and token requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OAuthHelperTest {

    /** The worked example of the OAuth 1.0 specification (photos.example.net), query included. */
    @Test
    public void signsAsTheSpecificationsExample() throws Exception {
        OAuthConsumer consumer = new OAuthConsumer("dpf43f3p2l4k3l03", "kd94hf93k423kf44");
        consumer.setTokenWithSecret("nnch734d00sl2jdk", "pfkkdhi9sl3r4s00");
        Map<String, String> params = new TreeMap<String, String>();
        params.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
        params.put("oauth_token", "nnch734d00sl2jdk");
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", "1191242096");
        params.put("oauth_nonce", "kllo9940pd9333jh");
        params.put("oauth_version", "1.0");
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", OAuthHelper.sign(consumer, "GET",
                "http://photos.example.net/photos?file=vacation.jpg&size=original", params));
        // RFC 3986: only letters, digits and "-._~" stay as they are
        assertEquals("a%20b%2A~-._%21%26", OAuthHelper.percentEncode("a b*~-._!&"));
    }
}
