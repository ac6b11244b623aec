package net.drarorel.okms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The login password rule: the server reverses it with the same key, byte by byte. */
@RunWith(RobolectricTestRunner.class)
public class SimpleCryptoTest {

    private static String reverse(String text, int key) {
        byte[] c = Base64.decode(text, Base64.NO_WRAP);
        byte[] a = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            int b = c[i] & 0xFF;
            a[i] = (byte) (b ^ key >>> 8);
            key = ((b + key) & 0xFF) * 52845 + 22719;
        }
        return new String(a, StandardCharsets.UTF_8);
    }

    @Test
    public void passwordRoundTripsAndKeyMovesEachByte() {
        String sent = Util.SimpleCrypto("密码pass1", 1234 + 2024);
        assertEquals("密码pass1", reverse(sent, 1234 + 2024));
        byte[] same = Base64.decode(Util.SimpleCrypto("aa", 77), Base64.NO_WRAP);
        assertNotEquals(same[0], same[1]);
        assertEquals("", Util.SimpleCrypto("", 77));
    }
}
