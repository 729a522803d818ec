package com.ixmefen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.protocol.ShareAccount;
import com.xd.jiaoyin.AppTestCase;

import org.junit.Test;

/** The SNS calls against the replacement server's simulated sites. */
public class SnsApiHelperTest extends AppTestCase {

    /**
     * A site answering 401 has refused the token (TokenInvalidate, which makes the app authorize
     * again); any other failure is a plain one (null).
     */
    @Test
    public void refusedTokensAreToldApartFromOtherFailures() throws Exception {
        String[] ann = server.snsUser("sina", "Ann");
        byte[] good = StringHelper.getFormatSNSUploadToken(ann[1], "0").getBytes();
        byte[] refused = "not-issued&0".getBytes();
        ShareAccount me = SnsApiHelper.getCurrentUserInfo(SnsPlatform.SNS_SINA, good);
        assertEquals(ann[0], new String(me.key, "UTF-8"));
        assertEquals("Ann", new String(me.secret, "UTF-8"));
        assertNull(SnsApiHelper.getSinaFriendsList(good, "no-such-user", 1, 50));
        try {
            SnsApiHelper.getCurrentUserInfo(SnsPlatform.SNS_SINA, refused);
            fail("a refused Sina token");
        } catch (SnsApiHelper.TokenInvalidate expected) {
        }
        try {
            SnsApiHelper.getCurrentUserInfo(SnsPlatform.SNS_TENCENT, refused);
            fail("a refused Tencent token");
        } catch (SnsApiHelper.TokenInvalidate expected) {
        }
        try {
            SnsApiHelper.sinaPublish(refused, "hello");
            fail("a post with a refused token");
        } catch (SnsApiHelper.TokenInvalidate expected) {
        }
    }
}
