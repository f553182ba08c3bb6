/*
 * Robolectric tests of AESCrypt's static encrypt and decrypt. A value must round-trip yet not be
 * stored as itself, two encryptions of one value must differ, and decrypting a string that encrypt
 * did not produce must give an empty string rather than an exception.
 */
package im.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AESCryptTest {

    @Test
    public void encryptedValueIsNotPlainAndDecryptsBack() {
        String stored = AESCrypt.encrypt("magiccat");
        assertNotEquals("magiccat", stored);
        assertEquals("magiccat", AESCrypt.decrypt(stored));
    }

    @Test
    public void sameValueEncryptsDifferentlyEachTime() {
        assertNotEquals(AESCrypt.encrypt("basic"), AESCrypt.encrypt("basic"));
    }

    @Test
    public void textNotMadeByEncryptGivesEmpty() {
        assertEquals("", AESCrypt.decrypt("bm90IGEgY2lwaGVyIHRleHQgYXQgYWxs"));
    }
}
