package lanmevia.mb32;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DiscoverCache;
import unnamed.Preferences;

/**
 * The rules email login rests on: what counts as an address, and the domains the remote settings block.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailRulesTest extends AppTestSupport {

    @Test
    public void anAddressOfABlockedDomainIsRefusedAndNamedInTheWarning() {
        Preferences.putJsonArray(RuntimeEnvironment.getApplication(), "emsblockdomain", new JSONArray().put("blocked.example"));
        DiscoverCache cache = new DiscoverCache(RuntimeEnvironment.getApplication());

        assertTrue(cache.isSupportedEmail("ada@example.org"));
        assertFalse(cache.isSupportedEmail("ada@Blocked.Example"));
        assertFalse(cache.isSupportedEmail("no at sign"));
        assertFalse(cache.isEmailInputValid("ada@"));
        assertTrue(cache.unsupportedEmailText.contains("blocked.example"));
    }
}
