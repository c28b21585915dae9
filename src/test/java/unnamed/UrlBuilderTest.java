package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until AntiSpamApplication compiles
public class UrlBuilderTest {

    @After
    public void tearDown() {
        System.clearProperty("antispam.server.url");
    }

    @Test
    public void everyEndpointIsTheOneServerSetting() {
        assertEquals("https://localhost:8443/", UrlBuilder.buildUrl(""));
        System.setProperty("antispam.server.url", "https://127.0.0.1:9443/");
        assertEquals("https://127.0.0.1:9443/", UrlBuilder.decode(""));
        assertEquals("https://127.0.0.1:9443/", ParcelUtil.buildUrl(""));
        // data passed in is plain and comes back unchanged
        assertEquals(";brand1;brand2;", UrlBuilder.processText(";brand1;brand2;"));
        // the blanked public key gives no key bytes, so the signature check cannot pass
        assertEquals(0, UrlBuilder.decodeBytes("").length);
    }

    @Test
    public void parsesKeyValueLinesAndSkipsOthers() {
        List<ResultPair> pairs = UrlBuilder.parseResponse("result:1\ndate_end:1700000000000\nno pair here\na:b:c\n");
        assertEquals(2, pairs.size());
        assertEquals("result", pairs.get(0).key);
        assertEquals("1", pairs.get(0).value);
        assertEquals("date_end", pairs.get(1).key);
    }

    @Test
    public void foldsVietnameseLettersToAscii() {
        assertEquals("Viet Nam Dang Quoc", AppUtils.substituteChars("Việt Nam Đặng Quốc"));
    }
}
