/*
 * Checks that AdLimitConfig and ActivityConfig take their limits from JSON strings stored in
 * preferences.
 */
package com.selsavex.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsavex.ads.AdTestBase;

import org.junit.Test;

public class CacheConfigTest extends AdTestBase {

    @Test
    public void matchedShowsCountUpToTheLimit() {
        prefs("freFas", "{\"strDec\":\"abc\",\"dis\":2}");
        AdLimitConfig.recordMatchedShow(activity, "xabcx");
        AdLimitConfig.recordMatchedShow(activity, "other");
        assertTrue(AdLimitConfig.shouldShow(activity));
        AdLimitConfig.recordMatchedShow(activity, "abc");
        // With dis set to 2, shouldShow stays true after the first two recorded shows and turns
        // false only after the one named abc.
        assertFalse(AdLimitConfig.shouldShow(activity));
    }

    @Test
    public void activityConfigsAreReadByName() {
        // configs is static, so it is emptied before loading to keep entries from earlier tests
        // out.
        ActivityConfig.configs.clear();
        prefs("freActSta", "[{\"legEgbMod\":\"main\",\"seaRecOmo\":1,\"seaPcr\":2,\"rub\":3}]");
        ActivityConfig.ensureLoaded(activity);

        ActivityConfig config = ActivityConfig.getConfig(activity, "main");
        assertEquals(1, config.recordType);
        assertEquals(2, config.pcrLimit);
        assertEquals(3, config.rubLimit);
        // A name absent from the stored array gives null.
        assertNull(ActivityConfig.getConfig(activity, "other"));
    }
}
